/*
 * Five thread-count choices, one to five, each exposing its number through getValue.
 */
package com.drameza.downloader.config;

/**
 * Title: ThreadCount<br>
 * Description: 线程数<br>
 * 
 */
public enum ThreadCount {
	ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

	private int value; // 线程数

	ThreadCount(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

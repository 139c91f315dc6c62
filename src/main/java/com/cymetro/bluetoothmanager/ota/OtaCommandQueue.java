/*
 * Serializes upgrade writes. enqueue records each command and hands a runner to a single-thread
 * executor. Each runner takes the single semaphore permit, sleeps delayMillis, then writes through
 * the controller. The permit comes back only through completeCommand, so a write waits until the
 * previous one is reported complete. setDelay must run before a session, because it replaces the
 * executor, the semaphore and the list.
 */
package com.cymetro.bluetoothmanager.ota;

import android.annotation.SuppressLint;

import com.cymetro.bluetoothmanager.helper.BtLog;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class OtaCommandQueue {
	OtaGattController controller;
	Executor executor = Executors.newSingleThreadExecutor();
	LinkedList<OtaCommand> mCommandQueue = new LinkedList<OtaCommand>();
	/**
	 * One permit: a runner holds it from before its write until completeCommand returns it.
	 */
	Semaphore semaphore = new Semaphore(1, true);
	int delayMillis = 20;
	
	//执行Writer
	class CommandRunner implements Runnable {
		OtaCommand command;
		public CommandRunner(OtaCommand command) {
			this.command = command;
		}
		
		@Override
		public void run() {
			try {
				// If interrupted here, as shutdownNow in setDelay does, the runner returns without
				// writing and without holding a permit.
				semaphore.acquire();
			} catch (InterruptedException e) {
				return;
			}
			if(command.getWithHeader()){
				BtLog.pOta("rd65", "发送Ota 数据 字节头!"+"+timedelay ="+delayMillis);
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Header-flagged packets always go to characteristic 0; the rest rotate in
				// writeRoundRobin.
				controller.writePacket(command.getData(),true);
			}else{
				BtLog.pOta("rd65", "发送Ota 数据 字节!"+"+timedelay ="+delayMillis);
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				controller.writeRoundRobin(command.getData());
			}
		}
	}
	public OtaCommandQueue(OtaGattController controller) {
		this.controller =controller;
	}
	
	public void setDelay(int i){
		this.delayMillis=i;
		// A fresh executor, permit and list serve each session; the old executor is shut down,
		// which drops its waiting runners and interrupts one blocked on the old semaphore.
		if (executor instanceof ExecutorService) {
			((ExecutorService) executor).shutdownNow();
		}
		executor = Executors.newSingleThreadExecutor();
		semaphore = new Semaphore(1, true);
		synchronized (mCommandQueue) {
			mCommandQueue.clear();	//清空之前有可能存在的队列
		}
	}
	
	//重置
	public void releaseInstance() {
		instance = null;
	}

	
	public static OtaCommandQueue instance;

	//Ble队列入队(发送)
	public void enqueue(byte[] bf,boolean withHeader) {
		synchronized (mCommandQueue) {
			OtaCommand command = new OtaCommand(withHeader,bf);
			// The list only counts outstanding commands; the runner on the executor does the
			// actual write.
			mCommandQueue.add(command);
			CommandRunner r = new CommandRunner(command);
			executor.execute(r);
			BtLog.pOta("rd65", "发送Ota queueCommand, mCommandQueue = "
					+ mCommandQueue.size());
		}
	}
	
	//Ble队列出队(响应)
	@SuppressLint("NewApi")
	public void completeCommand() {
		synchronized (mCommandQueue) {
			// pop throws NoSuchElementException on an empty list, so each call must follow a
			// matching enqueue.
			mCommandQueue.pop();
		}
		semaphore.release();
	}
}

/*
 * Holds a serializable pair of public, mutable string fields, key and value.
 */
package com.cymetro.common.ui;

import java.io.Serializable;

public class StringPair implements Serializable {

	public String key;
	public String value;
	
	public StringPair() {
	}
	
	public StringPair(String key, String value){
		this.key = key;
		this.value = value;
	}
}

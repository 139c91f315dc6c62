/*
 * Holds seven strings and one string array. Only toreader and reqinfoJson have getters; the other
 * fields are set-only and can be read back only through toString.
 */
package com.evvonix.rechargelibrary.model;

import java.util.Arrays;

public class Recharge {

	private String timestamp;
	private String status;
	private String errmsg;
	private String pki;
	private String serial;
	private String toreader; //发送到圈存器的内容
	private String mac;
	/**
	 * The getter and setter pass this array reference through without copying it, so a caller that
	 * changes the elements also changes what this object holds.
	 */
	private String[] reqinfoJson;

	@Override
	public String toString() {
		// Arrays.toString lists the array elements in brackets, or prints null if reqinfoJson was
		// never set; every label starts with cpu_load_.
		return "Recharge [cpu_load_timestamp=" + timestamp + ", cpu_load_status=" + status + ", cpu_load_errmsg=" + errmsg
				+ ", cpu_load_pki=" + pki + ", cpu_load_serial=" + serial + ", cpu_load_toreader=" + toreader + ", cpu_load_mac="
				+ mac + ", cpu_load_reqinfo_json=" + Arrays.toString(reqinfoJson) + "]";
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setPki(String pki) {
		this.pki = pki;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getToreader() {
		return toreader;
	}

	public void setToreader(String toreader) {
		this.toreader = toreader;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String[] getReqinfoJson() {
		return reqinfoJson;
	}

	public void setReqinfoJson(String[] reqinfoJson) {
		this.reqinfoJson = reqinfoJson;
	}

}

/*
 * Same shape as Recharge with one extra set-only order field: eight strings plus one string array.
 * Only toreader and reqinfoJson can be read back through getters; the rest come out only in
 * toString.
 */
package com.evvonix.rechargelibrary.model;

import java.util.Arrays;

public class RechargeInit {
	private String timestamp;
	private String status;
	private String errmsg;
	private String pki;
	private String serial;
	private String order;
	private String toreader; //发送到圈存器的内容
	private String mac;
	/**
	 * The array is stored and returned by reference, not copied, so edits made through the
	 * getter's result change this object's contents too.
	 */
	private String[] reqinfoJson;

	@Override
	public String toString() {
		// Labels use a cpu_loadInit_ prefix. An unset array prints as null through
		// Arrays.toString, and an unset string field also prints as null.
		return "RechargeInit [cpu_loadInit_timestamp=" + timestamp + ", cpu_loadInit_status=" + status + ", cpu_loadInit_errmsg="
				+ errmsg + ", cpu_loadInit_pki=" + pki + ", cpu_loadInit_serial=" + serial + ", cpu_loadInit_order=" + order
				+ ", cpu_loadInit_toreader=" + toreader + ", cpu_loadInit_mac=" + mac + ", cpu_loadInit_reqinfo_json="
				+ Arrays.toString(reqinfoJson) + "]";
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

	public void setOrder(String order) {
		this.order = order;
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

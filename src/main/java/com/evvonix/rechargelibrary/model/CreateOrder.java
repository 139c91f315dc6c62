/*
 * Holds six strings filled in through setters. There are no getters, so toString is the only way
 * the values come back out, each printed after a createOrder_ label.
 */
package com.evvonix.rechargelibrary.model;

import java.io.Serializable;

/**
 * Serializable with only String fields, so the whole object can go through default Java
 * serialization, for example in an Intent extra or Bundle.
 */
public class CreateOrder implements Serializable{

	private String timestamp;
	private String status;
	private String errmsg;
	private String pki;
	private String order;
	private String mac;

	@Override
	public String toString() {
		return "CreateOrder [createOrder_timestamp=" + timestamp + ", createOrder_status=" + status + ", createOrder_errmsg=" + errmsg
				+ ", createOrder_pki=" + pki + ", createOrder_order=" + order + ", createOrder_mac=" + mac + "]";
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

	public void setOrder(String order) {
		this.order = order;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}

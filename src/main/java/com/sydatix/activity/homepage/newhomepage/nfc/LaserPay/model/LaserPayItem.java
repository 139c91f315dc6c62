/*
 * Plain holder for one selectable list entry, with a code, an icon, a label, a selected flag and a
 * summary, each read and written through a getter and setter.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.model;

import android.graphics.drawable.Drawable;

public class LaserPayItem {

	private int code;
	private Drawable icon;
	private String label;
	/**
	 * New items start unselected until setSelected is called.
	 */
	private boolean selected=false;
	private String summary;

	public int getCode() {
		return code;
	}

	public void setCode(int pCode) {
		code = pCode;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable pIcon) {
		icon = pIcon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String pLabel) {
		label = pLabel;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}

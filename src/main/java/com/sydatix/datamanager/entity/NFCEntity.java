/*
 * Represents one card transaction in the history records: balance and date as strings, money as an
 * int, and the inherited time. toJson and fromJson use the same four keys, and fromJson assigns
 * the record to the current user. addRecord folds another record into this one.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCEntity extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<NFCEntity> {
	private int image;
	@ParamsType
	private String balance;
	@ParamsType
	private String date;
	@ParamsType
	private int money;
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject()
		.put("time", getTime())
		.put("balance", getBalance())
		.put("date", getDate())
		.put("money", getMoney());
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// The JSON carries no user, so the record is assigned to App.currentUserId() at parse time.
		setUserId(App.currentUserId());
		// All four keys are required; a missing one throws and leaves the fields set before it in
		// place.
		setTime(new HistoryTime(json.getLong("time"), true));
		setMoney(json.getInt("money"));
		setBalance(json.getString("balance"));
		setDate(json.getString("date"));
	}

	@Override
	public void addRecord(NFCEntity nfc) {
		// Only money is summed, so merging 30 into 50 gives 80, while this record's balance, date
		// and time stay as they were.
		this.money += nfc.money;
	}
}

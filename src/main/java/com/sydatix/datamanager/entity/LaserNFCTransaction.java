/*
 * Holds one transaction record with time, type, amount, order id, payment way and a trade flag,
 * and maps it to and from a JSON object using the same six keys. The JSON constructor uses opt
 * getters, so missing keys become defaults instead of errors.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LaserNFCTransaction extends BaseSettingEntity {

    private long tradeTime;

    private int tradeType;

    private double payMoney;

    private String orderId;

    private int payWay;

    private boolean isTrade;

    public LaserNFCTransaction(){

    }

    public LaserNFCTransaction(String orderId, long tradeTime, int tradeType, double payMoney, int payWay) {
        this.orderId = orderId;
        this.tradeTime = tradeTime;
        this.tradeType = tradeType;
        this.payMoney = payMoney;
        this.payWay = payWay;
    }

    /**
     * Missing keys give an empty string, 0 or false, and NaN for payMoney.
     */
    public LaserNFCTransaction(JSONObject json) {
        this.orderId =  json.optString("orderId");
        this.tradeTime =json.optLong("tradeTime");
        this.tradeType = json.optInt("tradeType");
        this.payMoney = json.optDouble("payMoney");
        this.payWay = json.optInt("payWay");
        this.isTrade = json.optBoolean("isTrade");
    }

    /**
     * Keys are written in this order. If one put throws, the JSONException is logged and the
     * object is returned with only the keys written before it. A NaN payMoney, as the JSON
     * constructor gives when payMoney is missing, makes the first put throw and leaves the result
     * empty.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("payMoney", payMoney);
            json.put("payWay", payWay);
            json.put("orderId", orderId);
            json.put("tradeTime", tradeTime);
            json.put("tradeType", tradeType);
            json.put("isTrade", isTrade);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public long getTime() {
        return tradeTime;
    }

    public void setTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public int getType() {
        return tradeType;
    }

    public void setType(int tradeType) {
        this.tradeType = tradeType;
    }

    public double getMoney() {
        return payMoney;
    }

    public void setMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payway) {
        this.payWay = payway;
    }

    public boolean isTrade() {
        return isTrade;
    }

    public void setTrade(boolean trade) {
        isTrade = trade;
    }

    /**
     * Uses the argument, not this object's payWay. Way 0 and any value outside 1 to 4 both map to
     * order_type_szt.
     */
    public String getPayWayName(int payway) {
        switch (payway) {
            case 0:
            default:
                return App.getInstance2().getString(R.string.order_type_szt);
            case 1:
                return App.getInstance2().getString(R.string.order_type_alipay);
            case 2:
                return App.getInstance2().getString(R.string.order_type_baidu);
            case 3:
                return App.getInstance2().getString(R.string.order_type_weChat);
            case 4:
                return App.getInstance2().getString(R.string.order_type_unipay);
        }
    }
}

/*
 * Holds nine strings describing one order. Order, logiccardnum, chargeamt and step can be both set
 * and read. Status, errmsg and physicscardnum have only setters. Timestamp and mac are never
 * assigned anywhere in this class.
 */
package com.evvonix.rechargelibrary.model;

/**
 * Unlike CreateOrder, this class does not implement Serializable, so it cannot go through default
 * serialization as-is.
 */
public class OrderQuery {

    private String timestamp;
    private String status;
    private String errmsg;
    private String mac;

    private String order;         //订单号
    private String logiccardnum;  //逻辑卡号
    private String physicscardnum;//物理卡号
    private String chargeamt;//充值金额
    private String step;//步骤

    /**
     * Each field appears after an OrderQuery_ label; a field never assigned, such as timestamp or
     * mac here, prints as the text null.
     */
    @Override
    public String toString() {
        return "OrderQuery [OrderQuery_timestamp=" + timestamp + ", OrderQuery_status=" + status + ", OrderQuery_errmsg=" + errmsg
                + ", OrderQuery_mac=" + mac + ", OrderQuery_order=" + order + ", OrderQuery_logiccardnum=" + logiccardnum
                + ", OrderQuery_physicscardnum=" + physicscardnum + ", OrderQuery_chargeamt=" + chargeamt + ", OrderQuery_step="
                + step + "]";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getLogiccardnum() {
        return logiccardnum;
    }

    public void setLogiccardnum(String logiccardnum) {
        this.logiccardnum = logiccardnum;
    }

    public void setPhysicscardnum(String physicscardnum) {
        this.physicscardnum = physicscardnum;
    }

    public String getChargeamt() {
        return chargeamt;
    }

    public void setChargeamt(String chargeamt) {
        this.chargeamt = chargeamt;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

/*
 * Base fragment that holds card state for its subclasses and their task callbacks: instance AID,
 * card number, balance, PIN, applet version, state, serial and the order-sync flag. It registers
 * with EventPoster for its whole lifetime. recharge and queryPayOrder wrap calls on the shared
 * operator: recharge attaches the last trade for the card type, and queryPayOrder unwraps a
 * successful response.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay;

import android.os.Bundle;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.bean.TradeInfo;
import com.bjleisen.iface.sdk.bean.resp.PayOrderBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayConfig;

public class LaserPayBase extends SupportFragment {

    /**
     * Singleton operator, so every subclass and its callbacks use the same SDK instance.
     */
    public LeisenIfaceOperator operator = LeisenIfaceOperator.getInstance();
    public PayConfig tradeRecord;
    public String instanceAid;  //实例码
    public String cardNum;   //卡片物理卡号
    /**
     * Callbacks fill this from the card's raw balance divided by 100, so a raw 1250 is stored as
     * 12.5.
     */
    public float cardBalance;
    public String pin;
    public String appletVersion;  //工作应用版本
    public int cardState;
    public String cardSerial;
    public int resultStatus;     //订单是否同步失败 0未失败 1有失败

    public void setInstanceAid(String instanceAid) {
        this.instanceAid = instanceAid;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events stop reaching the
        // fragment once it is destroyed.
        EventPoster.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(this);
    }

    /**
     * Empty default handler for EventPoster messages. Subclasses override it and call super.
     */
    public void onEventMainThread(EventMessage event) {
    }


    /**
     * Returns the operator's int code unchanged, and callers treat 0 as success. When the SDK has
     * no last trade for appType, empty strings are passed as the trade number and record.
     */
    public int recharge(String aid, String pscn, int amount, String pinCode, EnumCardAppType appType ) {
        String tradeNo = "";
        String tradeReocrd = "";
        TradeInfo tradeInfo = operator.getLastTradeInfo(appType);
        if (tradeInfo != null) {
            tradeNo = tradeInfo.getTradeNo();
            tradeReocrd = tradeInfo.getTradeRecord();
        }
        return operator.recharge(aid, pscn, amount, pinCode, tradeNo, tradeReocrd);
    }

    /**
     * Returns null when the response is missing or its status is not 0, so callers must check for
     * null before reading orders.
     */
    public PayOrderBusiRespInfo queryPayOrder(String aid, String pscn, int startTime, int endTime, String pinCode, int pageId, int pageSize) {
        RespInfo<PayOrderBusiRespInfo> payOrderBusiRespInfoRespInfo = operator.getPayOrder(aid, pscn, startTime, endTime, pinCode, pageId, pageSize);
        if (payOrderBusiRespInfoRespInfo != null && payOrderBusiRespInfoRespInfo.getStatus() == 0) {
            return payOrderBusiRespInfoRespInfo.getBusiRespInfo();
        }
        return null;
    }
}

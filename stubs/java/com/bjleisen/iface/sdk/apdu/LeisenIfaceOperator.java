// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator (no
// registry serves the SDK). The secure element is reached through the Bluetooth interface the app
// sets (one APDU or a batch per exchange): CPLC, card number, balance and trade log are read from
// it with their APDUs. The TSM server behind the SDK cannot be had, so its part is kept here in
// memory: SEIDs, authentication and orders. An order is paid only through a payment app, which
// this build has none of, so no order is ever paid: personalization, top-up and refund of an
// unpaid order are refused, as the TSM refuses them.
package com.bjleisen.iface.sdk.apdu;

import android.content.Context;

import com.bjleisen.bluetooth.DeviceInfo;
import com.bjleisen.bluetooth.IBluetoothInterfaceService;
import com.bjleisen.bluetooth.IMultiBluetoothInterface;
import com.bjleisen.iface.sdk.bean.Applet;
import com.bjleisen.iface.sdk.bean.BusinessOrderInfo;
import com.bjleisen.iface.sdk.bean.Capdu;
import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.bean.Rapdu;
import com.bjleisen.iface.sdk.bean.TradeInfo;
import com.bjleisen.iface.sdk.bean.resp.AppletListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.BaseBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.OrderListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.PayOrderBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.PayOrderStatusBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.bjleisen.iface.sdk.enums.EnumDeviceType;
import com.bjleisen.iface.sdk.enums.EnumEnvType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeisenIfaceOperator {

    public static final int OK = 0;
    public static final int ERR_NO_DEVICE = -1;
    public static final int ERR_SE = -2;
    public static final int ERR_NOT_AUTHENTICATED = 1001;
    public static final int ERR_UNKNOWN_ORDER = 1002;
    public static final int ERR_NOT_PAID = 1003;

    static final String SW_OK = "9000";
    static final String APPLET_VERSION = "01";
    /** PBOC trade log: SFI 0x18, records of 23 bytes. */
    static final int TRADE_RECORDS = 10;

    private static LeisenIfaceOperator instance;

    private Context context;
    private EnumDeviceType deviceType;
    private EnumEnvType env = EnumEnvType.ENV_PRD;
    private String productId;
    private String productKey;
    private String selectIsdApdu = "00A4040000";
    private IBluetoothInterfaceService singleService;
    private IMultiBluetoothInterface multiService;
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private String cplc;
    private String seid;
    private boolean authenticated;

    /** The TSM's side, kept in memory. */
    private final Map<String, String> seids = new HashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private int orderSeq;

    public static synchronized LeisenIfaceOperator getInstance() {
        if (instance == null) {
            instance = new LeisenIfaceOperator();
        }
        return instance;
    }

    public void init(Context context, EnumDeviceType deviceType) {
        this.context = context;
        this.deviceType = deviceType;
    }

    /**
     * productId and productKey are stored but never read here, since this stub reaches no TSM
     * server; the SDK uses its server.
     */
    public void initParams(String productId, String productKey) {
        this.productId = productId;
        this.productKey = productKey;
    }

    /**
     * The environment is stored but never read, so switching it changes nothing here, unlike the
     * SDK, which talks to a TSM server.
     */
    public void switchEnv(EnumEnvType env) {
        this.env = env;
    }

    public void setSelectISDApdu(String apdu) {
        selectIsdApdu = apdu;
    }

    public void setIBluetoothInterfaceService(IBluetoothInterfaceService service) {
        singleService = service;
    }

    public void setIMultiBluetoothInterfaceService(IMultiBluetoothInterface service) {
        multiService = service;
    }

    public boolean isBindingBluetoothService() {
        return deviceType == EnumDeviceType.DEVICE_TYPE_MULTI_BLUETOOTH ? multiService != null : singleService != null;
    }

    public void initBluetoothDeviceInfo() {
        getBluetoothDeviceInfo(deviceInfo);
    }

    public int getBluetoothDeviceInfo(DeviceInfo info) {
        if (deviceType == EnumDeviceType.DEVICE_TYPE_MULTI_BLUETOOTH && multiService != null) {
            return multiService.getDeviceInfo(info);
        }
        if (singleService != null) {
            return singleService.getDeviceInfo(info);
        }
        return ERR_NO_DEVICE;
    }

    public void setCPLC(String cplc) {
        this.cplc = cplc;
    }

    public void setSEID(String seid) {
        this.seid = seid;
    }

    public synchronized void clearData() {
        cplc = null;
        seid = null;
        authenticated = false;
    }

    // ------------------------------------------------------------------ secure element

    /** Sends one APDU (hex) over the set interface; the answer is data + status word, null if none. */
    String exchange(String apdu) {
        if (deviceType == EnumDeviceType.DEVICE_TYPE_MULTI_BLUETOOTH && multiService != null) {
            Capdu capdu = new Capdu();
            capdu.setCpadu(apdu);
            List<Rapdu> answers = multiService.transiveAPDU(Collections.singletonList(capdu));
            if (answers == null || answers.isEmpty()) {
                return null;
            }
            Rapdu answer = answers.get(0);
            return (answer.getRapdu() == null ? "" : answer.getRapdu()) + answer.getSw();
        }
        if (singleService != null) {
            byte[] answer = singleService.transiveAPDU(toBytes(apdu));
            return answer == null ? null : toHex(answer);
        }
        return null;
    }

    /** The data of a successful answer, null otherwise. */
    String command(String apdu) {
        String answer = exchange(apdu);
        if (answer == null || answer.length() < 4 || !answer.toUpperCase(Locale.US).endsWith(SW_OK)) {
            return null;
        }
        return answer.substring(0, answer.length() - 4).toUpperCase(Locale.US);
    }

    boolean selectApplet(String aid) {
        return command("00A40400" + String.format("%02X", aid.length() / 2) + aid) != null;
    }

    public String getCPLC() {
        if (command(selectIsdApdu) == null) {
            return null;
        }
        String data = command("80CA9F7F00");
        if (data == null) {
            return null;
        }
        // The answer may carry its tag 9F7F and length byte in front of the 42 bytes.
        if (data.startsWith("9F7F") && data.length() > 6) {
            data = data.substring(6);
        }
        cplc = data;
        return data;
    }

    public CardInfo getCardInfo(EnumCardAppType type) {
        if (!selectApplet(type.getAid())) {
            return null;
        }
        // Public data file 0x15: the card number is bytes 12 to 19.
        String file = command("00B095001E");
        String balance = command("805C000204");
        if (file == null || balance == null || file.length() < 40 || balance.length() < 8) {
            return null;
        }
        return new CardInfo(file.substring(24, 40), (int) Long.parseLong(balance.substring(0, 8), 16));
    }

    public List<TradeInfo> getTradeInfo(EnumCardAppType type) {
        List<TradeInfo> trades = new ArrayList<TradeInfo>();
        if (!selectApplet(type.getAid())) {
            return trades;
        }
        for (int i = 1; i <= TRADE_RECORDS; i++) {
            String record = command(String.format("00B2%02XC417", i));
            if (record == null || record.length() < 46 || record.matches("0+")) {
                break;
            }
            trades.add(parseTrade(record));
        }
        return trades;
    }

    public TradeInfo getLastTradeInfo(EnumCardAppType type) {
        List<TradeInfo> trades = getTradeInfo(type);
        return trades.isEmpty() ? null : trades.get(0);
    }

    /** Record: trade no (2), overdraft (3), amount (4), type (1), terminal (6), date (4), time (3). */
    static TradeInfo parseTrade(String record) {
        String tradeNo = record.substring(0, 4);
        int amount = (int) Long.parseLong(record.substring(10, 18), 16);
        int type = Integer.parseInt(record.substring(18, 20), 16);
        return new TradeInfo(tradeNo, record, type, record.substring(32, 40), record.substring(40, 46), amount);
    }

    // ------------------------------------------------------------------ TSM (kept in memory)

    /** The TSM's SEID for a CPLC: IC fabricator, IC type and IC serial number of the chip. */
    public synchronized String getSEID(String cplc) {
        // The SEID is built locally and cached per CPLC, unlike the SDK, which gets it from its
        // TSM: hex 0-8 and 24-32 of the CPLC are joined, so a CPLC starting "47906354" with
        // "01234567" at 24 gives "4790635401234567".
        if (cplc == null || cplc.length() < 32) {
            return null;
        }
        String id = seids.get(cplc);
        if (id == null) {
            id = cplc.substring(0, 8) + cplc.substring(24, 32);
            seids.put(cplc, id);
        }
        return id;
    }

    public synchronized RespInfo<BaseBusiRespInfo> requestUserAuthentication() {
        // No server is asked: authentication holds only while the SEID that was set equals the one
        // getSEID derives from the CPLC that was set, and clearData drops it again.
        authenticated = seid != null && cplc != null && seid.equals(getSEID(cplc));
        return authenticated ? new RespInfo<BaseBusiRespInfo>(OK, "", new BaseBusiRespInfo())
                : new RespInfo<BaseBusiRespInfo>(ERR_NOT_AUTHENTICATED, "unknown secure element", null);
    }

    public synchronized RespInfo<AppletListBusiRespInfo> getAppletList() {
        if (!authenticated) {
            return new RespInfo<AppletListBusiRespInfo>(ERR_NOT_AUTHENTICATED, "not authenticated", null);
        }
        List<Applet> applets = new ArrayList<Applet>();
        String aid = EnumCardAppType.CARD_APP_TYPE_SZT.getAid();
        // The applet counts as installed (1) whenever selecting its AID succeeds, and its version
        // is always the fixed "01".
        applets.add(new Applet(selectApplet(aid) ? 1 : 0, aid, APPLET_VERSION));
        int errorOrders = 0;
        for (Order order : orders) {
            // Nothing in this class ever sets an order REFUNDABLE, so isHaveErrorOrder stays 0
            // here.
            if (order.status == Order.REFUNDABLE) {
                errorOrders++;
            }
        }
        return new RespInfo<AppletListBusiRespInfo>(OK, "", new AppletListBusiRespInfo(applets, errorOrders > 0 ? 1 : 0));
    }

    /**
     * A new order for the card: orderType 1 opens the card, 2 tops it up by amount cents. The pay
     * request is what the payment app is handed.
     */
    public synchronized RespInfo<PayOrderBusiRespInfo> getPayOrder(String aid, String cardNo, int amount,
                                                                   int orderType, String pin, int payWay, int channel) {
        if (!authenticated) {
            return new RespInfo<PayOrderBusiRespInfo>(ERR_NOT_AUTHENTICATED, "not authenticated", null);
        }
        Order order = new Order();
        order.id = String.format(Locale.US, "LS%s%04d",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), ++orderSeq);
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        order.amount = amount;
        order.orderType = orderType;
        order.payWay = payWay;
        orders.add(0, order);
        // aid, cardNo, pin and channel are ignored; the pay request is a local JSON text with the
        // order id, amount and pay way, not one issued by a server.
        String payReq = "{\"orderId\":\"" + order.id + "\",\"amount\":" + amount + ",\"payWay\":" + payWay + "}";
        return new RespInfo<PayOrderBusiRespInfo>(OK, "", new PayOrderBusiRespInfo(order.id, payReq));
    }

    public synchronized int personalApplet(String aid, String version, String orderId) {
        Order order = find(orderId);
        if (order == null) {
            return ERR_UNKNOWN_ORDER;
        }
        // Nothing in this class sets paid, so a known order always gives ERR_NOT_PAID and nothing
        // is written to the card.
        return order.paid ? ERR_SE : ERR_NOT_PAID;
    }

    public synchronized int recharge(String aid, String cardNo, int step, String orderId, String tradeNo, String record) {
        Order order = find(orderId);
        if (order == null) {
            return ERR_UNKNOWN_ORDER;
        }
        return order.paid ? ERR_SE : ERR_NOT_PAID;
    }

    public synchronized RespInfo<OrderListBusiRespInfo> queryBusinessOrderLists(EnumCardAppType type, int orderType,
                                                                                int size, int page) {
        if (!authenticated) {
            return new RespInfo<OrderListBusiRespInfo>(ERR_NOT_AUTHENTICATED, "not authenticated", null);
        }
        List<BusinessOrderInfo> list = new ArrayList<BusinessOrderInfo>();
        for (int i = Math.max(0, (page - 1) * size); i < orders.size() && list.size() < size; i++) {
            Order o = orders.get(i);
            list.add(new BusinessOrderInfo(o.id, o.time, o.status, o.amount, o.payWay));
        }
        return new RespInfo<OrderListBusiRespInfo>(OK, "", new OrderListBusiRespInfo(list, orders.size()));
    }

    /** Status 3 done, 30 refundable, 31 refunding, 32 refunded, 1 waiting for payment. */
    public synchronized RespInfo<PayOrderStatusBusiRespInfo> queryPayOrderStatus(String orderId) {
        Order order = find(orderId);
        if (order == null) {
            return new RespInfo<PayOrderStatusBusiRespInfo>(ERR_UNKNOWN_ORDER, "unknown order", null);
        }
        // The stored status indexes this table, so a new order (0) reports 1 and a refunding one
        // (3) reports 31.
        int[] codes = {1, 3, 30, 31, 32};
        return new RespInfo<PayOrderStatusBusiRespInfo>(OK, "", new PayOrderStatusBusiRespInfo(codes[order.status]));
    }

    public synchronized RespInfo applyRefundNew(String orderId) {
        Order order = find(orderId);
        if (order == null) {
            return new RespInfo<BaseBusiRespInfo>(ERR_UNKNOWN_ORDER, "unknown order", null);
        }
        // As no order here becomes REFUNDABLE, every known order is refused with ERR_NOT_PAID.
        if (order.status != Order.REFUNDABLE) {
            return new RespInfo<BaseBusiRespInfo>(ERR_NOT_PAID, "the order cannot be refunded", null);
        }
        order.status = Order.REFUNDING;
        return new RespInfo<BaseBusiRespInfo>(OK, "refund accepted", new BaseBusiRespInfo());
    }

    private Order find(String orderId) {
        for (Order order : orders) {
            if (order.id.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    static class Order {
        static final int NOT_DONE = 0;
        static final int REFUNDABLE = 2;
        static final int REFUNDING = 3;
        String id;
        String time;
        int amount;
        int orderType;
        int payWay;
        int status = NOT_DONE;
        boolean paid;
    }

    static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}

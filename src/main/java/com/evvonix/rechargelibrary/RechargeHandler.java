/*
 * Runs the steps of a card recharge on Android by reacting to numbered Message codes posted to
 * this Handler. Codes 3, 7, 8, 9 and 10 receive command batches and send them to the card. Codes
 * 101 to 106 step through the SeOperations command loop. Codes 2, 4, 5, 6, 11, 12, 16, 17 and 18
 * handle payment, order, confirmation and dialog steps, and code 13 carries error text. In every
 * step connectionType picks the transport: 201 runs the whole batch at once and sends the next
 * server request at once, while 200 powers on and sends one command per 102 message. State passes
 * between steps only through fields of RechargeActivity and static fields of RechargeActivity and
 * NfcCardHelper, chiefly sessionAction, commandBytes, amount, entries and slots[0].
 */
package com.evvonix.rechargelibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvonix.rechargelibrary.adapter.RecordAdapter;
import com.evvonix.rechargelibrary.model.OrderQuery;
import com.evvonix.rechargelibrary.model.Recharge;
import com.evvonix.rechargelibrary.model.RechargeInit;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.nfc.WatchManager;

/**
 * Handler bound to one RechargeActivity. It keeps no state of its own beyond that reference, so
 * every step reads and writes the activity's fields and static fields elsewhere. It relies on the
 * implicit no-argument Handler constructor, which binds it to the Looper of the thread that
 * creates it.
 */
class RechargeHandler extends Handler {
    /**
     * Activity that every branch works on. Its own activity field is passed on to SeOperations,
     * and all handling is skipped while that field is null.
     */
    final RechargeActivity activity;

    RechargeHandler(RechargeActivity rechargeactivity) {
        this.activity = rechargeactivity;
    }

    /**
     * Dispatches on msg.what, and every branch returns, so one step runs per message. Codes with
     * no case, such as 14, 15 or 19 to 100, fall to the default and are ignored. msg.obj is cast
     * by code: String[] for 3, 7 and 10, OrderQuery for 5, RechargeInit for 8, Recharge for 9, and
     * String for 13 and 18.
     */
    @Override
    public void handleMessage(Message msg) {
        // The catch at the end logs every exception from a branch, including a wrong type in
        // msg.obj, and closes the loading dialog. The branch stops where it threw and nothing
        // else after it runs.
        try {
            if (this.activity.activity != null) {
                switch (msg.what) {
                    case 2:
                        // Only 200 re-queries the card before payment. 204 and above just log the
                        // power-off state from cardInfo, and 201, 202, 203 and lower values go
                        // straight on to the payment screen.
                        if (this.activity.connectionType == 200) {
                            SeOperations.queryCard(this.activity, this.activity.mainHandler, this.activity.activity);
                        } else if (this.activity.connectionType == 204) {
                            Log.i("LINK", "下电状态 = " + NfcCardHelper.cardInfo.getPowerOffState().booleanValue());
                        } else if (this.activity.connectionType > 204) {
                            Log.i("LINK", "下电状态 = " + NfcCardHelper.cardInfo.getPowerOffState().booleanValue());
                        }
                        // Every connection type reaches this launch. The payment screen is started
                        // by the action "lnt_pay" with the current NfcCardHelper.orderId, and its
                        // result comes back with request code 100.
                        Intent payIntent = new Intent("lnt_pay");
                        payIntent.putExtra("orderid", NfcCardHelper.orderId);
                        this.activity.startActivityForResult(payIntent, 100);
                        this.activity.dismissLoading();
                        return;
                    case 3:
                        // sessionAction is set before anything is sent because case 102 and case
                        // 13 read it later to choose the next request or the error path.
                        RechargeActivity.sessionAction = "recharge_request";
                        String[] inParams = (String[]) msg.obj;
                        // Turns the server's command strings into byte arrays. entries is then
                        // replaced by a new array with one slot per command, so no result from an
                        // earlier batch carries over.
                        this.activity.commandBytes = ProtocolMessages.toApduBytes(inParams);
                        NfcCardHelper.entries = new String[this.activity.commandBytes.length];
                        NfcCardHelper.logDebug("NFC", "connection_type = " + this.activity.connectionType);
                        // 201 hands the whole batch to processNfcRecharge and stops here. Every
                        // other type starts its own transport below.
                        if (this.activity.connectionType == 201) {
                            this.activity.processNfcRecharge();
                            return;
                        }
                        if (this.activity.connectionType == 200) {
                            // An empty batch is caught for 200 because case 101 would otherwise
                            // read commandBytes[0] after power-on. The card is re-queried and the
                            // hint is shown. The activity closes only when an errorCallback is
                            // set.
                            if (NfcCardHelper.entries.length == 0) {
                                SeOperations.queryCard(this.activity, this.activity.mainHandler, this.activity.activity);
                                this.activity.showHint("lntsdk_recharge_data_error");
                                this.activity.dismissLoading();
                                // errorCallback is a static field of ConnectionActivity, so
                                // whatever callback is set there receives the failure text.
                                if (ConnectionActivity.errorCallback != null) {
                                    ConnectionActivity.errorCallback.onFailure("平台数据出错");
                                    this.activity.finish();
                                    return;
                                }
                                return;
                            }
                            // 200 only powers on here. The first command is sent from case 101,
                            // and each later one from case 102.
                            SeOperations.powerOn(this.activity, this.activity.mainHandler, this.activity.activity);
                            return;
                        }
                        if (this.activity.connectionType == 202) {
                            // 202 passes the whole batch and its length to WatchManager in one
                            // call on nfcHandler, with no per-command loop in this class.
                            WatchManager.sendCommand(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        }
                        if (this.activity.connectionType == 203) {
                            // Only this 203 path turns a throw from openChannel or transmitApdus
                            // into a toast. In cases 7 and 10 the same calls have no local catch,
                            // so a throw there ends in the outer catch.
                            try {
                                OmaUtil.openChannel();
                                OmaUtil.transmitApdus(this.activity.nfcHandler, this.activity.commandBytes);
                                return;
                            } catch (Exception e) {
                                this.activity.showToastMessage("此手机暂不支持该功能");
                                this.activity.dismissLoading();
                                return;
                            }
                        } else if (this.activity.connectionType == 204) {
                            // 204 and higher start a task on a new thread, and the task is given
                            // this handler. The batch itself is not handed over in this call.
                            new Thread(new DelayedLoadFailTask(this)).start();
                            return;
                        } else if (this.activity.connectionType > 204) {
                            new Thread(new LoadFailTask(this)).start();
                            return;
                        } else {
                            return;
                        }
                    case 4:
                        // Last step of the sequence: progress reaches 100, after cases 7, 8 and 9
                        // set 25, 50 and 75. rechargeSucceeded is set before the confirm screen
                        // starts.
                        this.activity.loadingDialog.setProgress(100);
                        this.activity.dismissLoading();
                        if (this.activity.connectionType == 200) {
                            SeOperations.queryCard(this.activity, this.activity.mainHandler, this.activity.activity);
                        }
                        this.activity.rechargeSucceeded = true;
                        this.activity.startConfirmActivity();
                        return;
                    case 5:
                        // The OrderQuery from msg.obj goes to onOrderQueried for every type from
                        // 200 up. Types below 200 drop it.
                        OrderQuery orderQuery = (OrderQuery) msg.obj;
                        // For 201 the result is passed on only if prefsHolder.connect() succeeds,
                        // and the connection is closed again at once. If connect fails, payStatus
                        // is set to "pay_success" and cardHintDialog is shown instead.
                        if (this.activity.connectionType == 201) {
                            if (NfcCardHelper.prefsHolder.connect()) {
                                NfcCardHelper.prefsHolder.disconnect();
                                Log.d("PAY", "RechargeActivity 成功");
                                this.activity.onOrderQueried(orderQuery);
                                return;
                            }
                            this.activity.payStatus = "pay_success";
                            this.activity.cardHintDialog.show();
                            this.activity.dismissLoading();
                            return;
                        } else if (this.activity.connectionType == 200) {
                            Log.d("PAY", "RechargeActivity 成功");
                            this.activity.onOrderQueried(orderQuery);
                            return;
                        } else if (this.activity.connectionType == 202) {
                            Log.d("PAY", "RechargeActivity 成功");
                            this.activity.onOrderQueried(orderQuery);
                            return;
                        } else if (this.activity.connectionType == 203) {
                            this.activity.onOrderQueried(orderQuery);
                            return;
                        } else if (this.activity.connectionType == 204) {
                            this.activity.onOrderQueried(orderQuery);
                            return;
                        } else if (this.activity.connectionType > 204) {
                            this.activity.onOrderQueried(orderQuery);
                            return;
                        } else {
                            return;
                        }
                    case 6:
                        // The progress image is looked up by name at run time with getIdentifier,
                        // which returns 0 when no drawable of that name exists in the package.
                        this.activity.showUnpaidOrderDialog(this.activity);
                        this.activity.progressImage.setImageResource(this.activity.getResources().getIdentifier("lntsdk_wallet_num3", "drawable", this.activity.getPackageName()));
                        NfcCardHelper.logDebug("LNT", "订单未支付");
                        return;
                    case 7:
                        // First step of the sequence: progress 25 and sessionAction
                        // "recharge_init_business". commandIndex and indexS are reset to 0 so that
                        // counting starts from the first command.
                        this.activity.loadingDialog.setProgress(25);
                        RechargeActivity.sessionAction = "recharge_init_business";
                        String[] apduCommands = (String[]) msg.obj;
                        this.activity.commandBytes = ProtocolMessages.toApduBytes(apduCommands);
                        NfcCardHelper.entries = new String[this.activity.commandBytes.length];
                        this.activity.commandIndex = 0;
                        NfcCardHelper.indexS = 0;
                        if (this.activity.connectionType == 201) {
                            // For 201 the connection opened here stays open on success. Case 9
                            // closes it after the last batch; the failure paths of 7 and 8 close it.
                            NfcCardHelper.prefsHolder.connect();
                            // For 201, checkCommandResults gets the batch size, and its boolean
                            // picks the path. If true, the recharge_init request is built from
                            // NfcCardHelper.toJsonArray(). If false, the connection closes and the
                            // code shows either the add_recharge hint or the failed-order screen.
                            if (this.activity.checkCommandResults(this.activity.commandBytes.length)) {
                                String string = NfcCardHelper.toJsonArray();
                                String rechargeUserId = NfcCardHelper.userId;
                                String charset = "0";
                                String cityCode = "01";
                                String areaCode = "20";
                                // These are positional fields for buildOrderQueryRequest. The same
                                // array is built again in case 102's recharge_init_business
                                // branch, so the two must change together. Both charge-request
                                // sites take the userid from NfcCardHelper.userId, while the other
                                // requests use activity.userId.
                                NfcCardHelper.slots[0] = ProtocolMessages.buildOrderQueryRequest(new String[]{NfcCardHelper.clientType, "{\"userid\":\"" + rechargeUserId + "\"}", NfcCardHelper.cardId, NfcCardHelper.orderId, new StringBuilder(String.valueOf(NfcCardHelper.indexT)).toString(), cityCode, areaCode, NfcCardHelper.deviceId, charset, string});
                                // The request name "recharge_init" is the same one case 102 sends
                                // for the 200 path once the same batch has run there.
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_init");
                                return;
                            } else if (this.activity.rechargeType.equals("add_recharge")) {
                                NfcCardHelper.prefsHolder.disconnect();
                                this.activity.dismissLoading();
                                this.activity.showHint("lntsdk_rechargeing_nfc");
                                return;
                            } else {
                                NfcCardHelper.prefsHolder.disconnect();
                                this.activity.dismissLoading();
                                this.activity.showRechargeFailOrder();
                                return;
                            }
                        } else if (this.activity.connectionType == 200) {
                            // 200 powers on again for this new batch. Sending then starts in case
                            // 101 at index 0 and continues through case 102.
                            SeOperations.powerOn(this.activity, this.activity.mainHandler, this.activity.activity);
                            return;
                        } else if (this.activity.connectionType == 202) {
                            WatchManager.sendCommand(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 203) {
                            OmaUtil.openChannel();
                            OmaUtil.transmitApdus(this.activity.nfcHandler, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 204) {
                            // As in case 3, 204 and higher start their work on a new thread with a
                            // task that holds this handler.
                            new Thread(new DelayedLoadTask(this)).start();
                            return;
                        } else if (this.activity.connectionType > 204) {
                            new Thread(new LoadTask(this)).start();
                            return;
                        } else {
                            return;
                        }
                    case 8:
                        // Second step, progress 50 and sessionAction "recharge_init". The frames
                        // from getToreader() are parsed into a command list, which is stored back
                        // with setReqinfoJson and also becomes commandBytes.
                        this.activity.loadingDialog.setProgress(50);
                        RechargeActivity.sessionAction = "recharge_init";
                        NfcCardHelper.logDebug("NFC", "message_type = " + RechargeActivity.sessionAction);
                        new RechargeInit();
                        RechargeInit rechargeReceive2 = (RechargeInit) msg.obj;
                        // The parsed list is kept on the RechargeInit object because the 200
                        // branch below sends that list, not the byte arrays.
                        rechargeReceive2.setReqinfoJson(ProtocolMessages.parseFrames(rechargeReceive2.getToreader()));
                        this.activity.commandBytes = ProtocolMessages.toApduBytes(rechargeReceive2.getReqinfoJson());
                        NfcCardHelper.entries = new String[this.activity.commandBytes.length];
                        if (this.activity.connectionType == 201) {
                            if (this.activity.checkCommandResults(this.activity.commandBytes.length)) {
                                String string2 = NfcCardHelper.toJsonArray();
                                String userid = "{\"userid\":\"" + this.activity.userId + "\"}";
                                String charset2 = "0";
                                // Same field order as the buildSerialRequest call in case 102's
                                // recharge_init branch.
                                NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(new String[]{NfcCardHelper.clientType, userid, NfcCardHelper.cardId, NfcCardHelper.deviceId, charset2, string2});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_business");
                                return;
                            } else if (this.activity.rechargeType.equals("add_recharge")) {
                                NfcCardHelper.prefsHolder.disconnect();
                                this.activity.dismissLoading();
                                this.activity.showHint("lntsdk_rechargeing_nfc");
                                return;
                            } else {
                                NfcCardHelper.prefsHolder.disconnect();
                                this.activity.dismissLoading();
                                this.activity.showRechargeFailOrder();
                                return;
                            }
                        } else if (this.activity.connectionType == 200) {
                            // Unlike case 7, 200 does not power on here and 203 does not call
                            // openChannel. Both continue from the state case 7 left.
                            this.activity.sendCommands(rechargeReceive2.getReqinfoJson());
                            return;
                        } else if (this.activity.connectionType == 202) {
                            WatchManager.sendCommand(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 203) {
                            OmaUtil.transmitApdus(this.activity.nfcHandler, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 204) {
                            // 204 and higher send the batch through rechargeSession with
                            // nfcHandler, not through a new thread as in case 7.
                            this.activity.rechargeSession.sendCommands(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType > 204) {
                            this.activity.rechargeSession.sendCommands(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else {
                            return;
                        }
                    case 9:
                        // Third step, progress 75 and sessionAction "recharge_business". The
                        // Recharge reply is parsed the same way as in case 8.
                        this.activity.loadingDialog.setProgress(75);
                        RechargeActivity.sessionAction = "recharge_business";
                        NfcCardHelper.logDebug("NFC", "message_type = " + RechargeActivity.sessionAction);
                        new Recharge();
                        Recharge rechargeReceive = (Recharge) msg.obj;
                        rechargeReceive.setReqinfoJson(ProtocolMessages.parseFrames(rechargeReceive.getToreader()));
                        this.activity.commandBytes = ProtocolMessages.toApduBytes(rechargeReceive.getReqinfoJson());
                        NfcCardHelper.entries = new String[this.activity.commandBytes.length];
                        NfcCardHelper.logDebug("LNT", "充值请求成功" + rechargeReceive.getReqinfoJson());
                        if (this.activity.connectionType == 201) {
                            // For 201 the return value of checkCommandResults is not used.
                            // rechargeStarted comes from checkExpectedResults, and recharge_submit
                            // is sent in both outcomes. Case 13 later reads rechargeStarted to
                            // choose between the confirm screen and the complaint dialog.
                            this.activity.checkCommandResults(this.activity.commandBytes.length);
                            if (this.activity.checkExpectedResults()) {
                                this.activity.rechargeStarted = true;
                                this.activity.updateOrderCount();
                            } else {
                                this.activity.rechargeStarted = false;
                            }
                            // The connection is closed after both checks and before the request is
                            // built, so the card is released whatever the outcome.
                            NfcCardHelper.prefsHolder.disconnect();
                            String string3 = NfcCardHelper.toJsonArray();
                            String userid2 = "{\"userid\":\"" + this.activity.userId + "\"}";
                            String charset3 = "0";
                            NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(new String[]{NfcCardHelper.clientType, userid2, NfcCardHelper.cardId, NfcCardHelper.deviceId, charset3, string3});
                            this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_submit");
                            return;
                        } else if (this.activity.connectionType == 200) {
                            this.activity.sendCommands(rechargeReceive.getReqinfoJson());
                            return;
                        } else if (this.activity.connectionType == 202) {
                            WatchManager.sendCommand(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 203) {
                            OmaUtil.transmitApdus(this.activity.nfcHandler, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 204) {
                            // Only this step calls writeValue with the extra argument "8052". Case
                            // 8 uses sendCommands for the same types.
                            this.activity.rechargeSession.writeValue(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes, "8052");
                            return;
                        } else if (this.activity.connectionType > 204) {
                            this.activity.rechargeSession.writeValue(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes, "8052");
                            return;
                        } else {
                            return;
                        }
                    case 10:
                        // tradeFields is kept on the activity because case 101 sends it again
                        // through sendCommands for 200 once power-on is reported.
                        RechargeActivity.sessionAction = "order_recharge";
                        this.activity.tradeFields = (String[]) msg.obj;
                        this.activity.commandBytes = ProtocolMessages.toApduBytes(this.activity.tradeFields);
                        NfcCardHelper.entries = new String[this.activity.commandBytes.length];
                        if (this.activity.connectionType == 201) {
                            this.activity.commandIndex = 0;
                            NfcCardHelper.indexS = 0;
                            // 201 resets both counters and opens its own connection here. On
                            // success it closes that connection before building the
                            // order_recharge_query request, and on failure it closes it before
                            // restarting.
                            NfcCardHelper.prefsHolder.connect();
                            if (this.activity.checkCommandResults(this.activity.commandBytes.length)) {
                                NfcCardHelper.prefsHolder.disconnect();
                                String string4 = NfcCardHelper.toJsonArray();
                                String userId = "{\"userid\":\"" + this.activity.userId + "\"}";
                                // This local holds NfcCardHelper.deviceId as text and fills the
                                // fourth of twelve fields, after NfcCardHelper.cardId. The field
                                // list must match the buildQueryRequest call in case 102's
                                // order_recharge branch.
                                String cardId = new StringBuilder(String.valueOf(NfcCardHelper.deviceId)).toString();
                                String cityCode2 = "0";
                                String keys = "username,cardnum,orderstep";
                                String current = "02";
                                NfcCardHelper.slots[0] = ProtocolMessages.buildQueryRequest(new String[]{NfcCardHelper.clientType, userId, NfcCardHelper.cardId, cardId, cityCode2, string4, keys, "", "", current, "", ""});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "order_recharge_query");
                                return;
                            }
                            NfcCardHelper.prefsHolder.disconnect();
                            this.activity.dismissLoading();
                            this.activity.showHint("lntsdk_recharge_addrecharge_error");
                            // On failure the connection is restarted with the same connectionType,
                            // not a default one.
                            this.activity.restartConnection(this.activity.connectionType);
                            return;
                        } else if (this.activity.connectionType == 200) {
                            SeOperations.powerOn(this.activity, this.activity.mainHandler, this.activity.activity);
                            return;
                        } else if (this.activity.connectionType == 202) {
                            WatchManager.sendCommand(this.activity.nfcHandler, this.activity.commandBytes.length, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 203) {
                            OmaUtil.openChannel();
                            OmaUtil.transmitApdus(this.activity.nfcHandler, this.activity.commandBytes);
                            return;
                        } else if (this.activity.connectionType == 204) {
                            new Thread(new LoadErrorTask(this)).start();
                            return;
                        } else if (this.activity.connectionType > 204) {
                            new Thread(new DelayedLoadErrorTask(this)).start();
                            return;
                        } else {
                            return;
                        }
                    case 11:
                        // A null list and an empty list both mean no orders. The hint is shown and
                        // ConnectionActivity is started with the current connection_type before
                        // this activity finishes.
                        this.activity.orderList = NfcCardHelper.getOrderList();
                        if (this.activity.orderList == null || this.activity.orderList.size() <= 0) {
                            this.activity.showHint("lntsdk_order_noquery");
                            this.activity.dismissLoading();
                            Intent intent = new Intent(this.activity, ConnectionActivity.class);
                            intent.putExtra("connection_type", this.activity.connectionType);
                            this.activity.startActivity(intent);
                            this.activity.finish();
                            return;
                        }
                        // A new RecordAdapter is built on every code 11 and replaces whatever
                        // adapter bcList held before.
                        this.activity.listAdapter = new RecordAdapter(this.activity, this.activity.orderList, this.activity.mainHandler);
                        this.activity.bcList.setAdapter(this.activity.listAdapter);
                        this.activity.dismissLoading();
                        return;
                    case 12:
                        // Before a business request, the connected card is compared with the
                        // order's card through isSameCard. Each type reads its own id field:
                        // nfcCardId for 201, cardId for 200 and watchCardId for 202, while 203 and
                        // higher skip the check. A mismatch shows messageDialog with a callback
                        // holding this handler, and nothing is sent.
                        if (this.activity.connectionType == 201) {
                            // For 201 the card must first answer connect(), or cardHintDialog is
                            // shown. The connection is closed before the id is compared.
                            if (NfcCardHelper.prefsHolder.connect()) {
                                NfcCardHelper.prefsHolder.disconnect();
                                if (this.activity.isSameCard(NfcCardHelper.nfcCardId)) {
                                    this.activity.sendBusinessRequest();
                                    return;
                                }
                                this.activity.messageDialog.setMessage("lntsdk_recharge_cardid_no");
                                this.activity.messageDialog.setCallback(new EmptyLoadCallback(this));
                                this.activity.messageDialog.showDialog();
                                return;
                            }
                            this.activity.cardHintDialog.show();
                            return;
                        } else if (this.activity.connectionType == 200) {
                            if (this.activity.isSameCard(NfcCardHelper.cardId)) {
                                this.activity.sendBusinessRequest();
                                return;
                            }
                            this.activity.messageDialog.setMessage("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                            this.activity.messageDialog.setCallback(new EmptyCancelCallback(this));
                            this.activity.messageDialog.showDialog();
                            return;
                        } else if (this.activity.connectionType == 202) {
                            if (this.activity.isSameCard(NfcCardHelper.watchCardId)) {
                                this.activity.sendBusinessRequest();
                                return;
                            }
                            this.activity.messageDialog.setMessage("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                            this.activity.messageDialog.setCallback(new EmptyErrorCallback(this));
                            this.activity.messageDialog.showDialog();
                            return;
                        } else if (this.activity.connectionType == 203) {
                            this.activity.sendBusinessRequest();
                            return;
                        } else if (this.activity.connectionType == 204) {
                            this.activity.sendBusinessRequest();
                            return;
                        } else if (this.activity.connectionType > 204) {
                            this.activity.sendBusinessRequest();
                            return;
                        } else {
                            return;
                        }
                    case 13:
                        // The handling of this error text depends on connectionType first, then
                        // sessionAction, then rechargeType. 200 has its own block, and 201 and all
                        // higher types share the second block. Values below 200 ignore the error.
                        String text = (String) msg.obj;
                        if (this.activity.connectionType == 200) {
                            // For 200 a recharge_request error re-queries the card and passes the
                            // text to errorCallback when one is set. Unlike the empty-batch path
                            // of case 3, it does not finish the activity.
                            if (RechargeActivity.sessionAction.equals("recharge_request")) {
                                this.activity.dismissLoading();
                                this.activity.showToastMessage(text);
                                SeOperations.queryCard(this.activity, this.activity.mainHandler, this.activity.activity);
                                if (ConnectionActivity.errorCallback != null) {
                                    ConnectionActivity.errorCallback.onFailure(text);
                                    return;
                                }
                                return;
                            } else if (RechargeActivity.sessionAction.equals("query_order")) {
                                // "query_order" here and "order_query" below are distinct values
                                // with different paths. This one toasts and restarts the
                                // connection without dismissing the loading dialog.
                                this.activity.showToastMessage(text);
                                this.activity.restartConnection(this.activity.connectionType);
                                return;
                            }
                            // This add_recharge block handles the error itself and returns, so
                            // the sessionAction checks below do not run for the same error.
                            if (this.activity.rechargeType.equals("add_recharge")) {
                                // If a recharge_business step had already started the recharge,
                                // the confirm screen opens with loading still up and no toast. If
                                // not, the complaint dialog opens. Every path that reaches the
                                // dismiss line below also toasts the text.
                                if (RechargeActivity.sessionAction.equals("recharge_business")) {
                                    if (this.activity.rechargeStarted) {
                                        this.activity.startConfirmActivity();
                                        return;
                                    }
                                    this.activity.showComplaintDialog();
                                }
                                this.activity.dismissLoading();
                                this.activity.showToastMessage(text);
                                return;
                            }
                            // In this 200 block the failed-order screen is shown without a toast.
                            // The shared block below also toasts the text.
                            if (RechargeActivity.sessionAction.equals("order_query") || RechargeActivity.sessionAction.equals("recharge_init_business") || RechargeActivity.sessionAction.equals("recharge_init")) {
                                this.activity.dismissLoading();
                                this.activity.showRechargeFailOrder();
                                return;
                            } else if (RechargeActivity.sessionAction.equals("recharge_business")) {
                                if (this.activity.rechargeStarted) {
                                    this.activity.startConfirmActivity();
                                    return;
                                }
                                this.activity.rechargeStarted = false;
                                this.activity.showComplaintDialog();
                                this.activity.dismissLoading();
                                this.activity.showToastMessage(text);
                                return;
                            } else {
                                return;
                            }
                        } else if (this.activity.connectionType != 201 && this.activity.connectionType != 202 && this.activity.connectionType != 203 && this.activity.connectionType != 204 && this.activity.connectionType <= 204) {
                            return;
                        } else {
                            // query_order and recharge_request are checked before rechargeType, so
                            // add_recharge does not change those two cases. Unlike the 200 block,
                            // add_recharge here dismisses and toasts before choosing between
                            // confirm and complaint.
                            if (RechargeActivity.sessionAction.equals("query_order")) {
                                this.activity.showToastMessage(text);
                                this.activity.restartConnection(this.activity.connectionType);
                                return;
                            } else if (RechargeActivity.sessionAction.equals("recharge_request")) {
                                this.activity.showToastMessage(text);
                                this.activity.dismissLoading();
                                return;
                            } else if (this.activity.rechargeType.equals("add_recharge")) {
                                this.activity.dismissLoading();
                                this.activity.showToastMessage(text);
                                if (RechargeActivity.sessionAction.equals("recharge_business")) {
                                    if (this.activity.rechargeStarted) {
                                        this.activity.startConfirmActivity();
                                        return;
                                    }
                                    this.activity.showComplaintDialog();
                                }
                                return;
                            } else if (RechargeActivity.sessionAction.equals("order_query") || RechargeActivity.sessionAction.equals("recharge_init_business") || RechargeActivity.sessionAction.equals("recharge_init")) {
                                this.activity.dismissLoading();
                                this.activity.showRechargeFailOrder();
                                this.activity.showToastMessage(text);
                                return;
                            } else if (RechargeActivity.sessionAction.equals("recharge_business")) {
                                if (this.activity.rechargeStarted) {
                                    this.activity.startConfirmActivity();
                                    return;
                                }
                                this.activity.rechargeStarted = false;
                                this.activity.showComplaintDialog();
                                this.activity.dismissLoading();
                                this.activity.showToastMessage(text);
                                return;
                            } else {
                                return;
                            }
                        }
                    case 16:
                        // Code 16 only closes the loading dialog.
                        this.activity.dismissLoading();
                        return;
                    case 17:
                        this.activity.dismissLoading();
                        this.activity.startRechargeByPay();
                        return;
                    case 18:
                        this.activity.dismissLoading();
                        // TextUtils.isEmpty treats null and "" alike, so either falls back to the
                        // lntsdk_paycontrol_version_fail hint.
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            this.activity.showToastMessage(errorMsg);
                            return;
                        } else {
                            this.activity.showHint("lntsdk_paycontrol_version_fail");
                            return;
                        }
                    case 101:
                        // For order_recharge only 200 acts, sending tradeFields from case 10
                        // through sendCommands, and the indexed loop is not used. Any other
                        // sessionAction resets both counters and sends command 0. Each later
                        // command is sent from case 102.
                        NfcCardHelper.logDebug("LNT", "上电成功");
                        if (RechargeActivity.sessionAction.equals("order_recharge")) {
                            if (this.activity.connectionType == 200) {
                                this.activity.sendCommands(this.activity.tradeFields);
                                return;
                            }
                            return;
                        }
                        this.activity.commandIndex = 0;
                        NfcCardHelper.indexS = 0;
                        NfcCardHelper.logDebug("LNT", "send: " + this.activity.commandIndex + "     " + this.activity.commandBytes.length + "  " + NfcCardHelper.bytesToHex(this.activity.commandBytes[this.activity.commandIndex]));
                        // Index 0 is sent directly. The log line above already reads
                        // commandBytes[0], so an empty batch throws before sending and ends in the
                        // outer catch.
                        SeOperations.sendApdu(this.activity.commandBytes[0], this.activity.mainHandler, this.activity.activity, this.activity, "", 0);
                        return;
                    case 102:
                        // amount counts the commands sent in the batch, and it is set back to 1
                        // when a batch ends, matching command 0 already sent by case 101. With 3
                        // commands and amount 1, the first 102 sends index 1 and makes amount 2,
                        // and the second sends index 2 and makes it 3. The third finds amount
                        // equal to 3, sends nothing and builds the next request. An amount above
                        // the batch size does nothing.
                        if (this.activity.amount <= this.activity.commandBytes.length) {
                            if (this.activity.amount < this.activity.commandBytes.length) {
                                this.activity.commandIndex = this.activity.amount;
                                NfcCardHelper.indexS = this.activity.amount;
                                NfcCardHelper.logDebug("LNT", "send: " + this.activity.commandIndex + "     " + this.activity.commandBytes.length + "  " + NfcCardHelper.bytesToHex(this.activity.commandBytes[this.activity.commandIndex]));
                                SeOperations.sendApdu(this.activity.commandBytes[this.activity.commandIndex], this.activity.mainHandler, this.activity.activity, this.activity, "", 0);
                            }
                            if (this.activity.amount != this.activity.commandBytes.length) {
                                RechargeActivity rechargeActivity = this.activity;
                                rechargeActivity.amount++;
                                return;
                            } else if (RechargeActivity.sessionAction.equals("recharge_init_business")) {
                                String string5 = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值初始化请求    订单号：" + NfcCardHelper.orderId + "   充值金额：" + NfcCardHelper.indexT);
                                String rechargeUserId2 = NfcCardHelper.userId;
                                String charset4 = "0";
                                String cityCode3 = "01";
                                String areaCode2 = "20";
                                NfcCardHelper.slots[0] = ProtocolMessages.buildOrderQueryRequest(new String[]{NfcCardHelper.clientType, "{\"userid\":\"" + rechargeUserId2 + "\"}", NfcCardHelper.cardId, NfcCardHelper.orderId, new StringBuilder(String.valueOf(NfcCardHelper.indexT)).toString(), cityCode3, areaCode2, NfcCardHelper.deviceId, charset4, string5});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_init");
                            } else if (RechargeActivity.sessionAction.equals("recharge_request")) {
                                String reqinfo = NfcCardHelper.toJsonArray();
                                String userid3 = "{\"userid\":\"" + this.activity.userId + "\"}";
                                String amountText = new StringBuilder(String.valueOf(NfcCardHelper.indexT)).toString();
                                String sub = "00";
                                String type = "1";
                                String charset5 = "0";
                                // buildChargeRequest takes nine fields. The amount is indexT as
                                // text, followed by the fixed "00", "1", deviceId and charset "0",
                                // with the collected results last.
                                NfcCardHelper.slots[0] = ProtocolMessages.buildChargeRequest(new String[]{NfcCardHelper.clientType, userid3, NfcCardHelper.cardId, amountText, sub, type, NfcCardHelper.deviceId, charset5, reqinfo});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "orders_requesrt");
                            } else if (RechargeActivity.sessionAction.equals("recharge_init")) {
                                String string6 = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值请求  ");
                                String userid4 = "{\"userid\":\"" + this.activity.userId + "\"}";
                                String charset6 = "0";
                                NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(new String[]{NfcCardHelper.clientType, userid4, NfcCardHelper.cardId, NfcCardHelper.deviceId, charset6, string6});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_business");
                            } else if (RechargeActivity.sessionAction.equals("recharge_business")) {
                                // The same rule as case 9 for 201 applies: checkExpectedResults
                                // alone sets rechargeStarted, and the submit is sent either way.
                                if (this.activity.checkExpectedResults()) {
                                    this.activity.rechargeStarted = true;
                                    this.activity.updateOrderCount();
                                } else {
                                    this.activity.rechargeStarted = false;
                                }
                                NfcCardHelper.logDebug("LNT", "充值提交" + this.activity.amount);
                                String string7 = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值提交请求  待发送 reqinfo：" + string7);
                                String userid5 = "{\"userid\":\"" + this.activity.userId + "\"}";
                                String charset7 = "0";
                                NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(new String[]{NfcCardHelper.clientType, userid5, NfcCardHelper.cardId, NfcCardHelper.deviceId, charset7, string7});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "recharge_submit");
                            } else if (RechargeActivity.sessionAction.equals("order_recharge")) {
                                String reqinfo2 = NfcCardHelper.toJsonArray();
                                String userid6 = "{\"userid\":\"" + this.activity.userId + "\"}";
                                String cardId3 = new StringBuilder(String.valueOf(NfcCardHelper.deviceId)).toString();
                                String cityCode4 = "0";
                                String keys2 = "username,cardnum,orderstep";
                                String current2 = "02";
                                NfcCardHelper.slots[0] = ProtocolMessages.buildQueryRequest(new String[]{NfcCardHelper.clientType, userid6, NfcCardHelper.cardId, cardId3, cityCode4, reqinfo2, keys2, "", "", current2, "", ""});
                                this.activity.requestSender.sendRequest(this.activity, this.activity.mainHandler, "order_recharge_query");
                            }
                            // The reset to 1 runs for every sessionAction, even one that matched
                            // no branch above, so the next batch counts from 1 after case 101's
                            // first send.
                            this.activity.amount = 1;
                            return;
                        }
                        return;
                    case 103:
                        // Logs the command at commandIndex, which cases 101 and 102 set to the
                        // index they send. add_recharge only dismisses loading. order_query and
                        // both init actions show the failed-order screen, and recharge_business
                        // opens the complaint dialog. recharge_request and order_recharge only
                        // log.
                        NfcCardHelper.logDebug("LNT", "send fail: " + NfcCardHelper.bytesToHex(this.activity.commandBytes[this.activity.commandIndex]));
                        if (this.activity.rechargeType.equals("add_recharge")) {
                            this.activity.dismissLoading();
                            return;
                        } else if (RechargeActivity.sessionAction.equals("order_query") || RechargeActivity.sessionAction.equals("recharge_init_business") || RechargeActivity.sessionAction.equals("recharge_init")) {
                            this.activity.showRechargeFailOrder();
                            this.activity.dismissLoading();
                            return;
                        } else if (RechargeActivity.sessionAction.equals("recharge_business")) {
                            this.activity.showComplaintDialog();
                            this.activity.dismissLoading();
                            return;
                        } else {
                            return;
                        }
                    case 104:
                        // Codes 104 and 105 only log, and no other step in this handler depends on
                        // them.
                        NfcCardHelper.logDebug("LNT", "下电成功");
                        return;
                    case 105:
                        NfcCardHelper.logDebug("LNT", "下电失败");
                        return;
                    case 106:
                        // For add_recharge the activity is finished, and the hint below is still
                        // shown afterwards on the finishing activity. Other recharge types stay
                        // open with the hint.
                        this.activity.dismissLoading();
                        NfcCardHelper.logDebug("LNT", "上电失败");
                        if (this.activity.rechargeType.equals("add_recharge")) {
                            this.activity.finish();
                        }
                        this.activity.showHint("lntsdk_open_sh_fail");
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception e2) {
            Log.e("LNT", "handleMessage error", e2);
            this.activity.dismissLoading();
        }
    }
}

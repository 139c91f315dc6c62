/*
 * Advances the recharge flow one message at a time. State lives in the controller's fields
 * (statusText, sendIndex, ready, apduCommands, responseBuffer, linkLoveConnected) and in
 * NfcCardHelper statics (entries, indexS, slots). Three stages run in order: 0x7 ends with the
 * recharge_init request, 0x8 with recharge_business, and 0x9 with recharge_submit. Each stage
 * turns frames into APDUs and sends them as connectionType selects: one per 0x66 reply for 200,
 * synchronously for 201, or as one array for 202 to 204. Other cases query the card number into
 * verifyCardNumber, set up the band connection, or close dialogs with an error notice.
 */
package com.evvonix.rechargelibrary.flow;

import android.os.Handler;
import android.os.Message;

import com.i.facade.ReaderFacade;
import com.evvonix.rechargelibrary.model.Recharge;
import com.evvonix.rechargelibrary.model.RechargeInit;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.nfc.WatchManager;

/**
 * 充值流程消息处理器，接收各阶段事件并驱动流程推进。
 *
 * <p>处理的消息类型：</p>
 * <ul>
 *     <li>101~109：NFC/SE 指令交互推进</li>
 *     <li>209：蓝牙就绪后触发连接</li>
 *     <li>301~311：手环 / OMA 通道消息</li>
 *     <li>4/7/8/9/13/16：业务交互数据结果</li>
 * </ul>
 *
 * <p>连接类型：200/201/202/203/204 分别对应不同的读卡方式。</p>
 */
class FlowHandler extends Handler {

    final RechargeController flow;

    FlowHandler(RechargeController flow) {
        this.flow = flow;
    }

    /**
     * Cases share nothing but flow's fields and NfcCardHelper statics, so the order in which
     * messages arrive decides which branch a later message takes.
     */
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0x4:
                flow.onRechargeSuccess();
                break;
            // First stage. Clearing ready makes later 0x66 replies count as stage APDU replies
            // rather than card-number queries; sendIndex restarts at 0 and msg.obj is a String
            // array of frames.
            case 0x7:
                //充值初始化业务请求
                flow.statusText = "recharge_init_business";
                flow.ready = false;
                flow.sendIndex = 0;

                String[] frames = (String[]) msg.obj;
                flow.apduCommands = ProtocolMessages.toApduBytes(frames);
                // entries gets one slot per command and is reallocated at each stage start; indexS
                // restarts at 0 only in this stage.
                NfcCardHelper.entries = new String[flow.apduCommands.length];
                NfcCardHelper.indexS = 0;
                // Type 200 sends one APDU at a time. Command 0 goes out now and sendIndex becomes
                // 1, so each 0x66 reply sends the next command.
                if (flow.connectionType == 200) {
                    flow.sendIndex = 1;
                    SeOperations.sendApdu(flow.apduCommands[0], flow.businessHandler, flow.activity, flow.context, "", 0);
                } else if (flow.connectionType == 201) {
                    // Type 201 connects the reader and runs every command synchronously. A false
                    // result from runApduSequence closes the dialogs after a notice asking to keep
                    // the card in place.
                    NfcCardHelper.prefsHolder.connect();
                    if (flow.runApduSequence(flow.apduCommands.length)) {
                        String reqJson = NfcCardHelper.toJsonArray();

                        // The request body goes into slots[0] before sendRequest, which is given
                        // only the stage name. The same order-query request is also built in the
                        // 0x66 and 0x130 cases, so all three must change together.
                        NfcCardHelper.slots[0] = ProtocolMessages.buildOrderQueryRequest(
                                new String[]{
                                        NfcCardHelper.clientType,
                                        "{\"userid\":\"" + flow.userId + "\"}",
                                        NfcCardHelper.cardId,
                                        NfcCardHelper.orderId,
                                        String.valueOf(NfcCardHelper.indexT),
                                        "01",
                                        "20",
                                        NfcCardHelper.deviceId,
                                        "0",
                                        reqJson
                                });

                        flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_init");
                    } else {
                        flow.showMessage("充值过程中请不要移开卡片");
                        flow.dismissDialogs();
                    }
                } else if (flow.connectionType == 202) {
                    // No request is sent for types 202 and 203 here; the 0x130 case builds it from
                    // statusText.
                    WatchManager.sendCommand(flow.businessHandler, flow.apduCommands.length, flow.apduCommands);
                } else if (flow.connectionType == 203) {
                    // Only this stage opens the OMA channel. 0x8 and 0x9 transmit on it as it is,
                    // and the recharge_business branch of 0x130 closes it. Any exception here ends
                    // the flow with an unsupported-device notice.
                    try {
                        OmaUtil.openChannel();
                        OmaUtil.transmitApdus(flow.businessHandler, flow.apduCommands);
                    } catch (Exception e) {
                        flow.dismissDialogs();
                        flow.showMessage("此手机暂不支持该功能");
                    }
                } else if (flow.connectionType == 204) {
                    // Type 204 sends from a CheckTask thread, which sends nothing while the
                    // reader's Bluetooth is off.
                    new Thread(new CheckTask(this)).start();
                }

                // Progress 25, 50 and 75 mark stages 0x7, 0x8 and 0x9. It is set even after a
                // failure branch has already dismissed the dialogs.
                flow.loadingDialog.setProgress(25);
                break;

            // Second stage. msg.obj is a RechargeInit whose toreader frames are parsed into
            // reqinfoJson and then converted to APDUs. ready and sendIndex are not reset; if the
            // first stage ended through 0x66, sendIndex is already 1.
            case 0x8:
                flow.statusText = "recharge_init";
                NfcCardHelper.logDebug("NFC", "message_type = " + flow.statusText);
                RechargeInit rechargeInit = new RechargeInit();
                rechargeInit = (RechargeInit) msg.obj;
                rechargeInit.setReqinfoJson(ProtocolMessages.parseFrames(rechargeInit.getToreader()));

                flow.apduCommands = ProtocolMessages.toApduBytes(rechargeInit.getReqinfoJson());
                NfcCardHelper.entries = new String[flow.apduCommands.length];
                if (flow.connectionType == 200) {
                    // With statusText now recharge_init, the 0x66 case builds the serial request
                    // once sendIndex reaches the command count.
                    flow.sendApduCommands(rechargeInit.getReqinfoJson());
                } else if (flow.connectionType == 201) {
                    if (flow.runApduSequence(flow.apduCommands.length)) {
                        String reqJson = NfcCardHelper.toJsonArray();
                        NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(
                                new String[]{
                                        NfcCardHelper.clientType,
                                        "{\"userid\":\"" + flow.userId + "\"}",
                                        NfcCardHelper.cardId,
                                        NfcCardHelper.deviceId,
                                        "0",
                                        reqJson
                                });
                        flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_business");
                    } else {
                        flow.showMessage("充值过程中请不要移开卡片");
                        flow.dismissDialogs();
                    }
                } else if (flow.connectionType == 202) {
                    WatchManager.sendCommand(flow.businessHandler, flow.apduCommands.length, flow.apduCommands);
                } else if (flow.connectionType == 203) {
                    OmaUtil.transmitApdus(flow.businessHandler, flow.apduCommands);
                }

                flow.loadingDialog.setProgress(50);
                break;

            // Final stage: msg.obj is a Recharge, parsed and converted exactly as in 0x8, and its
            // responses feed the submit request.
            case 0x9:
                flow.statusText = "recharge_business";
                NfcCardHelper.logDebug("NFC", "message_type = " + flow.statusText);

                Recharge recharge = new Recharge();
                recharge = (Recharge) msg.obj;
                recharge.setReqinfoJson(ProtocolMessages.parseFrames(recharge.getToreader()));

                flow.apduCommands = ProtocolMessages.toApduBytes(recharge.getReqinfoJson());
                NfcCardHelper.entries = new String[flow.apduCommands.length];

                NfcCardHelper.logDebug("LNT", "充值请求成功" + recharge.getReqinfoJson());

                if (flow.connectionType == 200) {
                    flow.sendApduCommands(recharge.getReqinfoJson());
                } else if (flow.connectionType == 201) {
                    if (flow.runApduSequence(flow.apduCommands.length)) {
                        // checkRechargeResult is evaluated before submitting and stored in
                        // linkLoveConnected. The 0xd case later reads that flag to choose between
                        // success and an error notice.
                        if (flow.checkRechargeResult()) {
                            flow.linkLoveConnected = true;
                        } else {
                            flow.linkLoveConnected = false;
                        }

                        String json = NfcCardHelper.toJsonArray();
                        NfcCardHelper.slots[0] = ProtocolMessages.buildStepRequest(
                                new String[]{
                                        NfcCardHelper.clientType,
                                        "{\"userid\":\"" + flow.userId + "\"}",
                                        NfcCardHelper.cardId,
                                        NfcCardHelper.deviceId,
                                        "0",
                                        json
                                });

                        flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_submit");
                    } else {
                        flow.showMessage("充值过程中请不要移开卡片");
                        flow.dismissDialogs();
                    }
                } else if (flow.connectionType == 202) {
                    WatchManager.sendCommand(flow.businessHandler, flow.apduCommands.length, flow.apduCommands);
                } else if (flow.connectionType == 203) {
                    OmaUtil.transmitApdus(flow.businessHandler, flow.apduCommands);
                }

                flow.loadingDialog.setProgress(75);
                break;
            // With linkLoveConnected true this reports success. Otherwise msg.obj is shown as the
            // notice text and the linkLove connection is dropped.
            case 0xd:
                if (flow.linkLoveConnected) {
                    flow.onRechargeSuccess();
                } else {
                    String mac = (String) msg.obj;
                    flow.dismissDialogs();
                    flow.showMessage(mac);
                    flow.linkLoveHelper.disconnect(flow.context);
                }
                break;
            case 0x10:
                flow.dismissDialogs();
                break;
            // Starts the card-number query. It sends responseBuffer[0] tagged "query" at index 0
            // and sets ready, so later 0x66 replies take the query branch until 0x7 clears it.
            case 0x65:
                SeOperations.sendApdu(flow.responseBuffer[0], flow.businessHandler, flow.activity, flow.context, "query", 0);
                flow.ready = true;
                break;

            // Reply to one APDU sent through SeOperations. In query mode, a sendIndex of 1 sends
            // responseBuffer[1] and moves on to 2; any other value verifies NfcCardHelper.cardId.
            case 0x66: {
                NfcCardHelper.logDebug("LNT", "isQueryCardNum = " + flow.ready);
                if (flow.ready) {
                    if (flow.sendIndex == 1) {
                        SeOperations.sendApdu(flow.responseBuffer[1], flow.businessHandler, flow.activity, flow.context, "query", 1);
                        flow.sendIndex++;
                    } else {
                        flow.verifyCardNumber(NfcCardHelper.cardId);
                    }
                } else {
                    // In stage mode, sendIndex is the next command to send. Example with 3
                    // commands after 0x7 sent command 0: two replies send commands 1 and 2 while
                    // sendIndex rises to 3. The next reply finds sendIndex equal to the length,
                    // builds the stage request and resets sendIndex to 1. A sendIndex above the
                    // length does nothing.
                    if (flow.sendIndex <= flow.apduCommands.length) {
                        if (flow.sendIndex < flow.apduCommands.length) {
                            // indexS records the index of the command being sent.
                            NfcCardHelper.indexS = flow.sendIndex;
                            NfcCardHelper.logDebug("LNT", "send: " + flow.sendIndex + "     " + flow.apduCommands.length + "  " + NfcCardHelper.bytesToHex(flow.apduCommands[flow.sendIndex]));
                            SeOperations.sendApdu(flow.apduCommands[flow.sendIndex], flow.businessHandler, flow.activity, flow.context, "", 0);
                        }

                        if (flow.sendIndex == flow.apduCommands.length) {
                            // statusText, set when each stage starts, picks the request that
                            // follows the last reply.
                            if (flow.statusText.equals("recharge_init_business")) {
                                String allData = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值初始化请求    订单号：" + NfcCardHelper.orderId + "   充值金额：" + NfcCardHelper.indexT);

                                NfcCardHelper.slots[0] = ProtocolMessages.buildOrderQueryRequest(
                                        new String[]{
                                                NfcCardHelper.clientType,
                                                "{\"userid\":\"" + flow.userId + "\"}",
                                                NfcCardHelper.cardId,
                                                NfcCardHelper.orderId,
                                                String.valueOf(NfcCardHelper.indexT),
                                                "01",
                                                "20",
                                                NfcCardHelper.deviceId,
                                                "0",
                                                allData
                                        });

                                flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_init");
                            } else if (flow.statusText.equals("recharge_init")) {
                                String allData = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值请求  ");

                                NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(
                                        new String[]{
                                                NfcCardHelper.clientType,
                                                "{\"userid\":\"" + flow.userId + "\"}",
                                                NfcCardHelper.cardId,
                                                NfcCardHelper.deviceId,
                                                "0",
                                                allData
                                        });

                                flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_business");
                            } else if (flow.statusText.equals("recharge_business")) {
                                if (flow.checkRechargeResult()) {
                                    flow.linkLoveConnected = true;
                                } else {
                                    flow.linkLoveConnected = false;
                                }

                                String allData = NfcCardHelper.toJsonArray();
                                NfcCardHelper.logDebug("LNT", "充值提交请求  待发送 reqinfo：" + allData);

                                NfcCardHelper.slots[0] = ProtocolMessages.buildStepRequest(
                                        new String[]{
                                                NfcCardHelper.clientType,
                                                "{\"userid\":\"" + flow.userId + "\"}",
                                                NfcCardHelper.cardId,
                                                NfcCardHelper.deviceId,
                                                "0",
                                                allData
                                        });

                                flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_submit");
                            }

                            // Reset to 1, the same value 0x7 leaves after sending command 0
                            // itself.
                            flow.sendIndex = 1;
                        } else {
                            flow.sendIndex++;
                        }
                    }
                }
                break;
            }

            case 0x67:
                flow.dismissDialogs();
                break;

            case 0x6a:
                flow.dismissDialogs();
                flow.showMessage("上电失败请重试");
                break;

            // OMA card-number query. Setting statusText to query_cardid makes the 0x130 case
            // verify readCardId for type 203; the channel is opened here as well.
            case 0x6d:
                flow.statusText = "query_cardid";
                try {
                    OmaUtil.openChannel();
                    OmaUtil.transmitApdus(flow.businessHandler, flow.responseBuffer);
                } catch (Exception e) {
                    flow.dismissDialogs();
                    flow.showMessage("此手机暂不支持该功能");
                }
                break;
            // Bluetooth is ready: only types 200, 202 and 204 start a connection, and the other
            // types ignore this message.
            case 0xd1:
                if (flow.connectionType == 200) {
                    flow.connectByMac(flow.context, flow.macAddress);
                } else if (flow.connectionType == 202) {
                    WatchManager.startWatchConnect(flow.context, flow.businessHandler);
                } else if (flow.connectionType == 204) {
                    flow.connectLinkLove();
                }
                break;
            case 0x12d:
                // The band proceeds to initWatch only when the reader reports Bluetooth on and the
                // static charge reading is positive. A zero charge closes the dialogs with a
                // low-battery notice; Bluetooth off closes them and calls promptOpenGlove.
                ReaderFacade reader = NfcCardHelper.cardBeanCfg;
                //读取手环信息
                if (reader.isBluetoothOn()) {
                    if (ReaderFacade.getElectricQuantity() > 0) {
                        WatchManager.initWatch(flow.context, flow.businessHandler);
                    } else {
                        flow.dismissDialogs();
                        flow.showMessage("手环电量过低请充电后重试");
                    }
                } else {
                    flow.dismissDialogs();
                    flow.promptOpenGlove();
                }
                break;
            case 0x12e:
                flow.dismissDialogs();
                flow.showMessage("手环连接失败请重试");
                break;
            case 0x12f:
                // The band's card number is verified through the same verifyCardNumber call as the
                // SE and linkLove paths.
                flow.verifyCardNumber(NfcCardHelper.watchCardId);
                break;

            // Batch completion. All responses are gathered as JSON first, then the request that
            // statusText names is built, mirroring the stage-end branch of 0x66.
            case 0x130: {
                String json = NfcCardHelper.toJsonArray();

                if (flow.statusText.equals("recharge_init_business")) {
                    NfcCardHelper.slots[0] = ProtocolMessages.buildOrderQueryRequest(
                            new String[]{
                                    NfcCardHelper.clientType,
                                    "{\"userid\":\"" + flow.userId + "\"}",
                                    NfcCardHelper.cardId,
                                    NfcCardHelper.orderId,
                                    String.valueOf(NfcCardHelper.indexT),
                                    "01",
                                    "20",
                                    NfcCardHelper.deviceId,
                                    "0",
                                    json
                            });
                    flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_init");
                } else if (flow.statusText.equals("recharge_init")) {
                    NfcCardHelper.slots[0] = ProtocolMessages.buildSerialRequest(
                            new String[]{
                                    NfcCardHelper.clientType,
                                    "{\"userid\":\"" + flow.userId + "\"}",
                                    NfcCardHelper.cardId,
                                    NfcCardHelper.deviceId,
                                    "0",
                                    json
                            });

                    flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_business");
                } else if (flow.statusText.equals("recharge_business")) {
                    // Before submitting, the reader is released: the OMA channel for type 203,
                    // cardBeanCfg.close() otherwise. Type 204 also closes cardInfo and disconnects
                    // linkLoveHelper.
                    if (flow.connectionType == 203) {
                        OmaUtil.closeChannel();
                    } else {
                        NfcCardHelper.cardBeanCfg.close();
                    }

                    if (flow.connectionType == 204) {
                        NfcCardHelper.cardInfo.close();
                        flow.linkLoveHelper.disconnect(flow.context);
                    }

                    // Same flag as in 0x9, read later by the 0xd case.
                    if (flow.checkRechargeResult()) {
                        flow.linkLoveConnected = true;
                    } else {
                        flow.linkLoveConnected = false;
                    }

                    NfcCardHelper.slots[0] = ProtocolMessages.buildStepRequest(
                            new String[]{
                                    NfcCardHelper.clientType,
                                    "{\"userid\":\"" + flow.userId + "\"}",
                                    NfcCardHelper.cardId,
                                    NfcCardHelper.deviceId,
                                    "0",
                                    json
                            });

                    flow.businessClient.sendRequest(flow.context, flow.businessHandler, "recharge_submit");
                } else if (flow.statusText.equals("query_cardid")) {
                    // Only type 203 verifies here. Other types, and any statusText not matched
                    // above, leave this message unanswered.
                    if (flow.connectionType == 203) {
                        flow.verifyCardNumber(flow.readCardId());
                    }
                }

                break;
            }

            case 0x131:
                flow.dismissDialogs();
                flow.showMessage("读写数据失败请重试");
                break;
            case 0x136:
                // linkLove card number read through the helper, verified like the other card
                // sources.
                flow.verifyCardNumber(NfcCardHelper.linkLoveCardId);
                break;
            case 0x137:
                flow.dismissDialogs();
                flow.showMessage("获取手环卡号失败");
                break;

            default:
                break;
        }
    }

}

/*
 * Drives the card recharge steps from messages posted to the recharge activity. Message 0 records
 * a successful power-on and, while the card hint dialog is showing, either checks the card for
 * add_recharge or continues the recharge; message 1 records a failed power-on. Message 304 means
 * the card commands have finished: it serializes the results with toJsonArray, builds the next
 * request into NfcCardHelper.slots[0] based on the static sessionAction, and sends it. Message 305
 * handles a failed step, again per sessionAction.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;

class RechargeCommandHandler extends Handler {
	final RechargeActivity activity;
	
	RechargeCommandHandler(RechargeActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String msgString;
		String[] commands;
		switch (msg.what) {
		case 0:
			// 上电成功
			NfcCardHelper.powerOnState = "01";
			if (activity.rechargeType.equals("add_recharge")) {
				// msg.obj must be non-null; the card number is read even when the hint dialog is
				// not showing.
				activity.readCardNumber(msg.obj.toString());
				// With the hint dialog hidden, only the power-on state changes.
				if (activity.cardHintDialog.isShowing()) {
					if (activity.isSameCard(NfcCardHelper.nfcCardId)) {
						activity.sendBusinessRequest();
					} else {
						activity.messageDialog.setMessage("此卡与补充订单卡号不一致请更换卡片");
						// The mismatch callback does nothing on either choice, so the flow stops
						// at this message.
						activity.messageDialog.setCallback(new RechargeMismatchCallback(this));
						activity.messageDialog.show();
					}
					// The hint dialog is dismissed whether or not the card matched.
					activity.cardHintDialog.dismiss();
				}
			} else {
				if (activity.cardHintDialog.isShowing()) {
					// == compares references: this holds when payStatus was set from the
					// "pay_success" literal, but not when it holds an equal string built at run
					// time.
					if (activity.payStatus == "pay_success") {
						activity.showLoading("正在充值");
						commands = new String[3];
						commands[0] = NfcCardHelper.clientType;
						// After payment the order is queried instead of restarting recharge, for
						// example userid u1 gives {"userid":"u1"} and order o9 gives ["o9"].
						commands[1] = "{\"userid\":\"" + activity.userId + "\"}";
						commands[2] = "[\"" + NfcCardHelper.orderId + "\"]";
						NfcCardHelper.slots[0] = ProtocolMessages
								.buildOrderRequest(commands);
						activity.requestSender.sendRequest(activity,activity.mainHandler,"order_query");
						// Clearing payStatus sends the next power-on down the
						// checkAndStartRecharge branch.
						activity.payStatus = "";
					} else {
						activity.checkAndStartRecharge();
					}
					activity.cardHintDialog.dismiss();
				}
			}
			break;
		case 1:
			// 上电失败
			msgString = msg.obj.toString();
			activity.showToastMessage(msgString);
			if (activity.cardHintDialog.isShowing()) {
			}
			// This "00" is the state RechargeButtonListener checks after powerOn.
			NfcCardHelper.powerOnState = "00";
			break;
		case 304:
			// 卡片指令执行完成，按当前业务阶段提交下一步请求
			String result = NfcCardHelper.toJsonArray();
			// Each branch builds a request into slots[0], overwriting any earlier one, and sends
			// it under its own action string; for example, the recharge_init branch sends
			// "recharge_business", which is the name of the next branch.
			if (RechargeActivity.sessionAction.equals("recharge_request")) {
				// The card link is closed per connection type before the charge request; above
				// 204, nothing is closed here.
				if (activity.connectionType == 202) {
					NfcCardHelper.cardBeanCfg.close();
				} else if (activity.connectionType == 203) {
					OmaUtil.closeChannel();
				} else if (activity.connectionType == 204) {
					NfcCardHelper.cardInfo.closeChannel();
				} else if (activity.connectionType > 204) {
				}
				// The field order must match what buildChargeRequest reads; indexT becomes a
				// string through + "".
				commands = new String[9];
				commands[0] = NfcCardHelper.clientType;
				commands[1] = "{\"userid\":\"" + activity.userId + "\"}";
				commands[2] = NfcCardHelper.cardId;
				commands[3] = NfcCardHelper.indexT + "";
				commands[4] = "00";
				commands[5] = "1";
				commands[6] = NfcCardHelper.deviceId;
				commands[7] = "0";
				commands[8] = result;
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildChargeRequest(commands);
				NfcCardHelper.logDebug("LINK",
						"=====CreateAutoLoad start=====");
				activity.requestSender.sendRequest(activity,activity.mainHandler,"orders_requesrt");
			} else if (RechargeActivity.sessionAction.equals("recharge_init_business")) {
				commands = new String[10];
				commands[0] = NfcCardHelper.clientType;
				// This branch takes the user id from NfcCardHelper.userId, while the other
				// branches use activity.userId.
				commands[1] = "{\"userid\":\"" + NfcCardHelper.userId + "\"}";
				commands[2] = NfcCardHelper.cardId;
				commands[3] = NfcCardHelper.orderId;
				commands[4] = NfcCardHelper.indexT + "";
				commands[5] = "01";
				commands[6] = "20";
				commands[7] = NfcCardHelper.deviceId;
				commands[8] = "0";
				commands[9] = result;
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildOrderQueryRequest(commands);
				NfcCardHelper.logDebug("LINK",
						"=====CPULoadInit start=====");
				activity.requestSender.sendRequest(activity,activity.mainHandler,"recharge_init");
			} else if (RechargeActivity.sessionAction.equals("recharge_init")) {
				commands = new String[6];
				commands[0] = NfcCardHelper.clientType;
				commands[1] = "{\"userid\":\"" + activity.userId + "\"}";
				commands[2] = NfcCardHelper.cardId;
				commands[3] = NfcCardHelper.deviceId;
				commands[4] = "0";
				commands[5] = result;
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildSerialRequest(commands);
				NfcCardHelper.logDebug("LINK",
						"=====CPULoad start=====");
				activity.requestSender.sendRequest(activity,activity.mainHandler,"recharge_business");
			} else if (RechargeActivity.sessionAction.equals("recharge_business")) {
				// For 204 the session also disconnects, and above 204 disconnectWithCode receives
				// the connection type.
				if (activity.connectionType == 202) {
					NfcCardHelper.cardBeanCfg.close();
				} else if (activity.connectionType == 203) {
					OmaUtil.closeChannel();
				} else if (activity.connectionType == 204) {
					NfcCardHelper.cardInfo.closeChannel();
					activity.rechargeSession.disconnect(activity);
				} else if (activity.connectionType > 204) {
					NfcCardHelper.cardInfo.closeChannel();
					activity.rechargeSession.disconnectWithCode(activity,
							activity.connectionType);
				}
				// updateOrderCount runs only when checkExpectedResults passes.
				if (activity.checkExpectedResults()) {
					activity.rechargeStarted = true;
					activity.updateOrderCount();
				} else {
					activity.rechargeStarted = false;
				}
				// A true Boolean in msg.obj then forces rechargeStarted without updating the
				// count; a non-null obj that is not a Boolean makes the cast throw.
				if (msg.obj != null && (Boolean) msg.obj) {
					activity.rechargeStarted = true;
				}
				commands = new String[6];
				commands[0] = NfcCardHelper.clientType;
				commands[1] = "{\"userid\":\"" + activity.userId + "\"}";
				commands[2] = NfcCardHelper.cardId;
				commands[3] = NfcCardHelper.deviceId;
				commands[4] = "0";
				commands[5] = result;
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildStepRequest(commands);
				NfcCardHelper.logDebug("LINK",
						"=====CPULoadSubmit start=====");
				activity.requestSender.sendRequest(activity,activity.mainHandler,"recharge_submit");
			} else if (RechargeActivity.sessionAction
					.equals("order_recharge")) {
				// Twelve fields: result sits at index 5 and the field list at 6, with empty
				// strings at 7, 8, 10 and 11.
				commands = new String[12];
				commands[0] = NfcCardHelper.clientType;
				commands[1] = "{\"userid\":\""
						+ activity.userId + "\"}";
				commands[2] = NfcCardHelper.cardId;
				commands[3] = NfcCardHelper.deviceId + "";
				commands[4] = "0";
				commands[5] = result;
				commands[6] = "username,cardnum,orderstep";
				commands[7] = "";
				commands[8] = "";
				commands[9] = "02";
				commands[10] = "";
				commands[11] = "";
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildQueryRequest(commands);
				// A sessionAction that matches no branch sends nothing.
				activity.requestSender.sendRequest(activity,activity.mainHandler,"order_recharge_query");
			}
			break;
		case 305:
			if (RechargeActivity.sessionAction.equals("recharge_request")) {
				activity.dismissLoading();
				activity.showHint("lntsdk_recharge_watch_send_fail");
			} else if (RechargeActivity.sessionAction.equals("recharge_init_business")
					|| RechargeActivity.sessionAction.equals("recharge_init")) {
				activity.dismissLoading();
				activity.showRechargeFailOrder();
			} else if(RechargeActivity.sessionAction.equals("recharge_business")){
				// msg.obj must be a non-null Boolean here, or unboxing throws; true marks recharge
				// as started and hands off to onRechargeFinished, returning before dismissLoading.
				if((Boolean) msg.obj){
					NfcCardHelper.logDebug("LINK",
							"=====触发当key成功时，其他某些指令错误=====");
					activity.rechargeStarted = true;
					activity.onRechargeFinished();
					return;
				} 
				// A false value ends loading and opens the complaint dialog.
				activity.dismissLoading();
				activity.showComplaintDialog();
			}
			break;
		}
	}
}

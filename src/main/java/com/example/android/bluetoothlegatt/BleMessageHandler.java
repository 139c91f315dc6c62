/*
 * Turns Handler messages into calls on one BleProviderObserver. handleMessage switches on
 * msg.what, and code 23 hands msg.obj and msg.arg1 to dispatchEvent, which switches again on arg1
 * to report the results of device commands. Each notify method forwards to the observer only when
 * the protected observer field is non-null, so with no observer set an event is consumed and at
 * most logged. Connected and not-connected events go first to the BleDevice returned by the
 * abstract getGattManager, then to the observer. Queued messages are handled on the Looper this
 * handler was bound to when it was constructed.
 */
package com.example.android.bluetoothlegatt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.android.bluetoothlegatt.data.ByteUtils;
import com.example.android.bluetoothlegatt.data.model.DataPacket;
import com.example.android.bluetoothlegatt.data.model.DeviceInfo2;
import com.example.android.bluetoothlegatt.data.model.SportDataItem;
import com.example.android.bluetoothlegatt.data.model.UserInfo2;
import com.example.android.bluetoothlegatt.log.BleLog;

import java.util.List;

/**
 * 手环分发的消息处理类，如果需要把手环的消息反馈给上级，则实现BleProviderObserver接口
 */
public abstract class BleMessageHandler extends Handler {
    /**
     * Built from BleMessageHandler.class rather than getClass(), so subclasses also log under this
     * class's simple name.
     */
    private static final String TAG = BleMessageHandler.class.getSimpleName();
    protected Context context = null;
    /**
     * The single receiver of every callback. It starts as null and nothing in this class assigns
     * it, so until a subclass or same-package code sets it, every notify method is a no-op apart
     * from its logging.
     */
    protected BleProviderObserver observer = null;

    /**
     * 消息处理类构造函数
     *
     * @param context 上下文
     */
    public BleMessageHandler(Context context) {
        // Only the context is stored. The implicit Handler() super call binds this handler to the
        // calling thread's Looper and throws if that thread has none, so construct it on a thread
        // with a prepared Looper.
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so the switch below does all the work.
        super.handleMessage(msg);
        // Codes not listed fall to default and are dropped without any log, unlike unknown arg1
        // values in dispatchEvent, which are logged.
        switch (msg.what) {
            case 16:
                notifyBleUnsupported();
                break;
            case 17:
                notifyScanFinished();
                break;
            case 18:
                notifyDataReady();
                break;
            case 19:
                // 未连接
                notifyNotConnected();
                break;
            case 20:
                // 连接失败
                notifyConnectFailed();
                break;
            case 21:
                notifyDisconnected();
                break;
            case 22:
                notifyConnected();
                break;
            case 23:
                // This is the only case that reads arg1: arg1 selects the branch in dispatchEvent
                // and obj is its payload. For example, what 23 with arg1 4109 and obj Integer 4108
                // ends in notifyOadFailed.
                dispatchEvent(msg.obj, msg.arg1);
                break;
            case 24:
                notifyStopScan();
                break;
            case 26:
                notifySendFailed();
                break;
            case 27:
                // The Integer cast and unboxing happen here, before the observer check, so a null
                // or non-Integer obj throws even when no observer is set.
                notifyUserIdMismatch((Integer) msg.obj);
                break;
            case 28:
                notifyBindFailed();
                break;
            case 30:
                notifyConnecting();
                break;
            case 31:
                // ConnectRunnable sends obtainMessage(31, rssi) with the int autoboxed, so this
                // cast matches. For example, rssi -60 reaches observer.onRssiChanged(-60).
                notifyRssiChanged((Integer) msg.obj);
                break;
            case 32:
                // Code 32 takes the same path as 22, including the GATT manager callback.
                notifyConnected();
                break;
            case 33:
                // A null obj survives the reference cast and reaches the observer as a null
                // device.
                notifyDeviceFound((BluetoothDevice) msg.obj);
                break;
            case 34:
                // For codes 34 to 49 the cast happens inside each notify method, after the
                // observer check, so a mistyped obj only fails once an observer is set.
                notifyBoolOn(msg.obj);
                break;
            case 35:
                notifyBoolOff(msg.obj);
                break;
            case 36:
                notifyFlagOn(msg.obj);
                break;
            case 37:
                notifyFlagOff(msg.obj);
                break;
            case 38:
                notifyIntValue(msg.obj);
                break;
            case 39:
                notifyListValue(msg.obj);
                break;
            case 40:
                notifyUserInfo(msg.obj);
                break;
            case 47:
                notifyDeviceListValue(msg.obj);
                break;
            case 48:
                notifyDeviceInfo(msg.obj);
                break;
            case 49:
                notifyStringValue(msg.obj);
                break;
            case 4107:
                // Codes 4107 to 4109 reach the OAD callbacks directly. The same callbacks are also
                // reachable through code 23 with a matching arg1 and obj.
                notifyOadReady();
                break;
            case 4108:
                notifyOadFailed();
                break;
            case 4109:
                notifyOadFinished();
                break;
            case 4111:
                // The byte[] cast runs here, before the observer check, so a wrong payload type
                // throws even with no observer.
                notifyRawPacket( (byte[])msg.obj );
                break;
            case 4112:
                notifyRawPacketAck( (byte[])msg.obj );
                break;
            case 4113:
                // Both this what value and arg1 4113 under code 23 end in notifyTimeSetSuccess.
                notifyTimeSetSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * 方法分发事件类型
     * 
     * @param obj 消息对象
     * @param data 数据
     */
    private void dispatchEvent(Object obj, int data) {
        // Only the 4150 branch fills this in, so that branch passes the ByteUtils.decode output on
        // instead of the raw bytes.
        byte[] result;
        if (data == 4103) {
            // obj is unboxed to boolean without a type check. true calls notifyBindSuccess, false
            // calls notifyBindFailedAck, and a null or non-Boolean obj throws.
            if ((boolean) obj) {
                BleLog.info(TAG, "手环解绑成功！");
                notifyBindSuccess();
            } else {
                BleLog.info(TAG, "手环解绑失败！");
                notifyBindFailedAck();
            }
        } else if (data == 4107) {
            // Integers other than 4107 and 4108, and any non-Integer payload, are ignored without
            // a log.
            if (obj instanceof Integer) {
                if ((Integer) obj == 4107) {
                    notifyOadReady();
                } else if ((Integer) obj == 4108) {
                    BleLog.info(TAG, "更新OAD失败！");
                    notifyOadFailed();
                }
            }
        } else if (data == 4109) {
            if (obj instanceof Integer) {
                // obj 4109 finishes the update and 4108 fails it, sharing the failure path with
                // the 4107 branch. Any other value is dropped.
                if ((Integer) obj == 4109) {
                    notifyOadFinished();
                } else if ((Integer) obj == 4108) {
                    BleLog.info(TAG, "更新OAD过程中失败！");
                    notifyOadFailed();
                }
            }
        } else if (data == 262) {
            if (obj instanceof Integer) {
                // The Integer payload picks the binding stage: 4102 is step 1, 4099 is step 2, and
                // 4101 and 4100 are the two continue callbacks. Other values do nothing.
                if ((Integer) obj == 4102) {
                    notifyBindStep1();
                } else if ((Integer) obj == 4099) {
                    notifyBindStep2();
                } else if ((Integer) obj == 4101) {
                    notifyBoundContinue();
                } else if ((Integer) obj == 4100) {
                    notifyBoundContinue2();
                }
            }
        } else if (data == 4142) {
            if (obj instanceof String) {
                // A payload beginning with the characters 4143 counts as an acknowledgement and
                // its text is not forwarded. For example, "414301" calls notifyCommandAck, while
                // "0102" goes to notifyStringReceived.
                if (((String) obj).startsWith("4143")) {
                    notifyCommandAck();
                } else {
                    notifyStringReceived((String) obj);
                }
            }
        } else if (data == 25) {
            // The log runs for any obj, but only an Integer payload reaches notifySportData.
            BleLog.debug(TAG, "剩余指令条数...");
            if (obj instanceof Integer) {
                notifySportData((Integer) obj);
            }
        } else if (data == 4098) {
            // The branches for 4098, 261 and 4126 ignore obj and send the observer a bare signal.
            notifyBatteryInfo();
        } else if (data == 4104) {
            BleLog.debug(TAG, ".................0x13 0x13.................");
            // Unlike the Integer and String branches, the cast has no instanceof check, so a wrong
            // type throws ClassCastException here. A null obj passes through as a null packet.
            notifyDataPacket((DataPacket) obj);
        } else if (data == 4151) {
            notifyDataPacketAck((DataPacket) obj);
        } else if (data == 4097) {
            // The cast is unchecked. Only the List type is verified here, and element types are
            // checked only when the observer reads the items.
            notifySportList((List<SportDataItem>) obj);
        } else if (data == 261) {
            notifyDataSync();
        } else if (data == 4126) {
            notifyOtaComplete();
        } else if (data == 4113) {            
            notifyTimeSetSuccess(); // 时间已经设置到手环上
        } else if (data == 4114) {
            BleLog.debug(TAG, "时间设置失败");
            notifyTimeSetFailed();
        } else if ( data == 4130) {
            BleLog.debug(TAG, "消息提醒设置成功");
            notifyAlarmSet();
        } else if ( data == 4131) {
            BleLog.debug(TAG, "消息提醒设置失败");
            notifyAlarmFailed();
        } else if (data == 4117) {
            BleLog.debug(TAG, "闹钟提醒设置成功");
            notifyRingSet();
        } else if (data == 4118) {
            BleLog.debug(TAG, "闹钟提醒设置失败"); 
            notifyRingFailed(); 
        } else if (data == 4119) {
            BleLog.debug(TAG, "久坐提醒设置成功");
            notifySitSet();
        } else if (data == 4120) {
            BleLog.debug(TAG, "久坐提醒设置失败");
            notifySitFailed();
        } else if (data == 4121) {
            BleLog.debug(TAG, "抬手设置成功");
            notifyWristSet();
        } else if (data == 4122) {
            BleLog.debug(TAG, "抬手设置fail");
            notifyWristFailed();
        } else if (data == 4105) {
            BleLog.debug(TAG, "身体信息设置成功");
            notifyBodyInfoSet();
        } else if (data == 4106) {
            BleLog.debug(TAG, "身体信息设置fail");           
            notifyBodyInfoFailed();
        } else if (data == 4140) {
            BleLog.debug(TAG, "重置步数设置成功");
            notifyStepsResetSet();
        } else if (data == 4141) {
            BleLog.debug(TAG, "重置步数设置失败");
            notifyStepsResetFailed();
        } else if (data == 4123) {
            BleLog.debug(TAG, "省电模式设置成功");
            notifyPowerSaveSet();
        } else if (data == 4124) {
            BleLog.debug(TAG, "省电模式设置失败");
            notifyPowerSaveFailed();
        } else if (data == 4145) {
            BleLog.debug(TAG, "名称设置成功");
            notifyNameSet();
        } else if (data == 4146) {
            BleLog.debug(TAG, "名称设置失败");
            notifyNameFailed();
        } else if (data == 41) {
            // obj is unboxed to boolean without a check, as in the 4103 branch. true leads to
            // notifyWearStateOn.
            if ((boolean) obj) {
                notifyWearStateOn(); // 手环佩戴状态
            } else {
                notifyWearStateOff(); // 手环佩戴状态
            }
        } else if (data == 4149) {
            // The bytes pass through undecoded. Compare the 4150 branch, which decodes them first.
            notifyBytes((byte[]) obj);
        } else if (data == 4150) {
            // The decode runs before any observer check, so it happens even when no observer is
            // set. A non-byte[] obj throws on the cast.
            result = ByteUtils.decode((byte[]) obj);
            notifyBytesAck(result);
        } else if (data == 4148) {
            // Non-String payloads are dropped without a log.
            if (obj instanceof String) {                
                notifyStringAck((String) obj);
            }
        } else {
            // An unrecognised arg1 is logged at warn level with the code appended, and no observer
            // callback runs.
            BleLog.warn(TAG, "\u672a\u77e5\u7684\u6307\u4ee4\u53cd\u9988\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01" + data);
        }
    }

    /**
     * 通知上级应用停止扫描
     */
    protected void notifyStopScan() {
        // Every notify method shares this guard. With observer null the event is simply dropped;
        // nothing is queued for delivery later.
        if (observer != null) {
            observer.onStopScan();
        }
    }

    /**
     * 到上级应用：Rssi改变了
     * 
     * @param signalStrength 信号强度
     */
    private void notifyRssiChanged(int signalStrength) {
        // Only case 31 calls this, and that case has already unboxed obj to int.
        if (observer != null) {
            observer.onRssiChanged(signalStrength);
        }
    }

    /**
     * 通知上级应用，当前设备已经被搜索到了
     * 
     * @param device 被搜索到的手环设备信息
     */
    protected void notifyDeviceFound(BluetoothDevice device) {
        // The device is passed on unchecked, so a message with no obj delivers null.
        if (observer != null) {
            observer.onDeviceFound(device);
        }
    }

    /**
     * 通知上级应用：连接失败了
     */
    protected void notifyConnectFailed() {
        // The error log runs before the observer check, so a connection failure is logged even
        // with no observer set.
        BleLog.error(TAG, "\u8fde\u63a5\u5931\u8d25\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onConnectFailed();
        }
    }

    /**
     * 通知上级：连接断开了
     */
    protected void notifyDisconnected() {
        BleLog.error(TAG, "\u8fde\u63a5\u65ad\u5f00\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onDisconnected();
        }
    }

    /**
     * 通知上级：已经连接上了
     */
    protected void notifyConnected() {
        BleLog.error(TAG, "\u8fde\u63a5\u6210\u529f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01bleProviderObserver\u662f\u7a7a\uff1f:"
                + (observer == null ? "null" : "\u4e0d\u662f\u7a7a\uff01"));
        // The GATT manager's connected handling runs before the observer sees onConnected.
        // getGattManager is called twice here, once for the check and once for the call.
        if (getGattManager() != null) {
            getGattManager().onGattConnected();
        }
        if (observer != null) {
            observer.onConnected();
        }
    }

    /**
     * 通知：未连接
     */
    private void notifyNotConnected() {
        BleLog.error(TAG, "\u672a\u8fde\u63a5\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        // The device's onGattNotConnected is skipped when getGattManager returns null.
        if (getGattManager() != null) {
            getGattManager().onGattNotConnected();
        }
        // As in notifyConnected, the observer is told only after the GATT manager.
        if (observer != null) {
            observer.onNotConnected();
        }

    }

    /**
     * 通知上级：扫描结束了
     */
    protected void notifyScanFinished() {
        if (observer != null) {
            observer.onScanFinished();
        }
    }

    /**
     * 通知上级：蓝牙不支持
     */
    private void notifyBleUnsupported() {
        // The log comes before the guard, so this event is always recorded.
        BleLog.error(TAG, "\u8bbe\u5907\u4e0d\u652f\u6301BLE\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onBleNotSupported();
        }
    }

    /**
     * 通知上级：数据准备好了
     */
    private void notifyDataReady() {
        if (observer != null) {
            observer.onDataReady();
        }
    }

    /**
     * 通知上级：指令下发失败了
     */
    protected void notifySendFailed() {
        // Logged before the guard, so a failed send is recorded even when nobody observes it.
        BleLog.error(TAG, "\u53d1\u9001\u6307\u4ee4\u5931\u8d25\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onSendFailed();
        }
    }

    /**
     * 通知上级：用户的ID不同
     * 
     * @param errorCode 错误码
     */
    private void notifyUserIdMismatch(int errorCode) {
        // errorCode is the int unboxed in case 27.
        BleLog.error(TAG, "\u7528\u6237ID\u4e0d\u540c\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onUserIdMismatch(errorCode);
        }
    }

    /**
     * 通知上级：绑定设备失败
     */
    private void notifyBindFailed() {
        BleLog.error(TAG, "\u7ed1\u5b9a\u8bbe\u5907\u5931\u8d25\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onBindFailed();
        }
    }

    /**
     * 通知上级：正在连接
     */
    private void notifyConnecting() {
        BleLog.error(TAG, "\u6b63\u5728\u8fde\u63a5\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        if (observer != null) {
            observer.onConnecting();
        }
    }

    /**
     * 通知上级：数据同步完成
     */
    private void notifyDataSync() {
        if (observer != null) {
            observer.onDataSync();
        }
    }

    /**
     * 当指令确认时调用
     */
    public void notifyCommandAck() {
        // This method is public, so a direct call skips the message queue and runs on the caller's
        // thread rather than on the handler's Looper.
        if (observer != null) {
            observer.onCommandAck();
        }
    }

    /**
     * 当字符串回应时调用
     * 
     * @param response 回复
     */
    public void notifyStringReceived(String response) {
        // Also public. dispatchEvent calls it for arg1 4142 payloads that lack the 4143 prefix.
        if (observer != null) {
            observer.onStringReceived(response);
        }
    }

    /**
     * Reached from dispatchEvent when arg1 is 262 and obj is 4102.
     */
    private void notifyBindStep1() {
        if (observer != null) {
            observer.onBindStep1();
        }
    }

    /**
     * Reached when arg1 is 262 and obj is 4099.
     */
    private void notifyBindStep2() {
        if (observer != null) {
            observer.onBindStep2();
        }
    }

    /**
     * Reached when arg1 is 262 and obj is 4101.
     */
    private void notifyBoundContinue() {
        BleLog.debug(TAG, "notifyForBoundContinue");
        if (observer != null) {
            observer.onBoundContinue();
        }
    }

    /**
     * Reached when arg1 is 262 and obj is 4100. It logs the same text as notifyBoundContinue, so
     * the log alone does not show which continue path ran.
     */
    private void notifyBoundContinue2() {
        BleLog.debug(TAG, "notifyForBoundContinue");
        if (observer != null) {
            observer.onBoundContinue2();
        }
    }

    /**
     * Takes Object although its only caller passes an Integer. The cast back to Integer happens
     * inside the guard.
     */
    private void notifySportData(Object obj) {
        BleLog.debug(TAG, "notifyForSportDataProcess");
        if (observer != null) {
            observer.onSportData((Integer) obj);
        }
    }

    /**
     * Reached for arg1 4126; obj is not read.
     */
    private void notifyOtaComplete() {
        if (observer != null) {
            observer.onOtaComplete();
        }
    }

    /**
     * Logs whether an observer is present before the guard, so a packet dropped for lack of an
     * observer still shows in the debug log.
     */
    protected void notifyDataPacket(DataPacket dataPacket) {
        BleLog.debug(TAG, "0x13bleProviderObserver:" + (observer == null ? "null" : "not null"));
        if (observer != null) {
            observer.onDataPacket(dataPacket);
        }
    }

    /**
     * Reached for arg1 4151 with an unchecked DataPacket cast. Unlike 4104, it writes no debug
     * log.
     */
    protected void notifyDataPacketAck(DataPacket dataPacket) {
        if (observer != null) {
            observer.onDataPacketAck(dataPacket);
        }
    }

    /**
     * Reached for arg1 4130 under code 23; obj is not read.
     */
    protected void notifyAlarmSet() {
        if (observer != null) {
            observer.onAlarmSet();
        }
    }

    /**
     * Reached for arg1 4131, the failure code paired with 4130.
     */
    protected void notifyAlarmFailed() {
        if (observer != null) {
            observer.onAlarmFailed();
        }
    }

    /**
     * Reached for arg1 4117.
     */
    protected void notifyRingSet() {
        if (observer != null) {
            observer.onRingSet();
        }
    }

    /**
     * Reached for arg1 4118, the failure code paired with 4117.
     */
    protected void notifyRingFailed() {
        if (observer != null) {
            observer.onRingFailed();
        }
    }

    /**
     * Reached for arg1 4119.
     */
    protected void notifySitSet() {
        if (observer != null) {
            observer.onSitSet();
        }
    }

    /**
     * Reached for arg1 4120, the failure code paired with 4119.
     */
    protected void notifySitFailed() {
        if (observer != null) {
            observer.onSitFailed();
        }
    }

    /**
     * Reached for arg1 4121.
     */
    protected void notifyWristSet() {
        if (observer != null) {
            observer.onWristSet();
        }
    }

    /**
     * Reached for arg1 4122, the failure code paired with 4121.
     */
    protected void notifyWristFailed() {
        if (observer != null) {
            observer.onWristFailed();
        }
    }

    /**
     * Reached for arg1 4105.
     */
    protected void notifyBodyInfoSet() {
        if (observer != null) {
            observer.onBodyInfoSet();
        }
    }

    /**
     * Reached for arg1 4106, the failure code paired with 4105.
     */
    protected void notifyBodyInfoFailed() {
        if (observer != null) {
            observer.onBodyInfoFailed();
        }
    }

    /**
     * 时间已经设置到手环上
     */
    protected void notifyTimeSetSuccess() {
        // The info log sits inside the guard, so nothing is logged when no observer is set.
        // Reached both from what 4113 and from arg1 4113 under code 23.
        if (observer != null) {
            BleLog.info(TAG, "notifyForSetDeviceTimeSucess  bleProviderObserver != null");
            observer.onTimeSetSuccess();
        }
    }

    /**
     * 时间设置失败
     */
    protected void notifyTimeSetFailed() {
        // Unlike the success path, the error log runs before the guard.
        BleLog.error(TAG, "notifyForSetDeviceTimeFail");
        if (observer != null) {
            observer.onTimeSetFailed();
        }
    }

    /**
     * Reached for arg1 4140. It forwards to onResetStepsSet, whose word order differs from this
     * method's name.
     */
    protected void notifyStepsResetSet() {
        if (observer != null) {
            observer.onResetStepsSet();
        }
    }

    /**
     * Reached for arg1 4141 and forwards to onResetStepsFailed.
     */
    protected void notifyStepsResetFailed() {
        if (observer != null) {
            observer.onResetStepsFailed();
        }
    }

    /**
     * Reached for arg1 4123.
     */
    protected void notifyPowerSaveSet() {
        if (observer != null) {
            observer.onPowerSaveSet();
        }
    }

    /**
     * Reached for arg1 4124, the failure code paired with 4123.
     */
    protected void notifyPowerSaveFailed() {
        if (observer != null) {
            observer.onPowerSaveFailed();
        }
    }

    /**
     * Reached for arg1 4145.
     */
    protected void notifyNameSet() {
        if (observer != null) {
            observer.onNameSet();
        }
    }

    /**
     * Reached for arg1 4146, the failure code paired with 4145.
     */
    protected void notifyNameFailed() {
        if (observer != null) {
            observer.onNameFailed();
        }
    }

    /**
     * 通知上级：电池信息
     */
    private void notifyBatteryInfo() {
        // Reached for arg1 4098. The callback carries no values; obj is not read.
        if (observer != null) {
            observer.onBatteryInfo();
        }
    }

    /**
     * 通知上级：运动数据列表
     * 
     * @param list 运动数据列表
     */
    private void notifySportList(List<SportDataItem> list) {
        // The list comes from the unchecked cast in the 4097 branch of dispatchEvent.
        if (observer != null) {
            observer.onSportList(list);
        }
    }

    /**
     * Reached when arg1 is 4103 and obj is true.
     */
    protected void notifyBindSuccess() {
        if (observer != null) {
            observer.onBindSucceeded();
        }
    }

    /**
     * Reached when arg1 is 4103 and obj is false.
     */
    private void notifyBindFailedAck() {
        if (observer != null) {
            observer.onBindFailedAck();
        }
    }

    /**
     * Reached from what 4107 and from arg1 4107 when obj is 4107.
     */
    private void notifyOadReady() {
        if (observer != null) {
            observer.onOadReady();
        }
    }

    /**
     * Reached from what 4111. The array is handed over as is, with no decoding here.
     */
    private void notifyRawPacket(byte[] rawPacket) {
        if (observer != null) {
            observer.onRawPacket(rawPacket);
        }
    }

    /**
     * Three routes lead here: what 4108, or arg1 4107 or 4109 with obj 4108.
     */
    private void notifyOadFailed() {
        if (observer != null) {
            observer.onOadFailed();
        }
    }

    /**
     * Reached from what 4109, or from arg1 4109 when obj is 4109.
     */
    private void notifyOadFinished() {
        if (observer != null) {
            observer.onOadFinished();
        }
    }

    /**
     * Reached from what 4112. The array is passed on without decoding.
     */
    private void notifyRawPacketAck(byte[] rawPacket) {
        if (observer != null) {
            observer.onRawPacketAck(rawPacket);
        }
    }

    /**
     * Reached from what 34. The unboxing happens inside the guard, so a null obj throws
     * NullPointerException only when an observer is set.
     */
    protected void notifyBoolOn(Object obj) {
        if (observer != null) {
            observer.onBoolOn((boolean) obj);
        }
    }

    /**
     * Reached from what 35, with the same unboxing rule as notifyBoolOn.
     */
    protected void notifyBoolOff(Object obj) {
        if (observer != null) {
            observer.onBoolOff((boolean) obj);
        }
    }

    /**
     * Reached from what 36. The boolean unboxing happens only once an observer is set.
     */
    private void notifyFlagOn(Object obj) {
        if (observer != null) {
            observer.onFlagOn((boolean) obj);
        }
    }

    /**
     * Reached from what 37, with the same unboxing rule as notifyFlagOn.
     */
    private void notifyFlagOff(Object obj) {
        if (observer != null) {
            observer.onFlagOff((boolean) obj);
        }
    }

    /**
     * Reached when arg1 is 41 and obj is true.
     */
    protected void notifyWearStateOn() {
        if (observer != null) {
            observer.onWearOn();
        }
    }

    /**
     * Reached when arg1 is 41 and obj is false.
     */
    protected void notifyWearStateOff() {
        if (observer != null) {
            observer.onWearOff();
        }
    }

    /**
     * Reached from what 38. Because the observer takes an Integer, nothing is unboxed and a null
     * obj passes through as null.
     */
    private void notifyIntValue(Object obj) {
        if (observer != null) {
            observer.onIntValue((Integer) obj);
        }
    }

    /**
     * Reached from what 49. A null obj passes the String cast as null.
     */
    protected void notifyStringValue(Object obj) {
        if (observer != null) {
            observer.onStringValue((String) obj);
        }
    }

    /**
     * Reached from what 39. The List cast is unchecked, so elements are not verified as UserInfo2
     * here.
     */
    private void notifyListValue(Object obj) {
        if (observer != null) {
            observer.onUserInfoList((List<UserInfo2>) obj);
        }
    }

    /**
     * Reached from what 40. A non-UserInfo2 obj throws on the cast, but only when an observer is
     * set.
     */
    private void notifyUserInfo(Object obj) {
        if (observer != null) {
            observer.onUserInfo((UserInfo2) obj);
        }
    }

    /**
     * Reached from what 47, with an unchecked cast to List of DeviceInfo2.
     */
    private void notifyDeviceListValue(Object obj) {
        if (observer != null) {
            observer.onDeviceList((List<DeviceInfo2>) obj);
        }
    }

    /**
     * Reached from what 48. The cast runs only inside the guard.
     */
    private void notifyDeviceInfo(Object obj) {
        if (observer != null) {
            observer.onDeviceInfo((DeviceInfo2) obj);
        }
    }

    /**
     * Reached for arg1 4149 with the raw, undecoded array.
     */
    protected void notifyBytes(byte[] obj) {
        if (observer != null) {
            observer.onBytes(obj);
        }
    }

    /**
     * Reached for arg1 4150 with the array returned by ByteUtils.decode.
     */
    protected void notifyBytesAck(byte[] obj) {
        if (observer != null) {
            observer.onBytesAck(obj);
        }
    }

    /**
     * Reached for arg1 4148, and only when obj is a String.
     */
    protected void notifyStringAck(String obj) {
        if (observer != null) {
            observer.onStringAck(obj);
        }
    }
    
    /**
     * 获取设备操纵对象
     * 
     * @return 当前连接的GATT管理对象
     */
    protected abstract BleDevice getGattManager();

    /**
     * 手环观察者接口类
     */
    public interface BleProviderObserver {

        /**
         * 当扫描结束时被调用
         */
        void onScanFinished();

        /**
         * 当Rssi变化时被调用
         * 
         * @param rssi 信号强度
         */
        void onRssiChanged(int rssi);

        /**
         * 当搜到设备时被调用
         * 
         * @param device 被搜索到的设备详情
         */
        void onDeviceFound(BluetoothDevice device);

        /**
         * 当连接失败时被调用
         */
        void onConnectFailed();

        /**
         * 当连接成功时被调用
         */
        void onConnected();

        /**
         * 当断开时被调用
         */
        void onDisconnected();

        /**
         * 当蓝牙不被支持时则调用
         */
        void onBleNotSupported();

        /**
         * 当已经停止搜索时调用
         */
        void onStopScan();

        /**
         * 当指令发送失败时调用
         */
        void onSendFailed();

        /**
         * 绑定成功时调用
         */
        void onBindSucceeded();

        /**
         * 绑定失败时调用
         */
        void onBindFailedAck();

        /**
         * 当设置消息提醒成功回调
         */
        void onAlarmSet();

        /**
         * 当设置消息提醒失败回调
         */
        void onAlarmFailed();

        /**
         * 当设置闹钟提醒成功回调
         */
        void onRingSet();

        /**
         * 当设置闹钟提醒失败回调
         */
        void onRingFailed();

        /**
         * 设置久坐提醒成功回调
         */
        void onSitSet();

        /**
         * 设置久坐提醒失败回调
         */
        void onSitFailed();

        /**
         * 设置抬手成功回调
         */
        void onWristSet();

        /**
         * 设置抬手失败回调
         */
        void onWristFailed();

        /**
         * 设置身体数据成功回调
         */
        void onBodyInfoSet();

        /**
         * 设置身体数据失败回调
         */
        void onBodyInfoFailed();

        /**
         * 当设置重置步数成功回调
         */
        void onResetStepsSet();

        /**
         * 当设置重置步数失败回调
         */
        void onResetStepsFailed();

        /**
         * 当设置省电模式成功回调
         */
        void onPowerSaveSet();

        /**
         * 当设置省电模式失败回调
         */
        void onPowerSaveFailed();

        /**
         * 绑定状态回调（第一步）
         */
        void onBindStep1();

        /**
         * 绑定状态回调（第二步）
         */
        void onBindStep2();

        /**
         * 绑定继续回调
         */
        void onBoundContinue();

        /**
         * 绑定继续回调（第二种）
         */
        void onBoundContinue2();

        /**
         * 指令确认时回调
         */
        void onCommandAck();

        /**
         * 当获得字符串回应时回调
         * 
         * @param response 回复
         */
        void onStringReceived(String response);

        /**
         * 运动数据获得后的回调
         * 
         * @param number 运动数据条数
         */
        void onSportData(Integer number);

        /**
         * 当数据同步完成时调用
         */
        void onDataSync();

        /**
         * 当更新完成时调用
         */
        void onOtaComplete();

        /**
         * 电池信息
         */
        void onBatteryInfo();

        /**
         * 运动数据列表
         * 
         * @param items 运动数列表
         */
        void onSportList(List<SportDataItem> items);

        /**
         * 当设置名称成功回调
         */
        void onNameSet();

        /**
         * 当设置名称失败回调
         */
        void onNameFailed();

        /**
         * 当设置完时间时确认回调
         */
        void onTimeSetSuccess();

        /**
         * 时间同步失败
         */
        void onTimeSetFailed();

        /**
         * 当佩戴上手环时回调
         */
        void onWearOn();

        /**
         * 当正在连接手环时
         */
        void onConnecting();

        /**
         * 布尔值回调
         * 
         * @param isBond 布尔值
         */
        void onBoolOn(boolean isBond);

        /**
         * 布尔值回调
         * 
         * @param isBond 布尔值
         */
        void onBoolOff(boolean isBond);

        /**
         * 布尔值回调
         * 
         * @param isWearOn 布尔值
         */
        void onFlagOn(boolean isWearOn);

        /**
         * 布尔值回调
         * 
         * @param isWearOn 布尔值
         */
        void onFlagOff(boolean isWearOn);

        /**
         * 接到Integer回调时
         * 
         * @param intValue Integer值
         */
        void onIntValue(Integer intValue);

        /**
         * 当接受到用户列表信息时调用
         * 
         * @param userInfoList 用户信息
         */
        void onUserInfoList(List<UserInfo2> userInfoList);

        /**
         * 当接收到用户信息时调用
         * 
         * @param userInfo 用户信息
         */
        void onUserInfo(UserInfo2 userInfo);

        /**
         * 当接收到设备列表时调用
         * 
         * @param devices 设备信息列表
         */
        void onDeviceList(List<DeviceInfo2> devices);

        /**
         * 当接收到某个设备信息时调用
         * 
         * @param deviceInfo 设备信息
         */
        void onDeviceInfo(DeviceInfo2 deviceInfo);

        /**
         * 当接收到反馈的字符串数据时调用
         * 
         * @param data 反馈数据
         */
        void onStringValue(String data);

        /**
         * 字符串回应
         * 
         * @param data 回应数据
         */
        void onStringAck(String data);

        /**
         * 当接收到透传数据时回调
         * 
         * @param byteArr 数据包
         */
        void onRawPacket(byte[] byteArr);

        /**
         * 透传数据确认后回调
         * 
         * @param byteArr 数据包
         */
        void onRawPacketAck(byte[] byteArr);

        /**
         * 回调数据包解析结果
         * 
         * @param packet 数据包
         */
        void onDataPacket(DataPacket packet);

        /**
         * 数据包被校验确认后回调
         * 
         * @param packet 数据包
         */
        void onDataPacketAck(DataPacket packet);

        /**
         * 错误码回调，用户ID不同
         * 
         * @param errorCode 错误码
         */
        void onUserIdMismatch(int errorCode);

        /**
         * 未连接时回调
         */
        void onNotConnected();

        /**
         * 数据准备好时回调
         */
        void onDataReady();

        /**
         * 绑定设备失败时回调
         */
        void onBindFailed();

        /**
         * 当未佩戴手环时回调
         */
        void onWearOff();

        /**
         * OAD更新就绪时回调
         */
        void onOadReady();

        /**
         * OAD更新失败时回调
         */
        void onOadFailed();

        /**
         * OAD更新结束时回调
         */
        void onOadFinished();

        /**
         * 当接收到字节数据时回调
         * 
         * @param byteArr 数据
         */
        void onBytes(byte[] byteArr);

        /**
         * 字节数据确认后回调
         * 
         * @param byteArr 数据
         */
        void onBytesAck(byte[] byteArr);
    }
}

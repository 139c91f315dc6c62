/*
 * Watches the SMS provider and reacts when the count of matching inbox messages rises above the
 * count saved in BleSettings. It then pushes the newest SMS to the BleManager3 target handler and,
 * when K3 has a content type and the proxy is connected, to the device through
 * BluetoothManager2.sendSmsMessage. getRecentSms reads the newest message across all SMS folders
 * into the [time, number, body] array those callers index.
 */
package com.cymetro.bluetoothmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;

public class SmsObserver extends ContentObserver {

    private Cursor cursor = null;
    private int smsReceiveNum = -1;
    private Context context;

    public SmsObserver(Handler handler, Context context) {
        super(handler);

        this.context = context;
    }

    public static String[] getRecentSms() {
        String[] data = new String[3];
        String SMS_URI_ALL = "content://sms/";

        ContentResolver cr = BluetoothManager2.getApplication().getContentResolver();
        Cursor c = cr.query(Uri.parse(SMS_URI_ALL), null, null, null,
                "date desc");
        // When there are no messages the cursor is empty and every slot of data stays null.
        if (c.moveToFirst()) {
            data[1] = c.getString(c.getColumnIndex("address"));
            data[0] = c.getString(c.getColumnIndex("date"));
            data[2] = c.getString(c.getColumnIndex("body"));
        }
        c.close();
        return data;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            Log.e("dev", "监听短信数据库改变的广播");
            // Counts inbox rows with type 1 and status -1. The count(*) projection returns a
            // single row, so only column 0 is read.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"count(*)"}, "type=? and status=?",
                    new String[]{"1", "-1"}, "date desc");
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.isFirst()) {
                    int _smsReceiveNum = cursor.isNull(0) ? -1 : cursor.getInt(0);
                    int preNum = BleSettings.getInstance().getSmsReceiveNum();
                    // The new count is saved before the comparison, so each increase is reported
                    // once: preNum 5 and a count of 6 sends, and a later change that still counts
                    // 6 does not. A drop lowers the baseline.
                    BleSettings.getInstance().setSmsReceiveNum(_smsReceiveNum);

                    // 短信数量增加
                    if (_smsReceiveNum > preNum) {
                        Message msg = new Message();
                        msg.what = "k7_message_push".hashCode();

                        Bundle bundle = new Bundle();
                        bundle.putStringArray("data", getRecentSms());

                        msg.setData(bundle);
                        msg.arg1 = 2;
                        BleManager3.getInstance().getTargetHandler().sendMessage(msg);

                        if (!"".equals(BleSettings.getInstance().getContentType("K3"))) {
                            if (BleManager3.getInstance().isProxyConnected()) {
                                // getRecentSms is queried again here, so the device receives
                                // whatever message is newest at this moment.
                                BluetoothManager2.getInstance().sendSmsMessage(getRecentSms(), 0);
                                Log.e("dev", "监听短信 蓝牙连接了 准备发送短信");
                            } else {
                                Log.e("dev", "监听短信 蓝牙没有连接  不发送");
                            }
                        }
                    }
                }
            } else {
                Log.e("dev", "监听短信 cursor is  null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dev", "监听短信 保存了" + e.toString());
        } finally {
            // This closes the cursor from this call only; getRecentSms closes its own cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

package com.sydatix.datamanager.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.ota.state.OtaState;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.datamanager.entity.DataRecord;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * Service-side K3 firmware update of BlueToothService. While the update screen is open
 * (BleCommands.setNeedSendOtaInfo, which sets the Gs flag) and the server's version is newer than
 * the watch's, the image is downloaded, the watch is asked where it stands (command 15), and the
 * image goes out from there in blocks of 240 bytes (command 120), each one after the watch took
 * the last. Each state, version and OTA event goes to the main process as
 * "ACTION_OTA_UPDATE_INFO" with a DataRecord under "data": dataNote the device version, dataName
 * the server version, dataStatus the bytes sent, dataType the image size and dataTime the progress
 * in tenths of a percent.
 */
public class BluetoothCallback {

    private static final int BLOCK = 240;

    private Messenger replyMessenger;
    private boolean gsEnabled;
    private NetUpdateInfo netVersion;
    private Dev_Info_Struct_K3 devInfo;
    /** The image being sent (null when none is), its CRC, the bytes the watch holds and the image size. */
    private byte[] image;
    private int crc;
    private int sent;
    private int total;
    private boolean downloading;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setReplyMessenger(Messenger replyMessenger) {
        this.replyMessenger = replyMessenger;
    }

    public void setGsEnabled(boolean enabled) {
        this.gsEnabled = enabled;
        startOta();
    }

    public void onStateChanged() {
        forward();
    }

    public void onVersionInfo(NetUpdateInfo netVersion, Dev_Info_Struct_K3 devInfo) {
        this.netVersion = netVersion;
        this.devInfo = devInfo;
        startOta();
        forward();
    }

    /** The watch took the last block (1) or the link gave up on it (0: ask the watch again). */
    public void onOtaSendResult(int result) {
        if (image != null) {
            if (result == 1) {
                sent = Math.min(total, sent + BLOCK);
                sendBlock();
            } else {
                BleManager3.getInstance().getSender().requestOtaState();
            }
        }
        forward();
    }

    /** Where the watch stands: the image goes on from the bytes it holds. */
    public void onOtaState(OtaState state) {
        if (image != null) {
            sent = Math.min(total, state.getReceived());
            sendBlock();
        }
        forward();
    }

    /** The watch did not answer the state request: the update stops. */
    public void onOtaStateResult(int result) {
        if (result == 0) {
            image = null;
        }
        forward();
    }

    private void startOta() {
        if (!gsEnabled || downloading || image != null || netVersion == null || devInfo == null
                || !AppUtil.isVersionOlder(devInfo.getSoftwareVer(), netVersion.getVersion())) {
            return;
        }
        downloading = true;
        final String url = netVersion.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        bytes = out.toByteArray();
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e("ble_dev", "OTA image not downloaded", e);
                }
                final byte[] downloaded = bytes;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (downloaded != null && downloaded.length > 0) {
                            image = downloaded;
                            crc = CrcUtil.calculateCrc(downloaded);
                            total = downloaded.length;
                            sent = 0;
                            BleManager3.getInstance().getSender().requestOtaState();
                        }
                    }
                });
            }
        }).start();
    }

    /** The block at the bytes the watch holds; once it holds them all the update is done. */
    private void sendBlock() {
        if (sent >= total) {
            image = null;
            return;
        }
        BleManager3.getInstance().getSender().sendOtaData(crc, total, sent / BLOCK,
                Arrays.copyOfRange(image, sent, Math.min(total, sent + BLOCK)));
    }

    private void forward() {
        if (!gsEnabled || replyMessenger == null) {
            return;
        }
        DataRecord record = new DataRecord();
        record.setDataStatus(sent);
        record.setDataType(total);
        record.setDataTime(total == 0 ? 0 : sent * 1000L / total);
        if (devInfo != null) {
            record.setDataNote(devInfo.getSoftwareVer());
        }
        if (netVersion != null) {
            record.setDataName(netVersion.getVersion());
        }
        Message msg = Message.obtain();
        msg.what = "ACTION_OTA_UPDATE_INFO".hashCode();
        Bundle data = new Bundle();
        data.putSerializable("data", record);
        msg.setData(data);
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("ble_dev", "OTA info not delivered", e);
        }
    }
}

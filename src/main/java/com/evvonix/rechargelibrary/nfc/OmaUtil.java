/*
 * Reaches a secure element through the Open Mobile API: connectService binds SEService, and
 * openChannel opens a session and logical channel to NfcConfig.aidApp. transmitApdus then sends
 * the commands, and closeChannel releases the channel and session. All state lives in static
 * fields of NfcCardHelper. connectService must have connected (message 109) before openChannel
 * runs, and openChannel must succeed before transmitApdus. Results reach callers as handler
 * messages, with the hex answers in NfcCardHelper.entries.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.se.omapi.Reader;
import android.se.omapi.SEService;

import com.evvonix.nfc.NfcConfig;

import java.util.concurrent.Executor;

/**
 * SIM / eSE（203）经 Open Mobile API 的通道
 */
public class OmaUtil {

    /**
     * 连接 SE 服务，连上后发 109
     */
    public static void connectService(Context context, final Handler handler) {
        // Runs the service callbacks on the handler's thread, so 109 is sent from there.
        Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        NfcCardHelper.seService = new SEService(context, executor, new SEService.OnConnectedListener() {
            @Override
            public void onConnected() {
                handler.sendEmptyMessage(109);
            }
        });
    }

    /**
     * 在第一个有卡的读卡器上打开交通卡应用的逻辑通道
     */
    public static void openChannel() throws Exception {
        for (Reader reader : NfcCardHelper.seService.getReaders()) {
            if (reader.isSecureElementPresent()) {
                NfcCardHelper.openSession = reader.openSession();
                try {
                    NfcCardHelper.openChannel = NfcCardHelper.openSession.openLogicalChannel(NfcConfig.aidApp);
                } catch (Exception e) {
                    // An error while opening stops the search: the session is closed and the error
                    // passed on without trying other readers.
                    NfcCardHelper.openSession.close();
                    NfcCardHelper.openSession = null;
                    throw e;
                }
                if (NfcCardHelper.openChannel != null) {
                    return;
                }
                // A null channel moves the search on to the next reader whose element is present.
                NfcCardHelper.openSession.close();
                NfcCardHelper.openSession = null;
            }
        }
        throw new IllegalStateException("no secure element");
    }

    /**
     * 依次发送指令，应答存入 entries；完成发 304，出错发 305
     */
    public static void transmitApdus(Handler handler, byte[][] apdus) {
        Message message = new Message();
        try {
            // A fresh array on each call holds one hex answer per command, in order; after an
            // error, the later slots stay null.
            NfcCardHelper.entries = new String[apdus.length];
            for (int i = 0; i < apdus.length; i++) {
                NfcCardHelper.entries[i] = NfcCardHelper.bytesToHex(NfcCardHelper.openChannel.transmit(apdus[i]));
            }
            message.what = 304;
        } catch (Exception e) {
            NfcCardHelper.logDebug("LNT", "oma transmit error " + e);
            message.what = 305;
        }
        // Exactly one message is sent per call, whether the commands succeed or not.
        handler.sendMessage(message);
    }

    public static void closeChannel() {
        // The channel is closed before its session, and each field is nulled, so a repeated call
        // does nothing.
        if (NfcCardHelper.openChannel != null) {
            NfcCardHelper.openChannel.close();
            NfcCardHelper.openChannel = null;
        }
        if (NfcCardHelper.openSession != null) {
            NfcCardHelper.openSession.close();
            NfcCardHelper.openSession = null;
        }
    }
}

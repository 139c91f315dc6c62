package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;

/**
 * Test-side K3: what the watch's link reports to the app when the watch has taken (or refused) a
 * command the app sent, for screens whose tests do not open the RFCOMM link itself.
 */
public final class K3Answers {

    private K3Answers() {
    }

    /** The watch acknowledged (ok) or the link gave up on (!ok) the block holding this command. */
    public static void answer(Send_BaseStruct sent, boolean ok) {
        DataTask task = DataTask.of(sent.getType(), sent.getCommand(), sent.toBytes());
        task.setParameters(sent);
        answer(task, ok);
    }

    /** The same for a command the app queues as bare bytes (type 2). */
    public static void answer(int command, byte[] payload, boolean ok) {
        answer(DataTask.of((short) 2, (short) command, payload), ok);
    }

    private static void answer(DataTask task, boolean ok) {
        ChunkReceiver link = new ChunkReceiver(BleManager3.getInstance());
        DataSender queue = new DataSender(new BlockSender(null));
        if (ok) {
            link.onSent(queue, task);
        } else {
            link.onError(queue, task);
        }
    }
}

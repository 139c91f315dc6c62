/*
 * Receives block results from BlockSender for a DataSender and rolls them up into whole DataTasks.
 * A block error retries or fails the task, and only the task's last block completes it. Blocks the
 * device sent on its own are passed on through onGiveUp with no task.
 */
package com.cymetro.bluetoothmanager.transfer;

class DataCallback implements BlockSender.BlockListener {
    final DataSender owner;

    DataCallback(DataSender sender) {
        this.owner = sender;
    }

    @Override
    public void onError(TransmitQueue from, Unit block) {
        // The task is looked up in the sender's map under the block's id; a miss just lets the
        // block queue continue.
        DataTask data = (DataTask) owner.sentUnits.get(block.getId());
        if (data != null) {
            owner.retryOrFail(data);
        } else {
            from.checkAndSendNext();
        }
    }

    @Override
    public void onSent(TransmitQueue from, Unit block) {
        DataTask data = (DataTask) owner.sentUnits.get(block.getId());
        if (data != null) {
            // An earlier block only advances the block queue to the next block of the same task.
            if (data.isLast(block)) {
                owner.sentUnits.remove(block.getId());
                owner.setSendFinished(true);
                from.removeUnit(data.getDataType(), data.getSubType());
                if (owner.listener != null) {
                    owner.listener.onSent(owner, data);
                }
            } else {
                from.checkAndSendNext();
            }
        } else {
            from.checkAndSendNext();
        }
    }

    @Override
    public void onReceived(TransmitQueue from, Unit block) {
        if (owner.listener != null) {
            owner.listener.onGiveUp(owner, null, (DataBlock) block);
        }
    }
}

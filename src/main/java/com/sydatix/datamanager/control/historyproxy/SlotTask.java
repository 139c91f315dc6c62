/*
 * Runs the task held in one LimitedExecutor slot, reading it from runningTasks when it starts. In
 * a finally block it calls startSlot, so the slot is refilled or cleared even if the task throws.
 */
package com.sydatix.datamanager.control.historyproxy;

class SlotTask implements Runnable {
    final LimitedExecutor owner;
    final int slot;

    SlotTask(LimitedExecutor outerInstance, int slot) {
        this.owner = outerInstance;
        this.slot = slot;
    }

    @Override
    public void run() {
        try {
            Runnable runnable = owner.runningTasks[slot];
            runnable.run();
        } finally {
            owner.startSlot(slot);
        }
    }
}

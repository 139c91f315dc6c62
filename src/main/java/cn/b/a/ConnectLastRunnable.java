/*
 * Runs on the main looper after the collect window and connects to the strongest collected device.
 */
package cn.b.a;

final class ConnectLastRunnable implements Runnable {
    private ScanFinishListener owner;

    ConnectLastRunnable(ScanFinishListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 连接到信号最强的设备
        owner.controller.listener.onIdle();
        // pollLastEntry removes the highest RSSI key. The map is then cleared so the next scan
        // starts empty.
        owner.controller.devices.pollLastEntry().getValue().connectGatt(owner.context, false, owner.controller.gatt);
        owner.controller.devices.clear();
    }
}

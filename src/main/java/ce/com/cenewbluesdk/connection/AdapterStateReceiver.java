/*
 * Listens for Bluetooth adapter broadcasts, logs a fixed text for each of the four known adapter
 * states, and when the adapter reports it is on, hands the manager's pendingConnectState back to
 * its setState. It reads that field from the BleTransport it was built with and keeps no state of
 * its own.
 */
package ce.com.cenewbluesdk.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AdapterStateReceiver extends BroadcastReceiver {

    final BleTransport manager;

    AdapterStateReceiver(final BleTransport manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra yields 0, which matches none of the four adapter constants, so
                // it falls to the default branch and nothing is logged or applied.
                final int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                final String stateString;
                switch (adapterState) {
                    case BluetoothAdapter.STATE_OFF:
                        stateString = "蓝牙已关闭";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        stateString = "蓝牙正在关闭";
                        break;
                    case BluetoothAdapter.STATE_ON:
                        stateString = "蓝牙已开启，开始连接";
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        stateString = "蓝牙正在开启";
                        break;
                    default:
                        stateString = null;
                        break;
                }
                // Unknown states leave stateString null and are not logged.
                if (stateString != null) {
                    Log.i("YAN_registerBlue",stateString);
                }
                // Once the adapter is on, the pending state is applied again.
                if (adapterState == BluetoothAdapter.STATE_ON) {
                    manager.setState(manager.pendingConnectState);
                }
                break;
            default:
                break;
        }
    }
}

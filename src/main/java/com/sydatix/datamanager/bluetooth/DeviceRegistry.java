/*
 * Keeps one process-wide table of device sessions keyed by an address or device-kind string, plus
 * helpers that act on a device by kind. addSession creates a session and getSession fetches it.
 * linkChanged sets a session's mode from a link-change code. Each session also tracks transfer
 * progress against a running total and holds values keyed by class name. sendCommand and
 * disconnectDevice hand their strings to BleSettings, and disconnectDevice then runs a step
 * specific to the kind.
 */
package com.sydatix.datamanager.bluetooth;

import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.UserInfoController;

import java.util.HashMap;
import java.util.Map;

import ce.com.cenewbluesdk.device.DeviceManager;

public class DeviceRegistry {
    /**
     * getInstance creates this lazily and is synchronized, so concurrent first calls share one
     * registry.
     */
    private static DeviceRegistry instance;

    /**
     * Calling addSession again with the same key replaces the session, which drops its counter,
     * progress and attributes.
     */
    Map<String, DeviceSession> sessions = new HashMap<>();

    public static synchronized DeviceRegistry getInstance() {
        if (instance == null) {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    public class DeviceSession {
        @Deprecated
        String address;

        @Deprecated
        String name;

        public int total;

        public int progress;

        /**
         * Counts how often mode 2 was set since the last mode 0; the mode itself starts at 1.
         */
        int counter = 0;

        int mode = 1;

        Map<String, Object> attributes = new HashMap<>();

        private long timestamp = 0;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public DeviceSession() {
            setTimestamp(DateUtils.currentMillis());
        }

        /**
         * The key is the class's full name, so each class holds one value and a later put replaces
         * it. The value isn't checked against clazz, and getAttribute casts it to T, returning
         * null if nothing was stored.
         */
        public <T> void putAttribute(Class<T> clazz, Object value) {
            attributes.put(clazz.getName(), value);
        }

        public <T> T getAttribute(Class<T> clazz) {
            Log.d("rd65", clazz.getName());
            return (T) attributes.get(clazz.getName());
        }

        public void clearAttributes() {
            attributes.clear();
        }

        public int getMode() {
            return mode;
        }

        // Mode 2 increments the counter, mode 0 resets it.
        public void setMode(int mode) {
            this.mode = mode;
            if (mode == 2) {
                counter++;
            } else if (mode == 0) {
                counter = 0;
            }
        }

        public int getCounter() {
            return counter;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getTotal() {
            return total;
        }

        private void setTotal(int total) {
            this.total = total;
        }

        // The total only grows with positive progress; non-positive progress resets it.
        public void setProgress(int progress) {
            // Example: with total 0, setProgress(30) sets total 30. Then setProgress(20) keeps
            // total 30, giving getPercent 66. Then setProgress(0) sets total 0, so getPercent
            // returns 0.
            if (progress <= 0) {
                this.setTotal(progress);
            } else if (this.getTotal() <= progress) {
                this.setTotal(progress);
            }
            this.progress = progress;
        }

        public int getPercent() {
            // The zero-total check avoids division by zero, and integer division truncates. 100 *
            // progress exceeds int range once progress passes 21474836.
            return total == 0 ? 0 : 100 * progress / total;
        }
    }


    public void sendCommand(String address, String json) {
        BleSettings.getInstance().saveAddress(address, json);
    }

    public void disconnectDevice(String address){
        BleSettings.getInstance().saveAddress("", address);
        // A null address throws NullPointerException at this switch. "K1" and any other kind do
        // nothing beyond the saveAddress call.
        switch (address) {
            case "SPORT":
                DeviceManager.getInstance().getProxy().disconnect();
                DeviceManager.getInstance().getProxy().saveSetting("");
                break;
            case "K3":
                BleCommands.reconnectBluetooth();
                break;
            case "SCALE":
                UserInfoController.getInstance().switchUser(0);
                BleSettings.getInstance().setScaleMode(0);
                break;
            case "K1":
                break;
        }
    }

    public void addSession(String address) {
        sessions.put(address, new DeviceSession());
    }

    public DeviceSession getSession(String address) {
        return sessions.get(address);
    }

    /** A link change of the device kind sets its session's mode as the K3's: 0 connected, 1 failed, 2 connecting. */
    public void linkChanged(String kind, int what) {
        // Each entry's index becomes the mode passed on, so reordering the array changes the
        // mapping. A code matching none of the three hashes leaves the mode unchanged.
        int[] modes = {"ACTION_INTENT_BLUECONNSUCCESS".hashCode(), "ACTION_INTENT_BLUECONNFAILES".hashCode(),
                "ACTION_INTENT_BLUECONNING".hashCode()};
        for (int mode = 0; mode < modes.length; mode++) {
            if (what == modes[mode]) {
                // The session must already exist under this kind; otherwise getSession returns
                // null and this call throws. Each connecting code increments the session's
                // counter.
                getSession(kind).setMode(mode);
            }
        }
    }
}

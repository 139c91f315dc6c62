/*
 * Declares a package-private class with no fields or methods.
 */
package com.sydatix.datamanager.bluetooth;

class EmptyBluetoothHolder {
}

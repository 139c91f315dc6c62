/*
 * Callback pair that implementers receive when a connection comes up or goes down.
 */
package com.sydatix.listener;

public interface StateListener {
    void onConnected();
    void onDisconnected();
}

/*
 * Callback base handed to NetworkMonitor.setNotify; subclasses receive network-change events.
 */
package io.bytezero.tools;

public abstract class Notification {
    long nativeNotification;

    public abstract void onNetworkChanged(int type, NetworkInfo[] info);
}

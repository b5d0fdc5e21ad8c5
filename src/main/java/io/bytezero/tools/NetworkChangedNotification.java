/*
 * Adapts the abstract Notification to a settable Callback: onNetworkChanged forwards type and info
 * unchanged, and does nothing while no callback is set.
 */
package io.bytezero.tools;

public class NetworkChangedNotification extends Notification {

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onNetworkChanged(int type, NetworkInfo[] info){
        if (callback != null) {
            callback.onNetworkChanged(type, info);
        }
    }

    public interface Callback{
        void onNetworkChanged(int type, NetworkInfo[] info);
    }

}

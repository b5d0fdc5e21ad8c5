/* Stand-in for the P2P engine's dispatcher (native WebRTC, not rebuilt): keeps the registered listeners. */
package io.rtc;

import io.rtc.listener.ActivatedMsgListener;
import io.rtc.listener.OnPeerConnectListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher {
    private static final Dispatcher instance = new Dispatcher();

    public final List<ActivatedMsgListener> activatedMsgListeners = new CopyOnWriteArrayList<>();
    public final List<OnPeerConnectListener> onPeerConnectListeners = new CopyOnWriteArrayList<>();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void registerActivitiedMsgListener(ActivatedMsgListener listener) {
        activatedMsgListeners.add(listener);
    }

    public void registerOnPeerConnectListener(OnPeerConnectListener listener) {
        onPeerConnectListeners.add(listener);
    }
}

/* Stand-in for the P2P engine (native WebRTC, not rebuilt): only the members this project calls. */
package io.rtc.listener;

public interface OnPeerConnectListener {
    void connected(String pointName, String passId);

    void closed(String pointName, String passId);
}

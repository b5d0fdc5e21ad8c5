/* Stand-in for the P2P engine (native WebRTC, not rebuilt): only the members this project calls. */
package io.rtc.listener;

import io.rtc.task.IActivatedTask;

public interface ActivatedMsgListener {
    void onReceive(IActivatedTask task);
}

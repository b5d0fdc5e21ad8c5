/* Stand-in for the P2P engine (native WebRTC, not rebuilt): a P2P task; this project calls none of its members. */
package io.rtc.task;

public interface IActivatedTask {
}

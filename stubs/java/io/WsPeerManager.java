/* Stand-in for the P2P engine's peer manager (native WebRTC, not rebuilt): keeps the relay details and the blocking pool. */
package io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WsPeerManager {
    private static final WsPeerManager instance = new WsPeerManager();

    public final ExecutorService blockingThreadPool = Executors.newCachedThreadPool();

    public String turnHost;
    public int turnPort;
    public String turnUser;
    public String turnPass;

    public static WsPeerManager getInstance() {
        return instance;
    }

    public void setTurnInfo(String turnHost, int turnPort, String turnUser, String turnPass) {
        this.turnHost = turnHost;
        this.turnPort = turnPort;
        this.turnUser = turnUser;
        this.turnPass = turnPass;
    }
}

/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

public interface ClientConnectListener {
    void change(WsClient.State state, String info);
}

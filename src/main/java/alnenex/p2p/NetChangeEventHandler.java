/*
 * Callback contract for network changes: Netty idle states and signalling-client states.
 */
package alnenex.p2p;

import io.dcsgo.WsClient;
import io.netty.handler.timeout.IdleState;

public interface NetChangeEventHandler {

    public void handle(IdleState mark);


    void handle2(WsClient.State state);
}

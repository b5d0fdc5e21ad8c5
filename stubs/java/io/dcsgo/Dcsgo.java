/* Stand-in for the signalling SDK (io.dcsgo): connects and sends through WsClient. */
package io.dcsgo;

import io.dcsgo.util.LogUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class Dcsgo {
    /** This point's name: the path it connects under. */
    public static String dcsPointName;

    private static WsClient wsClient;

    /**
     * Connects to ws://host:port/dcsPointName, sending the cookies as a Cookie header. The
     * listener hears Connected, Close and Error.
     */
    public static void init(String deviceId, String cookies, String host, int port, ClientConnectListener listener) {
        Map<String, String> headers = new HashMap<>();
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        LogUtils.d("device " + deviceId + " connects as " + dcsPointName);
        wsClient = new WsClient(URI.create("ws://" + host + ":" + port + "/" + dcsPointName), headers, listener);
        wsClient.connect();
    }

    public static WsClient getWsClient() {
        return wsClient;
    }

    /** @param callback callers pass null */
    public static void wsClientSendDataEnqueue(Request request, Object callback) {
        wsClient.send(request.toString());
    }

    /** @param callback callers pass null */
    public static void wsClientSendDataEnqueueServer(Request request, Object callback) {
        wsClientSendDataEnqueue(request, callback);
    }
}

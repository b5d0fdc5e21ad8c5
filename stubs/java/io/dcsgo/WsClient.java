/* Stand-in for the signalling SDK (io.dcsgo): a working WebSocket client on Java-WebSocket. */
package io.dcsgo;

import io.dcsgo.util.LogUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WsClient extends WebSocketClient {
    public enum State { Connected, Close, Error }

    private final ClientConnectListener connectListener;
    private final List<ServerCmdListener> serverCmdListeners = new CopyOnWriteArrayList<>();

    WsClient(URI uri, Map<String, String> headers, ClientConnectListener connectListener) {
        super(uri, headers);
        this.connectListener = connectListener;
    }

    public void addServerCmdListener(ServerCmdListener listener) {
        serverCmdListeners.add(listener);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        connectListener.change(State.Connected, getURI().toString());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        connectListener.change(State.Close, code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        connectListener.change(State.Error, String.valueOf(ex));
    }

    /**
     * Answers (a Respone, or Content whose ReceiveType is Response) are only logged; a Reqrpc whose
     * Content holds a Body is a command, any other Reqrpc is data.
     */
    @Override
    public void onMessage(String text) {
        JSONObject frame = new JSONObject(text);
        JSONObject content;
        try {
            content = new JSONObject(frame.optString("Content"));
        } catch (JSONException e) {
            content = null;
        }
        if (!"Reqrpc".equals(frame.optString("Type"))
                || (content != null && "Response".equals(content.optString("ReceiveType")))) {
            LogUtils.d("answer: " + text);
            return;
        }
        for (ServerCmdListener listener : serverCmdListeners) {
            if (content != null && content.has("Body")) {
                listener.onReceiceRequestData(frame);
            } else {
                listener.onReceiveData(frame);
            }
        }
    }
}

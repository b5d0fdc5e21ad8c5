/*
 * Stand-in for the signalling server (Java-WebSocket): each connection is kept under the point
 * name of its path (ws://host:port/<point>), and each frame goes to the connection named by its To.
 */
package standin;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignalServer extends WebSocketServer {
    private static final Logger logger = LoggerFactory.getLogger(SignalServer.class);

    private final Map<String, WebSocket> points = new ConcurrentHashMap<>();

    public SignalServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    public static void main(String[] args) {
        new SignalServer(new InetSocketAddress(Integer.parseInt(args[0]))).start();
    }

    @Override
    public void onStart() {
        logger.info("SignalServer on {}", getAddress());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String point = handshake.getResourceDescriptor().substring(1);
        conn.setAttachment(point);
        points.put(point, conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        points.remove(conn.<String>getAttachment(), conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String to = new JSONObject(message).optString("To");
        WebSocket target = points.get(to);
        if (target != null) {
            target.send(message);
        } else {
            logger.warn("no point {}: {}", to, message);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        logger.warn("SignalServer: {}", ex.toString());
    }
}

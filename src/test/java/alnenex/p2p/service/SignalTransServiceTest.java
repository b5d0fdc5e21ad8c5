package alnenex.p2p.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alnenex.common.components.IocBeanManager;
import alnenex.p2p.NetChangeEventHandler;

import io.dcsgo.Dcsgo;
import io.dcsgo.WsClient;
import io.netty.handler.timeout.IdleState;
import io.rtc.Dispatcher;
import io.rtc.dao.PeerManager;
import io.rtc.listener.OnPeerConnectListener;
import io.rtc.task.IActivatedTask;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.SignalServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignalTransServiceTest {
    static final BlockingQueue<WsClient.State> states = new LinkedBlockingQueue<>();
    static final BlockingQueue<JSONObject> remoteFrames = new LinkedBlockingQueue<>();
    static SignalServer server;
    static WebSocketClient remote;
    static TestService service;

    /** A service as a caller writes it. */
    static class TestService extends SignalTransService {
        final BlockingQueue<Thread> handledOn = new LinkedBlockingQueue<>();

        TestService(int port) {
            super("session=1", "device-1", "127.0.0.1", 3478, "user", "pass", "127.0.0.1", port, "agent");
        }

        public void handleOnReceive(IActivatedTask task) {
            handledOn.add(Thread.currentThread());
        }

        public String handleOnReceiveData(JSONObject data) {
            return "echo " + data.getString("Content");
        }
    }

    @BeforeAll
    static void start() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CountDownLatch started = new CountDownLatch(1);
        server = new SignalServer(new InetSocketAddress("127.0.0.1", port)) {
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));

        IocBeanManager.ioc.put(NetChangeEventHandler.class, new NetChangeEventHandler() {
            public void handle(IdleState mark) { }
            public void handle2(WsClient.State state) { states.add(state); }
        });
        service = new TestService(port);
        service.init();
        for (int n = 0; n < 100 && !Dcsgo.getWsClient().isOpen(); n++) {
            Thread.sleep(50);
        }
        remote = new WebSocketClient(URI.create("ws://127.0.0.1:" + port + "/remote")) {
            public void onOpen(ServerHandshake handshake) { }
            public void onMessage(String message) { remoteFrames.add(new JSONObject(message)); }
            public void onClose(int code, String reason, boolean byRemote) { }
            public void onError(Exception ex) { }
        };
        assertTrue(remote.connectBlocking(5, TimeUnit.SECONDS));
    }

    @AfterAll
    static void stop() throws Exception {
        remote.closeBlocking();
        server.stop();
    }

    @BeforeEach
    void clear() {
        remoteFrames.clear();
    }

    static void send(long uniqueID, String content) {
        remote.send(new JSONObject().put("UniqueID", uniqueID).put("From", "remote").put("To", "agent")
                .put("Type", "Reqrpc").put("Content", content).toString());
    }

    static JSONObject answer(long uniqueID, String type) throws InterruptedException {
        JSONObject frame = remoteFrames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(uniqueID, frame.getLong("UniqueID"));
        assertEquals(type, frame.getString("Type"));
        assertEquals("agent", frame.getString("From"));
        assertEquals("remote", frame.getString("To"));
        return frame;
    }

    @Test
    void answersOnlyRequestPassIdWithARegisteredPassId() throws Exception {
        send(11, "{\"Body\":{\"cmdName\":\"Other\"}}");
        send(12, "{\"Body\":{\"cmdName\":\"RequestPassID\"}}");
        JSONObject content = new JSONObject(answer(12, "Reqrpc").getString("Content"));
        assertTrue(PeerManager.passIds.containsKey(content.getJSONObject("Body").getString("PassId")));
    }

    @Test
    void answersDataWithWhatTheServiceReturns() throws Exception {
        send(21, "hello");
        assertEquals("echo hello", answer(21, "Respone").getString("Content"));
    }

    @Test
    void sendsARequestToAnotherPoint() throws Exception {
        SignalTransService.sendReqrpcDatas("agent", "remote", "ping");
        JSONObject frame = remoteFrames.poll(5, TimeUnit.SECONDS);
        assertEquals("Reqrpc", frame.getString("Type"));
        assertEquals("ping", frame.getString("Content"));
    }

    @Test
    void runsActivatedTasksOnTheBlockingPool() throws Exception {
        service.onReceive(new IActivatedTask() { });
        Thread handledOn = service.handledOn.poll(5, TimeUnit.SECONDS);
        assertNotNull(handledOn);
        assertNotSame(Thread.currentThread(), handledOn);
    }

    @Test
    void forgetsTheClosedSessionsPassId() {
        SignalTransService.P2PTaskList.put("remote", new ArrayList<>(List.of("p1", "p2")));
        OnPeerConnectListener listener = Dispatcher.getInstance().onPeerConnectListeners.get(0);
        listener.closed("remote", "p1");
        listener.closed("nobody", "p2");
        assertEquals(Map.of("remote", List.of("p2")), SignalTransService.P2PTaskList);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void reportsConnectedThenCloseAfterCloseSignalling() throws Exception {
        assertEquals(WsClient.State.Connected, states.poll(5, TimeUnit.SECONDS));
        SignalTransService.closeSignalling();
        assertEquals(WsClient.State.Close, states.poll(5, TimeUnit.SECONDS));
    }
}

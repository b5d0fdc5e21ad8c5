package alnenex.upnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alnenex.common.GlobalConstants;
import alnenex.upnp.tracertroute.TracertInterface;
import alnenex.upnp.tracertroute.TracertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.UpnpGateway;

class UpnpTest {
    static final ArrayList<String> CHAIN = new ArrayList<>(List.of("127.0.0.2", "127.0.0.3"));

    final UpnpGateway inner = new UpnpGateway("127.0.0.2", "127.0.0.12");
    final UpnpGateway outer = new UpnpGateway("127.0.0.3", "127.0.0.13");

    /** Records the events of one run and keeps its config in memory. */
    static class Recorder implements UpnpEvent {
        final List<String> events = new CopyOnWriteArrayList<>();
        final Map<String, Integer> config = new ConcurrentHashMap<>();

        public void UpnpSucceedEvent(int oldPort, int newPort) { events.add("succeed " + oldPort + " " + newPort); }
        public void UpnpFailEvent(String failMessage) { events.add("fail " + failMessage); }
        public void ConnectGatewaySucceedEvent(GatewayModel gatewayModel) { }
        public void ConnectGatewayFailEvent(String gatewayIP) { events.add("gateway fail " + gatewayIP); }
        public void WriteConfigEvent(String key, int value) { config.put(key, value); }
        public int ReadConfigEvent(String key) { return config.getOrDefault(key, -1); }
    }

    @BeforeEach
    void start() throws Exception {
        UPNPManager.Init("127.0.0.1");
        UPNPManager.event = null;
        inner.start();
        outer.start();
    }

    @AfterEach
    void stop() {
        inner.stop();
        outer.stop();
    }

    /** Waits for the run that the call started. */
    static void run(boolean started) throws InterruptedException {
        assertTrue(started);
        for (int n = 0; n < 600 && UPNPManager.runing; n++) {
            Thread.sleep(50);
        }
    }

    static void take(String gatewayIP, int port) throws Exception {
        GatewayModel.Create(gatewayIP).getGatewayDevice().addPortMapping(port, port, "127.0.0.9", "TCP", "other");
    }

    @Test
    void mapsThroughTheChainAndReusesTheStoredMapping() throws Exception {
        take("127.0.0.2", 8080);
        Recorder event = new Recorder();
        run(UPNPManager.Upnp("test", 8080, CHAIN, event));
        assertEquals(List.of("succeed 8080 8081"), event.events);
        GatewayModel innerModel = GatewayModel.Create("127.0.0.2");
        GatewayModel outerModel = GatewayModel.Create("127.0.0.3");
        MappingModel outerMapping = outerModel.getMappingList().get(0);
        assertEquals("127.0.0.12", outerMapping.IP);
        assertEquals(8081, outerMapping.InternalPort);
        assertEquals(innerModel.getClientIP(), innerModel.getMappingList().get(1).IP);

        event.events.clear();
        run(UPNPManager.Upnp("test", 8080, CHAIN, event));
        assertEquals(List.of("succeed 8080 8081"), event.events);
        assertEquals(2, innerModel.getMappingList().size());
        assertEquals(1, outerModel.getMappingList().size());

        event.events.clear();
        run(UPNPManager.Upnp("test", List.of(8080, 9090), CHAIN, event));
        assertEquals(List.of("succeed 8080 8081", "succeed 9090 9090"), event.events);
    }

    @Test
    void aGatewayWithNothingBehindFailsAtItsLevel() throws Exception {
        Recorder event = new Recorder();
        run(UPNPManager.Upnp("test", 8080, new ArrayList<>(List.of("127.0.0.4", "127.0.0.2")), event));
        assertEquals(List.of("gateway fail 127.0.0.4", "fail 2级网关【127.0.0.4】连接失败"), event.events);
    }

    @Test
    void tracingLoopbackFindsNoGateway() throws Exception {
        Recorder event = new Recorder();
        run(UPNPManager.Upnp("test", 8080, event));
        assertEquals(List.of("fail 映射失败，未连接到任何网关"), event.events);
        assertFalse(UPNPManager.RemoveClientUpnp("TCP", 8080));

        TracertInterface trace = TracertUtils.tracertInterface;
        TracertUtils.tracertInterface = new TracertInterface() {
            public String ping(int n, String targetUrl) { throw new IllegalStateException("traceroute 失败"); }
        };
        try {
            assertFalse(UPNPManager.ClearClientUpnp("TCP"));
        } finally {
            TracertUtils.tracertInterface = trace;
        }
    }

    @Test
    void rdUpnpManagerRecordsTheOuterPort() throws Exception {
        take("127.0.0.3", 8080);
        run(UPNPManager.Upnp("test", 8080, CHAIN, RDUpnpManager.getInstance()));
        assertEquals(1, RDUpnpManager.openUpnpFlag.get());
        assertEquals(8081, GlobalConstants.upnpPort);

        run(UPNPManager.Upnp("test", 8080, new ArrayList<>(), RDUpnpManager.getInstance()));
        assertEquals(-1, RDUpnpManager.openUpnpFlag.get());
    }

    @Test
    void removesOneMappingOnANamedGateway() throws Exception {
        take("127.0.0.2", 8080);
        assertFalse(UPNPManager.RemoveUpnp("127.0.0.2", "tcp", 8080));
        assertTrue(UPNPManager.RemoveUpnp("127.0.0.2", "TCP", 8080));
        assertEquals(List.of(), GatewayModel.Create("127.0.0.2").getMappingList());
    }

    @Test
    void removesOnlyThisClientsMappingByItsExternalPort() throws Exception {
        take("127.0.0.2", 8080);
        GatewayModel gateway = GatewayModel.Create("127.0.0.2");
        assertEquals("127.0.0.12", gateway.getExtranetIP());
        assertEquals(8081, gateway.addUpnp("test", "127.0.0.1", 8080));

        assertFalse(gateway.removeUpnpByIpAndPort("TCP", "127.0.0.1", 8080));
        assertEquals(List.of(8081), gateway.removeUpnp("TCP", "127.0.0.1", List.of(8080)));
        List<MappingModel> left = gateway.getMappingList();
        assertEquals(1, left.size());
        assertEquals("127.0.0.9", left.get(0).IP);
    }
}

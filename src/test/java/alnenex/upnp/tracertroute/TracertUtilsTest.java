package alnenex.upnp.tracertroute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alnenex.upnp.UPNPManager;
import alnenex.upnp.tracert.Tracert;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class TracertUtilsTest {

    @Test
    void tracesLoopbackWhereNoGatewayIsPrivate() {
        assertEquals(List.of("127.0.0.1", "127.0.0.1"), TracertUtils.Tracert(2, "127.0.0.1"));
        assertEquals(List.of(), TracertUtils.TracertIntranet(2, "127.0.0.1"));
        assertEquals("127.0.0.1", TracertUtils.getExtranetIP(2, "127.0.0.1"));

        UPNPManager.Init("127.0.0.1");
        assertEquals(Collections.nCopies(UPNPManager.ttl, "127.0.0.1"), Tracert.getRouteList());
    }
}

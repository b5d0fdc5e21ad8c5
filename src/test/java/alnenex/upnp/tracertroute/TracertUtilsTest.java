package alnenex.upnp.tracertroute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TracertUtilsTest {

    @Test
    void tracesLoopbackWhereNoGatewayIsPrivate() {
        assertEquals(List.of("127.0.0.1", "127.0.0.1"), TracertUtils.Tracert(2, "127.0.0.1"));
        assertEquals(List.of(), TracertUtils.TracertIntranet(2, "127.0.0.1"));
        assertEquals("127.0.0.1", TracertUtils.getExtranetIP(2, "127.0.0.1"));
    }
}

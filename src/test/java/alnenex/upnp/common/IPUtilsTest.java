package alnenex.upnp.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IPUtilsTest {

    @Test
    void onlyPrivateIpv4RangesAreInternal() {
        for (String ip : new String[]{"10.1.2.3", "172.16.0.1", "172.31.255.1", "192.168.1.1"}) {
            assertTrue(IPUtils.internalIp4(ip), ip);
        }
        for (String ip : new String[]{"127.0.0.1", "172.32.0.1", "8.8.8.8"}) {
            assertFalse(IPUtils.internalIp4(ip), ip);
        }
    }
}

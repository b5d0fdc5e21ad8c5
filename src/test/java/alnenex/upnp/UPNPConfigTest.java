package alnenex.upnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class UPNPConfigTest {

    @Test
    void keepsPortsInUpnpProp() throws Exception {
        UPNPConfig.setPort("127.0.0.2_test_8080", 8081);
        assertEquals(8081, UPNPConfig.getPort("127.0.0.2_test_8080"));
        assertEquals(-1, UPNPConfig.getPort("unknown"));
        assertTrue(Files.readString(Path.of("upnp.prop")).contains("127.0.0.2_test_8080=8081"));
    }
}

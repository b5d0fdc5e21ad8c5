package alnenex.p2p.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class GzipTest {

    @Test
    void compressesOnlyTextsLongerThan1024() throws Exception {
        String limit = "信".repeat(1024);
        assertEquals(limit, SignalTransService.gzip(limit));

        String longer = limit + "令";
        String encrypt = new JSONObject(SignalTransService.gzip(longer)).getString("encrypt");
        byte[] zipped = Base64.getDecoder().decode(encrypt);
        String unzipped = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(longer, unzipped);
    }
}

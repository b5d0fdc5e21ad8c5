package alnenex.upnp.common;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoggerFactoryBZTest {

    @Test
    void usesTheEventsLoggerElsePrintsToStandardOutput() {
        Logger own = LoggerFactory.getLogger("own");
        LoggerFactoryBZ.setLoggerEvent(clazz -> own);
        assertSame(own, LoggerFactoryBZ.getLogger(LoggerFactoryBZTest.class));

        LoggerFactoryBZ.setLoggerEvent(null);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            LoggerFactoryBZ.getLogger(LoggerFactoryBZTest.class).info("网关连接失败");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("网关连接失败"));
    }
}

package io.bytezero.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alnenex.common.utils.WakeComputer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NetMonitorTest {
    static final String MAC1 = "02:00:00:00:00:01", MAC2 = "02:00:00:00:00:02", MAC3 = "02:00:00:00:00:03";

    /** Replaces the neighbour table at once, so the monitor never reads half of it. */
    static void write(Path table, String... rows) throws Exception {
        Path next = Files.createTempFile(table.getParent(), "arp", ".txt");
        Files.writeString(next, "IP address       HW type     Flags       HW address            Mask     Device\n"
                + String.join("\n", rows) + "\n");
        Files.move(next, table, StandardCopyOption.ATOMIC_MOVE);
    }

    static String row(String ip, String flags, String mac) {
        return ip + "       0x1         " + flags + "         " + mac + "     *        lo";
    }

    /** Reads magic packets: 6 bytes 0xFF, then one MAC 16 times. */
    static Set<String> woken(DatagramSocket socket, int count) throws Exception {
        Set<String> macs = new HashSet<>();
        for (int n = 0; n < count; n++) {
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            socket.receive(packet);
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            byte[] expected = new byte[102];
            Arrays.fill(expected, 0, 6, (byte) 0xFF);
            for (int i = 6; i < 102; i++) {
                expected[i] = data[6 + (i - 6) % 6];
            }
            assertEquals(Arrays.toString(expected), Arrays.toString(data));
            macs.add(String.format("%02x:%02x:%02x:%02x:%02x:%02x", data[6], data[7], data[8], data[9], data[10], data[11]));
        }
        return macs;
    }

    @Test
    void wakesEachNewlySeenMac() throws Exception {
        Path table = Files.createTempDirectory("neighbours").resolve("arp");
        write(table, row("127.0.0.21", "0x2", MAC1), row("127.0.0.22", "0x2", MAC2),
                row("127.0.0.23", "0x0", "00:00:00:00:00:00"));
        System.setProperty("network.monitor.neighbours", table.toString());
        System.load(Path.of("target/lib/libnetwork_monitor_java.so").toAbsolutePath().toString());
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            WakeComputer.address = "127.0.0.1";
            WakeComputer.port = socket.getLocalPort();

            NetMonitor.initNetMonitor();
            assertEquals(Set.of(MAC1, MAC2), woken(socket, 2));

            write(table, row("127.0.0.22", "0x2", MAC2), row("127.0.0.24", "0x2", MAC3));
            assertEquals(Set.of(MAC3), woken(socket, 1));

            write(table, row("127.0.0.21", "0x2", MAC1), row("127.0.0.22", "0x2", MAC2), row("127.0.0.24", "0x2", MAC3));
            assertEquals(Set.of(MAC1), woken(socket, 1));

            socket.setSoTimeout(2500);
            assertThrows(SocketTimeoutException.class, () -> woken(socket, 1));
        }
    }
}

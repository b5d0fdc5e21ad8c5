package alnenex.common.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wake-on-LAN：发送 6 个 0xFF 加 16 遍 MAC 的魔术包
 */
public class WakeComputer {
    private static final Logger logger = LoggerFactory.getLogger(WakeComputer.class);
    /**
     * 魔术包目标地址，默认为广播地址
     */
    public static String address = "255.255.255.255";
    /**
     * 魔术包目标端口
     */
    public static int port = 9;

    /**
     * @param mac 形如 aa:bb:cc:dd:ee:ff 或 aa-bb-cc-dd-ee-ff
     */
    public static void wakeByMac(String mac) {
        String[] hex = mac.split("[:-]");
        byte[] packet = new byte[6 + 16 * 6];
        Arrays.fill(packet, 0, 6, (byte) 0xFF);
        for (int i = 6; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(address), port));
            logger.info("已发送唤醒包：" + mac);
        } catch (IOException e) {
            logger.warn("发送唤醒包失败：" + mac + "，" + e.getMessage());
        }
    }
}

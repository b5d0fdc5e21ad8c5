package alnenex.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;
import org.xml.sax.SAXException;

/**
 * 按地址发现网关：一级以外的网关收不到组播，只能向其地址单播 M-SEARCH
 */
public class MyGatewayDiscover extends GatewayDiscover {
    static final String ST = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";

    /**
     * 向 ip:1900 发送 M-SEARCH，按应答中的 LOCATION 加载网关描述，放入 getAllGateways()
     */
    public void discover(String ip) throws IOException, SAXException {
        InetAddress address = InetAddress.getByName(ip);
        try (DatagramSocket ssdp = new DatagramSocket()) {
            ssdp.connect(address, PORT);
            ssdp.setSoTimeout(getTimeout());
            byte[] search = ("M-SEARCH * HTTP/1.1\r\n" +
                    "HOST: " + ip + ":" + PORT + "\r\n" +
                    "ST: " + ST + "\r\n" +
                    "MAN: \"ssdp:discover\"\r\n" +
                    "MX: 2\r\n" +
                    "\r\n").getBytes(StandardCharsets.US_ASCII);
            ssdp.send(new DatagramPacket(search, search.length));
            DatagramPacket reply = new DatagramPacket(new byte[1536], 1536);
            ssdp.receive(reply);

            GatewayDevice device = new GatewayDevice();
            for (String line : new String(reply.getData(), 0, reply.getLength(), StandardCharsets.US_ASCII).split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon <= 0 || line.startsWith("HTTP/")) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("LOCATION")) {
                    device.setLocation(value);
                } else if (key.equalsIgnoreCase("ST")) {
                    device.setSt(value);
                }
            }
            device.setLocalAddress(ssdp.getLocalAddress());
            device.loadDescription();
            getAllGateways().put(address, device);
        }
    }
}

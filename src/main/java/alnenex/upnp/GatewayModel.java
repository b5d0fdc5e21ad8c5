/*
 * Wraps one UPnP gateway and manages its TCP and UDP port mappings. Create retries discovery, and
 * the constructor takes the gateway's LAN address from its presentation URL. addUpnp reuses an
 * external port saved through UPNPManager.event under a key; otherwise it maps the first free
 * external port and saves that. The removal methods delete by external port, and the list-based
 * variants filter the table read by getMappingList. Level is a label set from outside and shown in
 * logs and toString.
 */
package alnenex.upnp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.PortMappingEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * UPNP网关模型
 */
public class GatewayModel {
    private static final Logger logger = LoggerFactory.getLogger(GatewayModel.class);
    static {
        // Runs once when the class loads and sets the JVM-wide SAX driver property, which
        // XMLReaderFactory reads when choosing a parser, to Xerces.
        System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
    }

    /**
     * 发现网关并创建网关模型，最多尝试3次，失败返回null
     */
    public static GatewayModel Create(String ip) {
        // Up to three attempts, each with a new discoverer; an exception from discovery or from
        // the constructor counts as a failed attempt. A one-second sleep follows each failure, the
        // third included, so the null result comes after at least three seconds; an interrupt is
        // printed and the loop goes on.
        for (int n=1;n<=3;n++) {
            System.out.println("创建网关模型"+ip);
            MyGatewayDiscover discover = new MyGatewayDiscover();
            try {
                discover.discover(ip);
                GatewayDevice device = discover.getValidGateway();
                if (device != null)return new GatewayModel(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.warn("第" + n + "次网关连接失败");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private GatewayModel(GatewayDevice gatewayDevice) throws Exception {
        this.gatewayDevice = gatewayDevice;
        IntranetIP = gatewayDevice.getPresentationURL().replace("http://", "").split(":")[0];
    }

    GatewayDevice gatewayDevice;
    String IntranetIP = "";
    /**
     * Starts at 0 and changes only through setLevel.
     */
    int Level = 0;

    public GatewayDevice getGatewayDevice() {
        return gatewayDevice;
    }
    public String getIntranetIP(){
        return IntranetIP;
    }
    public int getLevel() {
        return Level;
    }
    public void setLevel(int level) {
        Level = level;
    }

    /**
     * 获取外网IP
     * @return ip
     */
    public String getExtranetIP() {
        try {
            return gatewayDevice.getExternalIPAddress();
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        // Any IO or SAX failure is printed, and an empty string is returned.
        return "";
    }

    /**
     * 获取客户端IP
     * @return ip
     */
    public String getClientIP() {
        return gatewayDevice.getLocalAddress().getHostAddress();
    }

    public int addUpnp(String identify, String ip, int port) {
        PortMappingEntry portMapping = new PortMappingEntry();
        String key = getIntranetIP() + "_" + identify + "_" + port;
        logger.info("key"+key);
        int tempPort = -1;
        if (UPNPManager.event != null) {
            try {
                // A read failure, or a null UPNPManager.event, leaves tempPort at -1, which skips
                // the reuse check.
                tempPort = UPNPManager.event.ReadConfigEvent(key);
            } catch (Exception e) {
                logger.info("【"+Level+"级网关】读取配置错误，"+e.getMessage());
                tempPort = -1;
            }
        }
        if (tempPort > 0) {
            try {
                boolean isMap = gatewayDevice.getSpecificPortMappingEntry(tempPort, "TCP", portMapping);
                logger.info("IP:"+portMapping.getInternalClient()+"|port:"+portMapping.getInternalPort()+"|des:"+portMapping.getPortMappingDescription());
                // A mapping is reused only when the saved port still points at the same client and
                // internal port and carries this key. One with the same target but another
                // description is deleted and recreated below, and one with another target is left
                // in place.
                if (isMap
                        && portMapping.getInternalClient().equals(ip)
                        && portMapping.getInternalPort() == port) {
                    if (portMapping.getPortMappingDescription().equals(key)) {
                        logger.info("【"+Level+"级网关】历史映射存在，不添加新的映射");
                        return tempPort;
                    } else {
                        gatewayDevice.deletePortMapping(tempPort, "TCP");
                    }
                }
            } catch (IOException | SAXException e) {
                e.printStackTrace();
            }
        }
        try {
            int portExtranet = port;
            // Probes TCP external ports upward from the internal port and stops at the first one
            // without a mapping; with 8080 and 8081 taken, internal 8080 maps out on 8082. Each
            // probe overwrites portMapping.
            while (gatewayDevice.getSpecificPortMappingEntry(portExtranet, "TCP", portMapping)) {
                portExtranet++;
            }
            // A failed config write is only logged, and the new port is still returned.
            if (gatewayDevice.addPortMapping(portExtranet, port, ip, "TCP", key)) {
                if (UPNPManager.event != null) {
                    try {
                        UPNPManager.event.WriteConfigEvent(key, portExtranet);
                    } catch (Exception e) {
                        logger.warn("写配置失败：keyport:"+key+"  | Extranet:"+portExtranet);
                    }
                }
                return portExtranet;
            }
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        // Reached when addPortMapping returns false or a gateway query throws.
        return -1;
    }

    /**
     * 通过 ip 与 Port 来精准删除映射
     */
    public boolean removeUpnpByIpAndPort(String type, String intranetIP, int port) {
        // The type check is case-sensitive; only exactly TCP or UDP pass.
        if (!type.equals("TCP") && !type.equals("UDP")) {
            logger.warn("removeUpnp失败，type不正确");
            return false;
        }
        PortMappingEntry portMapping = new PortMappingEntry();
        try {
            // port is the external port. If no mapping exists the result is true, since nothing
            // needs deleting. A mapping for another client, or a gateway error, gives false.
            boolean isMap = gatewayDevice.getSpecificPortMappingEntry(port, type, portMapping);
            if (isMap) {
                if (intranetIP.equals(portMapping.getInternalClient())) {
                    logger.info("【网关:"+getIntranetIP()+"】删除"+portMapping.getInternalClient()+"类型为"+portMapping.getProtocol()+"内网端口【"+portMapping.getInternalPort()+"】指向外网端口【"+portMapping.getExternalPort()+"】的UPNP端口映射");
                    return gatewayDevice.deletePortMapping(port, type);
                }else{
                    logger.info("IP:"+intranetIP+"外部端口不存在，无需删除");
                    return false;
                }
            } else {
                logger.info("外部端口不存在，无需删除");
                return true;
            }
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过端口删除网关中指定的映射
     */
    public boolean removeUpnp(String type, int port) {
        if (!type.equals("TCP") && !type.equals("UDP")) {
            logger.warn("removeUpnp失败，type不正确");
            return false;
        }
        PortMappingEntry portMapping = new PortMappingEntry();
        try {
            // Like removeUpnpByIpAndPort, but deletes whatever client the external port points to.
            boolean isMap = gatewayDevice.getSpecificPortMappingEntry(port, type, portMapping);
            if (isMap) {
                logger.info("【网关:"+getIntranetIP()+"】删除"+portMapping.getInternalClient()+"类型为"+portMapping.getProtocol()+"内网端口【"+portMapping.getInternalPort()+"】指向外网端口【"+portMapping.getExternalPort()+"】的UPNP端口映射");
                return gatewayDevice.deletePortMapping(port, type);
            } else {
                logger.info("外部端口不存在，无需删除");
                return true;
            }
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过IP匹配删除网关中指定的映射
     * @return 被删除的端口列表
     */
    public List<Integer> removeUpnp(String type, String intranetIP) {
        // An empty filter list matches every internal port of that client.
        return removeUpnp(type, intranetIP, new ArrayList<>());
    }

    /**
     * 通过IP匹配删除网关中指定的映射
     * @return 被删除的端口列表
     */
    public List<Integer> removeUpnp(String type, String intranetIP, int internalPort) {
        List<Integer> internalPorts = new ArrayList<>();
        internalPorts.add(internalPort);
        return removeUpnp(type, intranetIP, internalPorts);
    }

    /**
     * 通过IP匹配删除网关中指定的映射
     * @param internalPorts 内网端口列表，按照此列表过滤
     * @return 被删除的端口列表
     */
    public List<Integer> removeUpnp(String type, String intranetIP, List<Integer> internalPorts) {
        // Collects external ports. A mapping that is already gone at deletion time still counts,
        // because removeUpnpByIpAndPort returns true when no entry exists.
        List<Integer> list = new ArrayList<>();
        List<MappingModel> mappingList = getMappingList();
        for (MappingModel mappingModel : mappingList) {
            // An empty internalPorts matches all ports. Because && short-circuits, deletion is
            // tried only on mappings that pass the type, IP and port filters; the mapping is
            // deleted by its external port.
            if (mappingModel.Type.equals(type)
                    && mappingModel.IP.equals(intranetIP)
                    && (internalPorts.size() == 0 || internalPorts.contains(mappingModel.InternalPort))
                    && removeUpnpByIpAndPort(mappingModel.Type, intranetIP, mappingModel.ExternalPort)) {
                list.add(mappingModel.ExternalPort);
            }
        }
        return list;
    }

    /**
     * 获取端口映射列表
     */
    public List<MappingModel> getMappingList() {
        List<MappingModel> list = new ArrayList<>();
        int count = 0;
        while (true) {
            PortMappingEntry portMappingEntry = new PortMappingEntry();
            try {
                // Reads generic entry indices 0, 1, 2 and so on until the gateway reports none; a
                // gateway with three mappings answers 0 to 2 and stops at 3. An exception also
                // ends the walk and returns the entries read so far.
                boolean found = gatewayDevice.getGenericPortMappingEntry(count, portMappingEntry);
                if (found) {
                    count++;
                    list.add(new MappingModel(portMappingEntry));
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * 移除网关映射中的相关tcp
     */
    public boolean removeTCPUpnp(int port){
        // port is the external port to unmap.
        return removeUpnp("TCP",port);
    }

    /**
     * 移除网关映射中的相关udp
     */
    public boolean removeUDPUpnp(int port) {
        return removeUpnp("UDP",port);
    }

    @Override
    public String toString() {
        // Each gateway query that fails is printed and its line left out, and the rest of the
        // report is still built.
        StringBuilder sb = new StringBuilder();
        sb.append("--------------------【"+Level+"级网关】-----------------------");
        sb.append("\r\n网关名称：" + gatewayDevice.getFriendlyName());
        sb.append("\r\n网关内网IP：" + IntranetIP);
        try {
            sb.append("\r\n网关外网IP：" + gatewayDevice.getExternalIPAddress());
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        sb.append("\r\n客户端IP：" + gatewayDevice.getLocalAddress().getHostAddress());
        try {
            sb.append("\r\nisConnected：" + gatewayDevice.isConnected());
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        sb.append("\r\nControlURL：" + gatewayDevice.getControlURL());
        sb.append("\r\nControlURLCIF：" + gatewayDevice.getControlURLCIF());
        sb.append("\r\nLocation：" + gatewayDevice.getLocation());
        sb.append("\r\nDeviceType：" + gatewayDevice.getDeviceType());
        sb.append("\r\nDeviceTypeCIF：" + gatewayDevice.getDeviceTypeCIF());
        sb.append("\r\nEventSubURL：" + gatewayDevice.getEventSubURL());
        sb.append("\r\nEventSubURLCIF：" + gatewayDevice.getEventSubURLCIF());
        sb.append("\r\nManufacturer：" + gatewayDevice.getManufacturer());
        sb.append("\r\nModelDescription：" + gatewayDevice.getModelDescription());
        sb.append("\r\nModelName：" + gatewayDevice.getModelName());
        sb.append("\r\nModelNumber：" + gatewayDevice.getModelNumber());
        sb.append("\r\nPresentationURL：" + gatewayDevice.getPresentationURL());
        sb.append("\r\nSCPDURL：" + gatewayDevice.getSCPDURL());
        sb.append("\r\nSCPDURLCIF：" + gatewayDevice.getSCPDURLCIF());
        sb.append("\r\nSt：" + gatewayDevice.getSt());
        sb.append("\r\nURLBase：" + gatewayDevice.getURLBase());
        try {
            sb.append("\r\nPortMappingNumberOfEntries：" + gatewayDevice.getPortMappingNumberOfEntries());
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        }
        sb.append("\r\ngatewayDevice：" + gatewayDevice);
        sb.append("\r\n-------------------------------------------");
        return sb.toString();
    }
}

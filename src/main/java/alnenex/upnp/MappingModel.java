/*
 * Holder that copies one gateway port-mapping entry into public fields when it is built, so later
 * gateway changes are not reflected; toString joins the fields into one log line.
 */
package alnenex.upnp;

import org.bitlet.weupnp.PortMappingEntry;

/**
 * 端口映射模型
 */
public class MappingModel {

    /**
     * 构造函数
     */
    protected MappingModel(PortMappingEntry entry){
        // The constructor is protected, so instances come from this package, as in
        // GatewayModel.getMappingList, or from subclasses.
        this.IP = entry.getInternalClient();
        this.Type = entry.getProtocol();
        this.InternalPort = entry.getInternalPort();
        this.ExternalPort = entry.getExternalPort();
        this.Description = entry.getPortMappingDescription();
    }
    /**     IP  */
    public String IP;
    /**     映射类型，TCP或UDP */
    public String Type;
    /**     客户端端口 */
    public int InternalPort;
    /**     映射外网端口 */
    public int ExternalPort;
    /**     备注 */
    public String Description;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("客户端IP：" + IP);
        sb.append(" | 映射类型：" + Type);
        sb.append(" | 客户端端口：" + InternalPort);
        sb.append(" | 映射外网端口：" + ExternalPort);
        sb.append(" | 备注：" + Description);
        return sb.toString();
    }
}

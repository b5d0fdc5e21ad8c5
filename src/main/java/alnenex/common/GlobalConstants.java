package alnenex.common;

public class GlobalConstants {
    /**
     * 最近一次UPNP映射在最外层网关上的公网端口
     */
    public static volatile int upnpPort;
}

/*
 * Probes a route hop by hop through a TracertInterface chosen once in the static block:
 * TracertWindows on Windows, and TracertLinux on Linux and macOS. Each method calls ping for hops
 * 1 to maxTTL in order and skips null or empty answers. The methods differ in what they keep:
 * every hop, the leading hops that IPUtils.internalIp4 accepts, or the first hop it rejects.
 */
package alnenex.upnp.tracertroute;

import alnenex.common.utils.OsInfoUtils;
import alnenex.upnp.common.IPUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracertUtils {
    private static final Logger logger = LoggerFactory.getLogger(TracertUtils.class);

    // Traceroute方式探测网络拓扑
    public static TracertInterface tracertInterface;

    static {
        if (OsInfoUtils.isWindows()){
            tracertInterface = new TracertWindows();
        }else if (OsInfoUtils.isLinux()){
            tracertInterface = new TracertLinux();
        } else if (OsInfoUtils.isMacOS() || OsInfoUtils.isMacOSX()){
            tracertInterface = new TracertLinux();
        }
    }
    
    public static ArrayList<String> Tracert(int maxTTL,String targetUrl) {
        logger.debug("通过最多" + maxTTL + "个跃点跟踪到 " + targetUrl + "的路由:");

        ArrayList<String> routes = new ArrayList<>();

        // Hops are numbered from 1, so a maxTTL of 0 or less returns an empty list without
        // probing.
        for (int n = 1; n <= maxTTL; n++) {
            String ip = tracertInterface.ping(n, targetUrl);
            if (null != ip && !ip.equals("")) {
                routes.add(ip);
            }
        }

        return routes;
    }

    public static ArrayList<String> TracertIntranet(int maxTTL, String targetUrl) {
        logger.debug("通过最多" + maxTTL + "个跃点跟踪到 " + targetUrl + "的路由:");

        ArrayList<String> routes = new ArrayList<>();

        for (int n = 1; n <= maxTTL; n++) {
            String ip = tracertInterface.ping(n, targetUrl);
            if (null != ip && !ip.equals("")) {
                if (IPUtils.internalIp4(ip)) {
                    routes.add(ip);
                } else {
                    return routes;
                }
            }
        }

        logger.debug("跟踪完成");

        return routes;
    }

    public static String getExtranetIP(int maxTTL,String targetUrl){

        logger.debug("通过最多" + maxTTL + "个跃点跟踪到 " + targetUrl + "的路由:");

        for (int n = 1; n <= maxTTL; n++) {
            String ip = tracertInterface.ping(n, targetUrl);
            if (null != ip && !ip.equals("")){
                if (!IPUtils.internalIp4(ip)){
                    return ip;
                }
            }
        }

        logger.debug("跟踪完成");

        // An empty string, not null, means every answered hop was internal or no hop answered
        // within maxTTL.
        return "";
    }
}

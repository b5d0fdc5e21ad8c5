/*
 * A process-wide singleton that starts an asynchronous UPnP port mapping through UPNPManager and
 * records the outcome for other code to read. It passes itself as the UpnpEvent callback, so the
 * mapping thread reports back into UpnpSucceedEvent or UpnpFailEvent. Those set openUpnpFlag (0
 * pending, 1 mapped, -1 failed) and, on success, GlobalConstants.upnpPort. Config reads and writes
 * from the mapping code are forwarded to whichever UPNPListener the last StartUpnpCheck call
 * stored.
 */
package alnenex.upnp;

import alnenex.common.GlobalConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RDUpnpManager implements UpnpEvent {
    private static final Logger logger = LoggerFactory.getLogger(RDUpnpManager.class);
    private  UPNPListener upnpListener = null;

    /**
     * Status shared across threads: settingUpnp resets it to 0 before starting, and the worker
     * thread later sets 1 or -1.
     */
    public static volatile AtomicInteger openUpnpFlag = new AtomicInteger(0);
    private static  RDUpnpManager upnpManager = new RDUpnpManager();
    public static RDUpnpManager getInstance() {
        return upnpManager;
    }

    public Map<String, Integer> map = new ConcurrentHashMap<>();
    /**
     * Returns without waiting. The boolean from UPNPManager.Upnp is ignored, so if a mapping job
     * is already running nothing starts and openUpnpFlag keeps its current value.
     */
    public void StartUpnpCheck(String id , int port , UPNPListener upnpListener) {
        this.upnpListener = upnpListener;
        UPNPManager.Init("www.baidu.com");
        UPNPManager.Upnp(id, port, this);

    }

    public void settingUpnp(Integer port) throws Exception {
        try {
            // Runs a full trace and gateway connection on the calling thread before the new
            // mapping starts. A failure here is only logged, so the mapping is still attempted.
            UPNPManager.RemoveClientUpnp("TCP",port );
        } catch (Exception e) {
            logger.error("移除upnp端口映射失败");
        }
        openUpnpFlag.getAndSet(0);
        RDUpnpManager.getInstance().StartUpnpCheck("test", port, new UPNPListener() {
            @Override
            public void WriteConfigEvent(String key, int value) {
                // Values go into the in-memory map field, so they last only as long as this
                // process.
                RDUpnpManager.upnpManager.map.put(key,value);
            }

            @Override
            public int ReadConfigEvent(String key) {
               Integer value = RDUpnpManager.upnpManager.map.get(key);
               // A key that was never written reads as -1, the same value ReadConfigEvent returns
               // when no listener is set.
               return value == null ? -1 : value;
            }
        });
        System.out.println("end");

    }


    /**
     * The caller of this callback passes the requested port as oldPort and the final outer port as
     * newPort, for example 8080 and 40002.
     */
    public void UpnpSucceedEvent(int oldPort, int newPort) {
        GlobalConstants.upnpPort = newPort;
        openUpnpFlag.getAndSet(1);
        logger.info("DM UPNP callbackSuccess Public Port " + newPort);
    }

    public void UpnpFailEvent(String failMessage) {
        logger.info("Upnp Fail: " + failMessage);
        openUpnpFlag.getAndSet(-1);

    }

    public void ConnectGatewaySucceedEvent(GatewayModel gatewayModel) {

    }

    public void ConnectGatewayFailEvent(String gatewayIP) {
        logger.info("Connect Gateway Fail: " + gatewayIP);

    }

    public void WriteConfigEvent(String key, int value) {
        if (upnpListener != null) {
            upnpListener.WriteConfigEvent(key, value);
        }
    }

    /**
     * Falls back to -1 when StartUpnpCheck has not yet stored a listener.
     */
    public int ReadConfigEvent(String key) {
        if (upnpListener != null) {
            return upnpListener.ReadConfigEvent(key);
        }
        return -1;
    }
}

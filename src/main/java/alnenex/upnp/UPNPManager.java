/*
 * Maps a local port out through a chain of gateways found by tracing toward tracertTargetUrl. It
 * keeps the hops that internalIp4 accepts, connects a GatewayModel to each one, and adds a mapping
 * on each gateway in list order. The port that one gateway returns becomes the source port on the
 * next. The public Upnp overloads do this on a new thread and report through the shared static
 * event. The static runing flag allows only one such job at a time. The RemoveUpnp variants tear
 * mappings down on the calling thread.
 */
package alnenex.upnp;

import alnenex.upnp.common.IPUtils;
import alnenex.upnp.tracertroute.TracertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UPNPManager {
    /**
     * 用于探测网关的目标地址
     */
    public static String tracertTargetUrl = "www.baidu.com";
    /**
     * TTL - Time to Live
     */
    public static int ttl = 5;

    /**
     * Changes the trace target for every later call, because the field is static.
     */
    public static void Init(String tracertTargetUrl) {
        UPNPManager.tracertTargetUrl = tracertTargetUrl;
    }

    private static final Logger logger = LoggerFactory.getLogger(UPNPManager.class);

    private static ArrayList<String> IntranetGatewayFiltrate(ArrayList<String> allGateway) {
        ArrayList<String> IntranetGateway = new ArrayList<>();
        //1、探测结果过滤
        for (int n = 0; n < allGateway.size(); n++) {
            //判断是否为内网IP，如果不是，表示到公网网段了，不是内网IP拦截全部
            if (!IPUtils.internalIp4(allGateway.get(n)))
                break;
            IntranetGateway.add(allGateway.get(n));
        }
        return IntranetGateway;
    }

    /**
     * Fails fast: the first gateway that cannot be connected raises an exception, so no partial
     * list is returned. Connection results go to the static event, and any exception thrown by a
     * callback is swallowed.
     */
    private static ArrayList<GatewayModel> ConnectGatewayList(ArrayList<String> GatewayIP) throws Exception {
        ArrayList<GatewayModel> GatewayModelList = new ArrayList<>();
        //2、获取所有网关对象
        for (int n = 0; n < GatewayIP.size(); n++) {
            //实例化网关model
            GatewayModel model = GatewayModel.Create(GatewayIP.get(n));
            //判断网关链接是否成功，如果失败，UPNP就不继续了
            if (model == null) {
                if (event != null) {
                    try {
                        event.ConnectGatewayFailEvent(GatewayIP.get(n));
                    } catch (Exception ex) {
                    }
                }
                // The level in the message counts down from the list size, matching the level the
                // model would have been given.
                throw new Exception((GatewayIP.size() - n) + "级网关【" + GatewayIP.get(n) + "】连接失败");
            }
            // The first entry gets the highest level and the last gets 1, so with 3 gateways the
            // levels run 3, 2, 1.
            model.setLevel(GatewayIP.size() - n);
            if (event != null) {
                try {
                    event.ConnectGatewaySucceedEvent(model);
                } catch (Exception ex) {
                }
            }
            GatewayModelList.add(model);
        }
        return GatewayModelList;
    }

    private static int Upnp(String id, int port, ArrayList<GatewayModel> GatewayModelList) throws Exception {
        logger.info("开始UPNP端口映射....");
        //缓存当前Upnp的客户端KEY ip
        String ipTemp = "";
        //缓存当前Upnp的外网端口，默认值为最终输出端口
        int portTemp = port;
        //循环进行upnp
        for (GatewayModel gatewayModel : GatewayModelList) {
            //第一次循环的时候，设置用户端ip为当前机器的ip，及内网来源
            //以后循环的时候，直接设置为前一个网关的外网ip，作为来源ip
            if (ipTemp.equals("")) {
                ipTemp = gatewayModel.getClientIP();
            }

            // A result of zero or below counts as failure and aborts the chain. Gateways mapped
            // earlier in the loop keep their mappings.
            int newPort = gatewayModel.addUpnp(id, ipTemp, portTemp);
            //判断UPNP是否失败，如果失败，整体upnp停止
            if (newPort <= 0) {
                throw new Exception("【" + (gatewayModel.getLevel()) + "级网关】" +
                        "映射客户端【" + id + "】【" + ipTemp + ":" + portTemp + "】失败");
            }
            //记录uPNP后的结果给下一次循环用
            logger.info("【" + (gatewayModel.getLevel()) + "级网关】" +
                    "映射客户端【" + id + "】【" + ipTemp + ":" + portTemp + "】" +
                    "成功映射到网关【" + gatewayModel.getExtranetIP() + ":" + newPort + "】");

            //下一次循环upnp的时候，设置用户端ip为当前model的外网ip（作为来源ip）
            ipTemp = gatewayModel.getExtranetIP();
            //下一次循环upnp的时候，设置用户端port为当前model的外网port（作为来源端口）
            portTemp = newPort;
        }
        logger.info("UPNP端口映射完成，最终端口号【" + (ipTemp) + ":" + (portTemp) + "】.");
        // With an empty list the loop never runs and the requested port comes back unchanged.
        return portTemp;
    }

    /**
     * Walks the gateways in the same order as the mapping, using the previous gateway's outer IP
     * as the client address on the next one. With a null port list, the first gateway decides
     * which ports to remove. Whatever list each removeUpnp call returns becomes the port list for
     * the next gateway.
     */
    private static void RemoveUpnp(String type, ArrayList<GatewayModel> GatewayModelList, String ip, List<Integer> ports) throws Exception {
        logger.info("开始当前客户端删除UPNP端口....");
        //缓存当前Upnp的客户端KEY ip
        String  ipTemp = ip;
        List<Integer> tempPorts = ports;
        //循环进行upnp
        for (GatewayModel gatewayModel : GatewayModelList) {
            //第一次循环的时候，设置用户端ip为当前机器的ip，及内网来源
            //以后循环的时候，直接设置为前一个网关的外网ip，作为来源ip
            if (ipTemp == null || ipTemp.equals("")) {
                ipTemp = gatewayModel.getClientIP();
                logger.info("开始删除ip：" + ipTemp + "的UPNP端口映射....");
            }
            if (tempPorts == null) {
                tempPorts = gatewayModel.removeUpnp(type,ipTemp);
            } else {
                tempPorts = gatewayModel.removeUpnp(type, ipTemp, tempPorts);
            }
            //下一次循环upnp的时候，设置用户端ip为当前model的外网ip（作为来源ip）
            ipTemp = gatewayModel.getExtranetIP();
        }
    }

    /**
     * Set and tested inside synchronized methods, but cleared by the worker thread in finally, so
     * it is volatile. It goes false again even on the early return for an empty gateway list.
     */
    static volatile boolean runing = false;
    /**
     * Shared by every job and overwritten on each start, so ConnectGatewayList reports to
     * whichever event the latest call supplied.
     */
    public static UpnpEvent event = null;

    /**
     * UPnP，并与回调事件在一条异步线程执行
     *
     * @param id
     * @param port
     * @param event
     */
    public static synchronized boolean Upnp(final String id, final int port, final UpnpEvent event) {
        // Returns false right away, with no callback, when another job is running. Otherwise it
        // returns true once the worker thread has started, not when the mapping finishes.
        if (runing) {
            return false;
        }
        UPNPManager.event = event;
        runing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newPort = port;
                try {
                    //1、ping目标地址，并进行TTL追踪
                    ArrayList<String> IntranetGatewayIP = TracertUtils.TracertIntranet(255,tracertTargetUrl);
                    logger.info("内网网关列表：" + IntranetGatewayIP);
                    ArrayList<GatewayModel> GatewayModelList = ConnectGatewayList(IntranetGatewayIP);
                    for (GatewayModel gatewayModel :GatewayModelList) {
                        logger.info(gatewayModel.toString());
                    }
                    // Only reached when the trace yields no internal hops, because a failed
                    // connection throws instead.
                    if (GatewayModelList.size() == 0) {
                        if (event != null) {
                            event.UpnpFailEvent("映射失败，未连接到任何网关");
                        }
                        return;
                    }
                    //开始UPNP
                    newPort = Upnp(id, port, GatewayModelList);
                    if (event != null) {
                        event.UpnpSucceedEvent(port, newPort);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (event != null) {
                        event.UpnpFailEvent(e.getMessage());
                    }
                } finally {
                    runing = false;
                }
            }
        }).start();
        return true;
    }

    /**
     * UPnP，并与回调事件在一条异步线程执行
     *
     * @param id
     * @param ports
     * @param event
     */
    public static synchronized boolean Upnp(final String id, final List<Integer> ports, final UpnpEvent event) {
        // Same flow as the single-port version, but each port is chained through all gateways in
        // turn. A failure on one port skips the rest and fires UpnpFailEvent after earlier ports
        // have already reported success.
        if (runing) {
            return false;
        }
        UPNPManager.event = event;
        runing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newPort = -1;
                try {
                    //1、ping目标地址，并进行TTL追踪
                    ArrayList<String> IntranetGatewayIP = TracertUtils.TracertIntranet(255, tracertTargetUrl);
                    logger.info("内网网关列表：" + IntranetGatewayIP);
                    ArrayList<GatewayModel> GatewayModelList = ConnectGatewayList(IntranetGatewayIP);
                    for (GatewayModel gatewayModel :GatewayModelList) {
                        logger.info(gatewayModel.toString());
                    }
                    if (GatewayModelList.size() == 0) {
                        if (event != null) {
                            event.UpnpFailEvent("映射失败，未连接到任何网关");
                        }
                        return;
                    }
                    for (int i = 0; i < ports.size(); i++) {
                        //开始UPNP
                        newPort = Upnp(id, ports.get(i), GatewayModelList);
                        if (event != null) {
                            event.UpnpSucceedEvent(ports.get(i), newPort);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (event != null) {
                        event.UpnpFailEvent(e.getMessage());
                    }
                } finally {
                    runing = false;
                }
            }
        }).start();
        return true;
    }

    /**
     * @param gatewayIP
     * @param type
     * @param port
     */
    public static boolean RemoveUpnp(String gatewayIP, String type, final int port) {
        // Works on one named gateway only, with no trace. Any exception is printed and reported as
        // false.
        GatewayModel model = null;
        try {
            //实例化网关model
            model = GatewayModel.Create(gatewayIP);
            //判断网关链接是否成功，如果失败，就不继续了
            if (model == null) {
                logger.warn("网关" + gatewayIP + "连接失败");
                return false;
            }
            return model.removeUpnp(type, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除当前客户端所有UPNP端口映射。
     *
     * @return
     * @throws Exception
     */
    public static boolean ClearClientUpnp(String type) throws Exception {
        // Resolves to the varargs RemoveUpnp with a null client IP and no ports. The gateways then
        // decide which mappings of this client to remove.
        return RemoveUpnp(type,  null);
    }

    /**
     * The ports array is passed straight on as the varargs array, with a null client IP.
     */
    public static boolean RemoveClientUpnp(String type, Integer... ports)throws Exception {
        return RemoveUpnp(type, null, ports);
    }

    /**
     * Traces and connects on the calling thread. Returns false when no gateway is found or the
     * trace, a connection or a removal fails.
     */
    public static boolean RemoveUpnp(String type, String clientIP, Integer... ports) throws Exception {
        // The declared exception is never thrown in practice, because everything is caught and
        // turned into false.
        try {
            //1、ping目标地址，并进行TTL追踪
            ArrayList<String> IntranetGatewayIP = TracertUtils.TracertIntranet(255, tracertTargetUrl);
            logger.info("内网网关列表：" + IntranetGatewayIP);
            ArrayList<GatewayModel> GatewayModelList = ConnectGatewayList(IntranetGatewayIP);
            for (GatewayModel gatewayModel :GatewayModelList) {
                logger.info(gatewayModel.toString());
            }
            if (GatewayModelList.size() == 0) {
                logger.info("网关连接失败");
                return false;
            }

            // An empty varargs array, as with ClearClientUpnp, becomes a null list, which means
            // the gateways choose the ports.
            if (ports.length == 0) {
                RemoveUpnp(type, GatewayModelList, clientIP, null);
            } else {
                RemoveUpnp(type, GatewayModelList, clientIP, Arrays.asList(ports));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as the traced single-port Upnp, but uses the caller's gateway list as is, without
     * tracing or internal-address filtering.
     */
    public static synchronized boolean Upnp(final String id, final int port, final ArrayList<String> IntranetGatewayIP, final UpnpEvent event) {
        if (runing) {
            return false;
        }
        UPNPManager.event = event;
        runing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newPort = port;
                try {
                    logger.info("内网网关列表：" + IntranetGatewayIP);
                    ArrayList<GatewayModel> GatewayModelList = ConnectGatewayList(IntranetGatewayIP);
                    for (GatewayModel gatewayModel :GatewayModelList) {
                        logger.info(gatewayModel.toString());
                    }
                    if (GatewayModelList.size() == 0) {
                        if (event != null) {
                            event.UpnpFailEvent("映射失败，未连接到任何网关");
                        }
                        return;
                    }
                    //开始UPNP
                    newPort = Upnp(id, port, GatewayModelList);
                    if (event != null) {
                        event.UpnpSucceedEvent(port, newPort);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (event != null) {
                        event.UpnpFailEvent(e.getMessage());
                    }
                } finally {
                    runing = false;
                }
            }
        }).start();
        return true;
    }


    /**
     * Multi-port form that uses a caller-supplied gateway list. As in the traced version, the
     * first failing port stops the remaining ones.
     */
    public static synchronized boolean Upnp(final String id, final List<Integer> ports, final ArrayList<String> IntranetGatewayIP, final UpnpEvent event) {
        if (runing) {
            return false;
        }
        UPNPManager.event = event;
        runing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newPort = -1;
                try {
                    logger.info("内网网关列表：" + IntranetGatewayIP);
                    ArrayList<GatewayModel> GatewayModelList = ConnectGatewayList(IntranetGatewayIP);
                    for (GatewayModel gatewayModel :GatewayModelList) {
                        logger.info(gatewayModel.toString());
                    }
                    if (GatewayModelList.size() == 0) {
                        if (event != null) {
                            event.UpnpFailEvent("映射失败，未连接到任何网关");
                        }
                        return;
                    }
                    for (int i = 0; i < ports.size(); i++) {
                        //开始UPNP
                        newPort = Upnp(id, ports.get(i), GatewayModelList);
                        if (event != null) {
                            event.UpnpSucceedEvent(ports.get(i), newPort);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (event != null) {
                        event.UpnpFailEvent(e.getMessage());
                    }
                } finally {
                    runing = false;
                }
            }
        }).start();
        return true;
    }
}

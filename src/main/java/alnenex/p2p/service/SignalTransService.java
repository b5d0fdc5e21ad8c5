/*
 * Abstract base that connects a device to a signalling server and a WebRTC peer layer, and leaves
 * message handling to subclasses. The constructor only stores settings. init then loads the native
 * library for the current OS, passes the TURN settings to WsPeerManager, calls Dcsgo.init and
 * registers this object as a listener. Activated tasks go to a thread pool for handleOnReceive.
 * Data messages are answered through handleOnReceiveData. change() records the connection state
 * and forwards it to any NetChangeEventHandler bean.
 */
package alnenex.p2p.service;

import cn.hutool.core.util.StrUtil;
import cn.hutool.system.OsInfo;
import cn.hutool.system.SystemUtil;

import alnenex.common.components.IocBeanManager;
import alnenex.p2p.NetChangeEventHandler;

import io.WsPeerManager;
import io.dcsgo.ClientConnectListener;
import io.dcsgo.Content;
import io.dcsgo.Dcsgo;
import io.dcsgo.Request;
import io.dcsgo.ServerCmdListener;
import io.dcsgo.WsClient;
import io.dcsgo.util.Base64;
import io.dcsgo.util.LogUtils;
import io.rtc.Dispatcher;
import io.rtc.dao.PeerManager;
import io.rtc.listener.ActivatedMsgListener;
import io.rtc.listener.OnPeerConnectListener;
import io.rtc.task.IActivatedTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.PeerConnectionFactory;

import oshi.SystemInfo;

public abstract class SignalTransService implements ActivatedMsgListener, ServerCmdListener, ClientConnectListener {
    private static final Logger log = LoggerFactory.getLogger(SignalTransService.class);
    /**
     * Static, so every instance shares it; it maps a point name to its pass IDs, and a closed peer
     * connection removes its pass ID from the matching list.
     */
    public static HashMap<String, List<String>> P2PTaskList = new HashMap<>();
    private Thread signalThread;
    private boolean isSignalConnected = false;
    // cookie
    private String cookies;
    // device id
    private String deviceId;

    private String turnHost;
    private String dcsHost;
    private String turnUser;
    private String turnPass;
    private String dcsPointName;
    private int dcsPort;
    private int turnPort;

    /**
     * Only stores the values; nothing connects or loads until init is called.
     */
    public SignalTransService(String cookies, String deviceId, String turnHost, int turnPort,
                       String turnUser, String turnPass, String dcsHost, int dcsPort, String dcsPointName) {
        this.cookies = cookies;
        this.deviceId = deviceId;
        this.turnHost = turnHost;
        this.turnPort = turnPort;
        this.turnUser = turnUser;
        this.turnPass = turnPass;
        this.dcsHost = dcsHost;
        this.dcsPort = dcsPort;
        this.dcsPointName = dcsPointName;
    }
    public void init() {
        // dcsPointName is a static field on Dcsgo, so the latest init call sets it for all
        // instances.
        Dcsgo.dcsPointName = dcsPointName;
        log.info("method:init(): 信令中心开始启动----->");
        OsInfo osInfo = SystemUtil.getOsInfo();
        log.info("method:init(): 加载p2p lib");
        // Each supported OS loads its own native library name through PeerConnectionFactory. Any
        // other OS logs the OS description from oshi and ends the whole JVM with status -1, so
        // init never returns in that case.
        if (osInfo.isLinux()) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.OSType.Linux,
                    PeerConnectionFactory.InitializationOptions
                            .builder()
                            .setNativeLibraryName("libjingle_peerconnection_datachannelonly_so")
                            .createInitializationOptions());
        } else if (osInfo.isMacOsX()) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.OSType.MacOs,
                    PeerConnectionFactory.InitializationOptions
                            .builder()
                            .setNativeLibraryName("libjingle_peerconnection_datachannelonly_so_mac")
                            .createInitializationOptions());
        } else if (osInfo.isWindows()) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.OSType.Windows,
                    PeerConnectionFactory.InitializationOptions
                            .builder()
                            .setNativeLibraryName("jingle_peerconnection_so")
                            .createInitializationOptions());
        } else {
            SystemInfo systemInfo = new SystemInfo();
            log.error("method:init(): 操作系统不支持 {} ", systemInfo.getOperatingSystem().toString());
            System.exit(-1);
        }

        // 设置中转节点
        log.info("method:init(): 设置中转节点信息  -->  ");
        WsPeerManager.getInstance().setTurnInfo(turnHost, turnPort, turnUser, turnPass);
        //WsClient初始化
        Dcsgo.init(deviceId, cookies, dcsHost, dcsPort, this);
        log.info("method:init(): 注册监听器 -->");
        Dcsgo.getWsClient().addServerCmdListener(this);

        Dispatcher.getInstance().registerActivitiedMsgListener(this); // 监听P2P消息
        Dispatcher.getInstance().registerOnPeerConnectListener(new OnPeerConnectListener() {
            @Override
            public void connected(String pointName, String passId) {
                log.info("method:connected():P2P connected  {} | {}", pointName, passId);

            }

            @Override
            public void closed(String pointName, String passId) {
                log.warn("method:closed(): P2P closed {} | {}", pointName, passId);
                // Both names must be non-empty and the point must already have a list; otherwise
                // the close is only logged. remove drops one matching pass ID and leaves the list
                // in the map even when it becomes empty.
                if (!StrUtil.isEmpty(pointName) && !StrUtil.isEmpty(passId)) {
                    if (P2PTaskList.containsKey(pointName)) {
                        P2PTaskList.get(pointName).remove(passId);
                    }
                }
            }
        });
        log.info("method:init(): 信令中心启动成功----->");
    }

    @Override
    public void onReceive(IActivatedTask task) {
        // handleOnReceive runs on WsPeerManager's blockingThreadPool, not on the thread that
        // delivered the task.
        WsPeerManager.getInstance().blockingThreadPool.execute(() -> handleOnReceive(task));
    }

    public abstract void handleOnReceive(IActivatedTask task);

    /**
     * Subclass hook that gets the whole incoming message and returns the response body that is
     * sent back to its sender.
     */
    public abstract String handleOnReceiveData(JSONObject data);

    @Override
    public void onReceiveData(JSONObject message) {
        // optLong yields 0 and optString yields an empty string for absent keys, so a message
        // without these fields is still answered.
        Long uniqueID = message.optLong("UniqueID");
        String to = message.optString("To");
        String from = message.optString("From");
        String resp = handleOnReceiveData(message);
        // to and from are passed as read; sendResponeDatas swaps them, so the reply goes from the
        // original recipient back to the original sender with the same UniqueID.
        sendResponeDatas(to, from, uniqueID, resp);
    }

    @Override
    public void onReceiceRequestData(JSONObject data) {
        try {
            Long uniqueID = data.optLong("UniqueID");
            String to = data.optString("To");
            String from = data.optString("From");
            // Content holds a JSON string whose Body.cmdName selects the command; only
            // RequestPassID gets a reply, and other names are ignored.
            String content = data.optString("Content");
            LogUtils.d("content:" + data);
            if (content != null) {
                JSONObject jsonContent = new JSONObject(content);
                JSONObject jsonBody = jsonContent.optJSONObject("Body");
                String cmdName = jsonBody.optString("cmdName");
                if ("RequestPassID".equals(cmdName)) {
                    JSONObject object = new JSONObject();
                    // The pass ID comes from PeerManager for this recipient and sender pair. It is
                    // returned as Response-type content with the request's UniqueID, addressed
                    // back to the sender.
                    object.put("PassId", PeerManager.RegisteredPassID(to, from));
                    Request request = new Request.Builder().from(to).to(from).reqrpc(new Content.Builder(Content.ReceiveType.Response).body(object).build()).uuid(uniqueID).build();
                    Dcsgo.wsClientSendDataEnqueue(request, null);
                }
            }
        } catch (Exception e) {
            // Any failure, such as Content that is not valid JSON, is only printed, and no reply
            // is sent.
            e.printStackTrace();
        }
    }

    /**
     * Builds from(to).to(from), so callers pass the incoming To and From unchanged and the
     * response is addressed back to the sender; a null on either side sends nothing.
     */
    public static void sendResponeDatas(String to, String from, long uniqueID, String message) {
        if (null == from || null == to) {
            return;
        }
        Dcsgo.wsClientSendDataEnqueueServer(new Request.Builder()
                .from(to).to(from).respone(message).uuid(uniqueID).build(), null);
    }

    /**
     * 消息长度超过1024时gzip压缩，并以Base64放入encrypt字段
     */
    public static String gzip(String responseMessage) {
        // The threshold counts String chars, not UTF-8 bytes. A 1024-char message is returned as
        // is, while a 1025-char one becomes {"encrypt":"<Base64 of its gzip>"}. Because len is
        // above 1024 here, compress never takes its null branch.
        int len = responseMessage.length();
        if (len > 1024) {
            byte[] gzip = compress(responseMessage, "UTF-8");
            JSONObject jsonObject = new JSONObject();
            String data = Base64.encodeToString(gzip);
            try {
                jsonObject.put("encrypt", data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            responseMessage= jsonObject.toString();
        }
        return responseMessage;
    }

    /**
     * 对字符串进行gZip压缩
     *
     * @param text     文本内容
     * @param encoding 文本内容编码方式
     * @return byte[] 压缩后字节数组
     */
    public static byte[] compress(String text, String encoding) {
        // Null or empty text yields null rather than an empty gzip stream.
        if (null == text || text.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(encoding));
            // The stream must be closed before out.toByteArray below, or the compressed data and
            // the gzip trailer would be incomplete.
            gzip.close();
        } catch (IOException e) {
            // An IOException, including one from an unknown encoding name, is only printed;
            // whatever reached out is then returned, possibly an empty array.
            e.printStackTrace();
        } finally {
            if (null != gzip) {
                try {
                    gzip.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                gzip = null;
            }
        }
        return out.toByteArray();
    }

    /**
     * 发送客户端请求数据
     */
    public static void sendReqrpcDatas(String from, String to, String message) {
        // Unlike sendResponeDatas, from and to are used as given and no uuid is set.
        Dcsgo.wsClientSendDataEnqueueServer(new Request.Builder()
                .from(from).to(to).reqrpc(message).build(), null);
    }

    @Override
    public void change(WsClient.State state, String info) {
        // Only Connected sets isSignalConnected. Close and every other state clear it.
        if (state == WsClient.State.Connected) {
            log.info("method:change(): 信令中心连接--> {}", info);
            isSignalConnected = true;
        } else if (state == WsClient.State.Close) {
            isSignalConnected = false;
            log.info("method:change(): 信令中心关闭--> {}", info);
        } else {
            isSignalConnected = false;
            log.info("method:change(): 信令中心thor--> {}", info);
        }
        // The handler is looked up in IocBeanManager on each state change; when none is
        // registered, only the flag and the log are updated.
        NetChangeEventHandler netChangeEventHandler = (NetChangeEventHandler) IocBeanManager.ioc.get(NetChangeEventHandler.class);
        if (netChangeEventHandler != null) {
            netChangeEventHandler.handle2(state);
        }
    }

    public String getCookie() {
        return cookies;
    }
    public String getDeviceId() {
        return deviceId;
    }
    /**
     * 关闭 Dcsgo.init 建立的信令连接，Close 状态经 change() 通知 NetChangeEventHandler
     */
    public static void closeSignalling() {
        Dcsgo.getWsClient().close();
    }
}

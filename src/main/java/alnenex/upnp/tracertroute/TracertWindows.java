package alnenex.upnp.tracertroute;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.RuntimeUtil;

/**
 * Windows：以 TTL 为 n 的单个 ping 探测第 n 跳
 */
public class TracertWindows extends TracertInterface {

    @Override
    public String ping(int n, String targetUrl) {
        String result = RuntimeUtil.execForStr("ping", "-n", "1", "-w", "1000", "-i", String.valueOf(n), targetUrl);
        // 应答行形如 "来自 192.168.1.1 的回复: TTL 传输中过期。" 或 "Reply from 192.168.1.1: ..."
        String ip = ReUtil.get("(?:来自|Reply from)\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)", result, 1);
        return ip == null ? "" : ip;
    }
}

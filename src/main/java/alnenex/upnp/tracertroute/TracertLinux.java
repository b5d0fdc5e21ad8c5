package alnenex.upnp.tracertroute;

import cn.hutool.core.util.RuntimeUtil;
import cn.hutool.core.util.StrUtil;

import java.util.List;

/**
 * Linux 与 macOS：traceroute 只探测第 n 跳
 */
public class TracertLinux extends TracertInterface {

    @Override
    public String ping(int n, String targetUrl) {
        String result = RuntimeUtil.execForStr("traceroute", "-n", "-q", "1", "-w", "1",
                "-f", String.valueOf(n), "-m", String.valueOf(n), targetUrl);
        // 应答行形如 " 2  192.168.1.1  0.512 ms"，无应答时为 " 2  *"
        for (String line : StrUtil.split(result, '\n')) {
            List<String> words = StrUtil.splitTrim(line, ' ');
            if (words.size() > 1 && words.get(0).equals(String.valueOf(n))) {
                return words.get(1).equals("*") ? "" : words.get(1);
            }
        }
        logger.debug("第" + n + "跳无应答：" + result);
        return "";
    }
}

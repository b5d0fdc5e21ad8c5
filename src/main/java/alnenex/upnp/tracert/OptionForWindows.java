package alnenex.upnp.tracert;

// Windows 参数
public class OptionForWindows {
    String cmd = "tracert";
    int maximum_hops = 5; // 最大跃点数
    int timeout = 1000; // 每个跃点等待时间
    String target = "www.baidu.com";

    public OptionForWindows() {

    }

    @Override
    public String toString() {
        return String.format("%s -h %s -w %s %s", cmd, maximum_hops, timeout, target);
    }
}

package alnenex.upnp.tracert;

public class OptionForLinux {
    String cmd = "traceroute";
    int maximum_hops = 5; // 最大跃点数
    int timeout = 1000; // 每个跃点等待时间
    String target = "www.baidu.com";

    public OptionForLinux() {

    }

    @Override
    public String toString() {
        return String.format("%s -m %s %s", cmd, maximum_hops, target);
    }
}

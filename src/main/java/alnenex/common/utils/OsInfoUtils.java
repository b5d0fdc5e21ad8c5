package alnenex.common.utils;

import cn.hutool.system.OsInfo;
import cn.hutool.system.SystemUtil;

/**
 * 当前操作系统判断
 */
public class OsInfoUtils {
    private static final OsInfo osInfo = SystemUtil.getOsInfo();

    public static boolean isWindows() {
        return osInfo.isWindows();
    }

    public static boolean isLinux() {
        return osInfo.isLinux();
    }

    public static boolean isMacOS() {
        return osInfo.isMac();
    }

    public static boolean isMacOSX() {
        return osInfo.isMacOsX();
    }
}

/*
 * Declares the JNI entry points of the native network monitor. The static block loads
 * network_monitor_java.dll from the lib folder under the working directory, and does so only on
 * Windows; no library is loaded on other systems.
 */
package io.bytezero.tools;

import alnenex.common.utils.OsInfoUtils;

import java.io.File;

public class NetworkMonitor {

    public static native void init();
    public static native void release();

    public static native String getVersion();
    public static native int[] help(String maps,String hub);

    public static native void setNotify(Notification notify);

    long nativeNotification = 0;

    static {
        String paths = System.getProperty("user.dir") + File.separator + "lib";
        if (OsInfoUtils.isWindows()) {
            System.load(paths + File.separator + "network_monitor_java.dll");
        }
    }

}

/*
 * Keeps the set of MAC addresses reported by the native network monitor and wakes each newly
 * appearing one with WakeComputer.wakeByMac. The static block runs NetworkMonitor.init() when the
 * class loads. initNetMonitor then registers a callback that adds new MACs, drops MACs missing
 * from the latest notification, and prints the set as JSON when either happens.
 */
package io.bytezero.tools;

import cn.hutool.core.collection.ConcurrentHashSet;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import alnenex.common.utils.WakeComputer;

import java.util.HashSet;
import java.util.Iterator;

public class NetMonitor {

    static {
        NetworkMonitor.init();
    }

    private static volatile ConcurrentHashSet<String> macSets = new ConcurrentHashSet<>();

    private static boolean monitorFirst = false;

    /**
     * 进行网络监听，记录当前网络中的 MAC 集合，对新出现的 MAC 进行唤醒处理，并移除已消失的 MAC
     */
    public static void initNetMonitor() {
        try {
            NetworkChangedNotification changedNotification = new NetworkChangedNotification();
            changedNotification.setCallback(new NetworkChangedNotification.Callback() {
                @Override
                public void onNetworkChanged(int type, NetworkInfo[] info) {
                    // Records whether any MAC was added or removed, so that the print happens only
                    // on a real change.
                    boolean changed = false;
                    HashSet<String> newMacs = new HashSet<>();
                    if (info != null) {
                        for (NetworkInfo net : info) {
                            // Entries with a blank Mac are ignored entirely: they are not woken,
                            // stored or counted as present.
                            if (StrUtil.isNotBlank(net.Mac)) {
                                if (!macSets.contains(net.Mac)) {
                                    changed = true;
                                    // The MAC is stored before waking, so a later notification
                                    // with the same MAC does not trigger a second wake.
                                    macSets.add(net.Mac);

                                    WakeComputer.wakeByMac(net.Mac);
                                }
                                newMacs.add(net.Mac);
                            }
                        }
                    }

                    // Each stored MAC absent from this notification is removed, so a null info
                    // array clears the whole set.
                    Iterator<String> iterator = macSets.iterator();
                    while (iterator.hasNext()) {
                        String mac = iterator.next();
                        boolean hasmac = false;
                        for (String newMac : newMacs) {
                            if (newMac.equals(mac)) {
                                hasmac = true;
                                break;
                            }
                        }
                        if (!hasmac) {
                            iterator.remove();

                            changed = true;
                        }
                    }

                    if (changed) {
                        System.out.println("网络发生变化"+JSONUtil.toJsonStr(macSets));
                    }

                }
            });
            NetworkMonitor.setNotify(changedNotification);
        } catch (Exception e) {
        }

    }

}

/* Stand-in for the P2P engine's pass id registry (native WebRTC, not rebuilt). */
package io.rtc.dao;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PeerManager {
    /** Registered pass ids, each with the point it was made for. */
    public static final Map<String, String> passIds = new ConcurrentHashMap<>();

    /**
     * Makes a new pass id for a P2P session between this point and the remote one.
     */
    public static String RegisteredPassID(String to, String from) {
        String passId = UUID.randomUUID().toString();
        passIds.put(passId, from);
        return passId;
    }
}

/* Stand-in for the signalling SDK (io.dcsgo.util): only the members this project calls. */
package io.dcsgo.util;

public class Base64 {
    public static String encodeToString(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}

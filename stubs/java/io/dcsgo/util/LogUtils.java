/* Stand-in for the signalling SDK (io.dcsgo.util): only the members this project calls. */
package io.dcsgo.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static final Logger logger = LoggerFactory.getLogger("dcsgo");

    public static void d(String text) {
        logger.debug(text);
    }
}

/*
 * Per-platform probe: ping(n, targetUrl) yields the address seen at hop n; TracertUtils skips null
 * or empty results.
 */
package alnenex.upnp.tracertroute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TracertInterface {
    final static Logger logger = LoggerFactory.getLogger(TracertInterface.class);

    public abstract String ping(int n, String targetUrl);
}

/*
 * Callbacks for storing an integer under a string key and reading it back.
 */
package alnenex.upnp;

import java.util.EventListener;

public interface UPNPListener extends EventListener {
    void WriteConfigEvent(String key, int value);

    int ReadConfigEvent(String key);
}

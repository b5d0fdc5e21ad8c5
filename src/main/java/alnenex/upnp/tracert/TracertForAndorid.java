/*
 * Discovers a route while ignoring its option object: it asks TracertUtils.Tracert to probe hop
 * counts 1 through UPNPManager.ttl toward UPNPManager.tracertTargetUrl and returns the answering
 * hop IPs in order.
 */
package alnenex.upnp.tracert;

import alnenex.upnp.UPNPManager;
import alnenex.upnp.tracertroute.TracertUtils;

import java.util.ArrayList;

public class TracertForAndorid extends Tracert<OptionForAndroid>{

    OptionForAndroid option;

    public TracertForAndorid() {
        option = new OptionForAndroid();
    }

    @Override
    public OptionForAndroid getOption() {
        return option;
    }

    @Override
    public ArrayList<String> getRoutes() {
        return TracertUtils.Tracert(UPNPManager.ttl, UPNPManager.tracertTargetUrl);
    }
}

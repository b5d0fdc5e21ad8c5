package alnenex.upnp.tracert;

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
        // Returns null, and getRouteList passes that null on to its callers.
        return null;
    }
}

/*
 * Creates a single shared TracertForAndorid on the first get() call and reuses it afterwards.
 * getRouteList returns that instance's getRoutes result. Subclasses supply an option object of
 * type T and a route IP list, and the constructor prints the subclass's simple name.
 */
package alnenex.upnp.tracert;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Tracert<T> {
    static final Logger logger = LoggerFactory.getLogger(Tracert.class);

    static Tracert tracert = null;

    public static Tracert get(){
        if (null == tracert){
            tracert =  new TracertForAndorid();
        }

        return tracert;
    }

    public Tracert() {
        System.out.println("类型："+getClass().getSimpleName());

    }

    public abstract T getOption();
    public abstract ArrayList<String> getRoutes();

    /**
     * 返回路由节点 ip 集合。
     */
    public static ArrayList<String> getRouteList(){
        get();

        return null != tracert ? tracert.getRoutes() : new ArrayList<String>();
    }
}

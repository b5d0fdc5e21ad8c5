package alnenex.common.components;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 调用方注册的组件，按类型存取，例如 ioc.get(NetChangeEventHandler.class)。
 */
public class IocBeanManager {
    public static Map<Class<?>, Object> ioc = new ConcurrentHashMap<>();
}

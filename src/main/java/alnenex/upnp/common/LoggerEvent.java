package alnenex.upnp.common;

import org.slf4j.Logger;

/**
 * Hook set on LoggerFactoryBZ to supply the logger for each class.
 */
public interface LoggerEvent {
    /**
     * 根据类文件返回日志记录器。
     * @param clazz 类文件
     * @return 日志记录器
     */
    Logger getLogger(Class<?> clazz);
}

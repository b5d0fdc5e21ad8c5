/*
 * Returns loggers from the LoggerEvent set through setLoggerEvent, and falls back to a new
 * ByteZeroLogger on each call while none is set.
 */
package alnenex.upnp.common;

import org.slf4j.Logger;

public class LoggerFactoryBZ {

    static LoggerEvent loggerEvent = null;

    public static void setLoggerEvent(LoggerEvent loggerEvent){
        LoggerFactoryBZ.loggerEvent = loggerEvent;
    }

    public static Logger getLogger(Class<?> clazz){
        if (null != loggerEvent){
            return loggerEvent.getLogger(clazz);
        }
        return new ByteZeroLogger();
    }
}

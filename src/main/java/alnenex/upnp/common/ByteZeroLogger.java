package alnenex.upnp.common;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Fallback logger that LoggerFactoryBZ returns when no LoggerEvent is set. Every call writes
 * straight to standard output, whatever the level. Every is*Enabled check returns false, so
 * callers that guard on those checks print nothing.
 */
public class ByteZeroLogger implements org.slf4j.Logger {

    public static SimpleDateFormat sdf = new SimpleDateFormat("[yyyy年MM月dd日 HH:mm:ss.SSS]");

    public ByteZeroLogger() {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public void trace(String msg) {
        // Plain-message variants print the message exactly as given.
        System.out.println(msg);
    }

    @Override
    public void trace(String format, Object arg) {
        System.out.println(format);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        System.out.println(format);
    }

    @Override
    public void trace(String format, Object... arguments) {
        System.out.println(format);
    }

    @Override
    public void trace(String msg, Throwable t) {
        // Only the message is printed; the throwable and its stack trace are not written.
        System.out.println(msg);
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        return false;
    }

    @Override
    public void trace(Marker marker, String msg) {
        // Every Marker variant prints only the marker's string form, not the message, format or
        // arguments.
        System.out.println(marker);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        System.out.println(marker);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        System.out.println(marker);
    }

    @Override
    public void trace(Marker marker, String format, Object... argArray) {
        System.out.println(marker);
    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        System.out.println(marker);
    }

    /**
     * Debug, info, warn and error follow the same pattern as trace: enabled checks return false,
     * plain variants print the message or format, and Marker variants print only the marker.
     */
    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void debug(String msg) {
        System.out.println(msg);
    }

    @Override
    public void debug(String format, Object arg) {
        System.out.println(format);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        System.out.println(format);
    }

    @Override
    public void debug(String format, Object... arguments) {
        System.out.println(format);
    }

    @Override
    public void debug(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return false;
    }

    @Override
    public void debug(Marker marker, String msg) {
        System.out.println(marker);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        System.out.println(marker);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        System.out.println(marker);
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        System.out.println(marker);
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        System.out.println(marker);
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public void info(String msg) {
        System.out.println(msg);
    }

    @Override
    public void info(String format, Object arg) {
        System.out.println(format);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        System.out.println(format);
    }

    public void info(String format, Object... arguments) {
        System.out.println(format);
    }

    @Override
    public void info(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return false;
    }

    @Override
    public void info(Marker marker, String msg) {
        System.out.println(marker);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        System.out.println(marker);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        System.out.println(marker);
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        System.out.println(marker);
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        System.out.println(marker);
    }

    @Override
    public boolean isWarnEnabled() {
        return false;
    }

    @Override
    public void warn(String msg) {
        System.out.println(msg);
    }

    @Override
    public void warn(String format, Object arg) {
        System.out.println(format);
    }

    @Override
    public void warn(String format, Object... arguments) {
        System.out.println(format);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        System.out.println(format);
    }

    @Override
    public void warn(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return false;
    }

    @Override
    public void warn(Marker marker, String msg) {
        System.out.println(marker);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        System.out.println(marker);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        System.out.println(marker);
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        System.out.println(marker);
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        System.out.println(marker);
    }

    @Override
    public boolean isErrorEnabled() {
        return false;
    }

    @Override
    public void error(String msg) {
        System.out.println(msg);
    }

    @Override
    public void error(String format, Object arg) {
        System.out.println(format);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        System.out.println(format);
    }

    @Override
    public void error(String format, Object... arguments) {
        System.out.println(format);
    }

    @Override
    public void error(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return false;
    }

    @Override
    public void error(Marker marker, String msg) {
        System.out.println(marker);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        System.out.println(marker);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        System.out.println(marker);
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        System.out.println(marker);
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        System.out.println(marker);
    }
}

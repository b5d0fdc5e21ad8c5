/*
 * Implements the SLF4J Logger interface by printing every message to System.out, with no level
 * prefix, timestamp or level filtering. One- and two-argument calls fill {} placeholders through
 * MessageFormatter.format, and varargs calls through MessageFormatter.arrayFormat. Throwable calls
 * print the message and then the stack trace on the same stream. Marker calls drop the marker and
 * delegate to the same-level call without it. Every isXxxEnabled check returns false, so callers
 * that test a level before logging print nothing, while direct calls still print. LoggerFactoryBZ
 * hands out a new instance whenever no LoggerEvent is set.
 */
package alnenex.upnp.common;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.helpers.MessageFormatter;

/**
 * Has no instance fields, so any instance logs the same way whichever class asked for it; the
 * class passed to LoggerFactoryBZ.getLogger is not recorded anywhere.
 */
public class ByteZeroLogger implements org.slf4j.Logger {

    public static SimpleDateFormat sdf = new SimpleDateFormat("[yyyy年MM月dd日 HH:mm:ss.SSS]");

    public ByteZeroLogger() {
    }

    @Override
    public String getName() {
        // Returns null, so callers that print or compare the logger name see null rather than a
        // class name.
        return null;
    }

    @Override
    public boolean isTraceEnabled() {
        // Returns false even though trace(...) prints, so code wrapped in if
        // (logger.isTraceEnabled()) never reaches the print.
        return false;
    }

    @Override
    public void trace(String msg) {
        System.out.println(msg);
    }

    @Override
    public void trace(String format, Object arg) {
        // MessageFormatter replaces the first {} with arg, so format("port {}", 8080) prints "port
        // 8080"; a pattern without {} prints unchanged.
        System.out.println(MessageFormatter.format(format, arg).getMessage());
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        // Fills two {} markers left to right: format("{} -> {}", "a", "b") prints "a -> b".
        System.out.println(MessageFormatter.format(format, arg1, arg2).getMessage());
    }

    @Override
    public void trace(String format, Object... arguments) {
        // arrayFormat substitutes the array elements in order; only getMessage() of the result is
        // printed, so nothing from the result's throwable field appears.
        System.out.println(MessageFormatter.arrayFormat(format, arguments).getMessage());
    }

    @Override
    public void trace(String msg, Throwable t) {
        // The message is printed, then the throwable's stack trace.
        System.out.println(msg);
        // A null throwable prints only the message line.
        if (t != null) {
            // The stack trace goes to System.out rather than System.err, so it stays in order with
            // the message on one stream.
            t.printStackTrace(System.out);
        }
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        // The marker is ignored, and the answer is false, as for the plain check.
        return false;
    }

    @Override
    public void trace(Marker marker, String msg) {
        // Every Marker variant prints as the variant without the marker.
        trace(msg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        // Because of this delegation, marker and plain calls print identically, and a change to
        // trace(format, arg) also changes this variant.
        trace(format, arg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        trace(format, arg1, arg2);
    }

    @Override
    public void trace(Marker marker, String format, Object... argArray) {
        // The array is passed on as the varargs array itself, so trace(format, Object...) sees the
        // original elements.
        trace(format, argArray);
    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        trace(msg, t);
    }

    /**
     * Debug, info, warn and error follow the same pattern as trace: enabled checks return false,
     * plain variants print the message or formatted message, and Marker variants print as the
     * variant without the marker.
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
        System.out.println(MessageFormatter.format(format, arg).getMessage());
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        System.out.println(MessageFormatter.format(format, arg1, arg2).getMessage());
    }

    @Override
    public void debug(String format, Object... arguments) {
        System.out.println(MessageFormatter.arrayFormat(format, arguments).getMessage());
    }

    @Override
    public void debug(String msg, Throwable t) {
        System.out.println(msg);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return false;
    }

    @Override
    public void debug(Marker marker, String msg) {
        // The marker is dropped before delegating, so no marker information reaches the output.
        debug(msg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        debug(format, arg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        debug(format, arg1, arg2);
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        debug(format, arguments);
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        debug(msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        // Returning false also turns off any info-level guard in callers, although info(...)
        // prints unconditionally.
        return false;
    }

    @Override
    public void info(String msg) {
        System.out.println(msg);
    }

    @Override
    public void info(String format, Object arg) {
        System.out.println(MessageFormatter.format(format, arg).getMessage());
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        System.out.println(MessageFormatter.format(format, arg1, arg2).getMessage());
    }

    public void info(String format, Object... arguments) {
        // Uses the same substitution as the other varargs methods: info("{}:{}", "h", 80) prints
        // "h:80".
        System.out.println(MessageFormatter.arrayFormat(format, arguments).getMessage());
    }

    @Override
    public void info(String msg, Throwable t) {
        System.out.println(msg);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return false;
    }

    @Override
    public void info(Marker marker, String msg) {
        info(msg);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        info(format, arg);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        info(format, arg1, arg2);
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        info(format, arguments);
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        info(msg, t);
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
        System.out.println(MessageFormatter.format(format, arg).getMessage());
    }

    @Override
    public void warn(String format, Object... arguments) {
        System.out.println(MessageFormatter.arrayFormat(format, arguments).getMessage());
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        System.out.println(MessageFormatter.format(format, arg1, arg2).getMessage());
    }

    @Override
    public void warn(String msg, Throwable t) {
        System.out.println(msg);
        if (t != null) {
            // A warning with a throwable prints two outputs in sequence: the message line, then
            // the full stack trace including its causes.
            t.printStackTrace(System.out);
        }
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return false;
    }

    @Override
    public void warn(Marker marker, String msg) {
        warn(msg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        warn(format, arg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        warn(format, arg1, arg2);
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        warn(format, arguments);
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        warn(msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        // Even the error level reports disabled, so this logger never reports any level as
        // enabled.
        return false;
    }

    @Override
    public void error(String msg) {
        System.out.println(msg);
    }

    @Override
    public void error(String format, Object arg) {
        System.out.println(MessageFormatter.format(format, arg).getMessage());
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        System.out.println(MessageFormatter.format(format, arg1, arg2).getMessage());
    }

    @Override
    public void error(String format, Object... arguments) {
        // Error output uses System.out like every other level, and nothing is written to
        // System.err.
        System.out.println(MessageFormatter.arrayFormat(format, arguments).getMessage());
    }

    @Override
    public void error(String msg, Throwable t) {
        System.out.println(msg);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return false;
    }

    @Override
    public void error(Marker marker, String msg) {
        error(msg);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        error(format, arg);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        error(format, arg1, arg2);
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        error(format, arguments);
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        // Delegates to error(msg, t), so a null throwable is handled as in the plain method.
        error(msg, t);
    }
}

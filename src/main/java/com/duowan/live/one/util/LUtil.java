/*
 * Each overload checks enableLog when it is called and, only if it is true, forwards its arguments
 * unchanged to the same-named method of L. The property starts false, so nothing is forwarded
 * until it is set true. Callers still evaluate their arguments, including building the varargs
 * array, even while logging is off.
 */
package com.duowan.live.one.util;

import com.duowan.auk.asignal.Property;
import com.duowan.auk.util.L;

public class LUtil {

    private static final String MarkEanbleLog = "enableLog";

    /**
     * Read on every call, never cached, so a change takes effect at the next logging call.
     */
    public static final Property<Boolean> enableLog = new Property<>(false, MarkEanbleLog);

    /**
     * Pattern overloads hand pattern and args to L as given; any formatting is done there, not
     * here.
     */
    public static void debug(Object obj, String pattern, Object... args) {
        if(enableLog.get())
            L.debug(obj, pattern, args);
    }

    public static void error(Object obj, String pattern, Object... args) {
        if(enableLog.get())
            L.error(obj, pattern, args);
    }

    public static void info(String message) {
        if(enableLog.get())
            L.info(message);
    }

    public static void verbose(Object obj, String pattern, Object... args) {
        if(enableLog.get())
            L.verbose(obj, pattern, args);
    }

    public static void warn(Object obj, String pattern, Object... args) {
        if(enableLog.get())
            L.warn(obj, pattern, args);
    }

    public static void debug(Object obj, String message) {
        if(enableLog.get())
            L.debug(obj, message);
    }

    public static void error(Object obj, String message) {
        if(enableLog.get())
            L.error(obj, message);
    }

    public static void info(Object obj, String message) {
        if(enableLog.get())
            L.info(obj, message);
    }

    public static void verbose(Object obj, String message) {
        if(enableLog.get())
            L.verbose(obj, message);
    }

    public static void warn(Object obj, String message) {
        if(enableLog.get())
            L.warn(obj, message);
    }

    /**
     * Throwable overloads pass only the object and the exception, with no message.
     */
    public static void debug(Object obj, Throwable ex) {
        if(enableLog.get())
            L.debug(obj, ex);
    }

    public static void error(Object obj, Throwable ex) {
        if(enableLog.get())
            L.error(obj, ex);
    }

    public static void info(Object obj, String patter, Object... args) {
        if(enableLog.get())
            L.info(obj, patter, args);
    }

    /**
     * Overloads without obj forward just the message text.
     */
    public static void verbose(String message) {
        if(enableLog.get())
            L.verbose(message);
    }

    public static void warn(String message) {
        if(enableLog.get())
            L.warn(message);
    }

    public static void debug(String message) {
        if(enableLog.get())
            L.debug(message);
    }

    public static void error(String message) {
        if(enableLog.get())
            L.error(message);
    }

    /**
     * The message and the throwable go to L together, not as pattern arguments.
     */
    public static void debug(String message, Throwable ex) {
        if(enableLog.get())
            L.debug(message, ex);
    }

    public static void error(String message, Throwable ex) {
        if(enableLog.get())
            L.error(message, ex);
    }
}

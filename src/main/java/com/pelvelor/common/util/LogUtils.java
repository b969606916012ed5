/*
 * Builds a log tag from a class's simple name, without its package or outer class.
 */
package com.pelvelor.common.util;

public class LogUtils {

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }
}

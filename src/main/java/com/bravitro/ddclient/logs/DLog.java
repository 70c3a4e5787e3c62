/*
 * Static wrappers over android.util.Log that drop every message until setIsDebug(true) is called;
 * the flag starts false.
 */
package com.bravitro.ddclient.logs;

import android.util.Log;

/**
 * 日志输出，只有debug时才写到android.util.Log
 */
public class DLog {
    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf makes a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

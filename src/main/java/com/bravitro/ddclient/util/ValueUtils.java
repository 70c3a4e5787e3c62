/*
 * Formats distances and prices for display and reads the debuggable flag from the manifest.
 */
package com.bravitro.ddclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

public class ValueUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 距离：不足1000米显示“850米”，否则显示“1.2公里”
     */
    public static String getDisFromMI(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        // Example: 1234 m gives 1234 / 1000.0 = 1.234, shown as "1.2公里". Locale.US keeps the
        // decimal point a dot.
        return String.format(Locale.US, "%.1f公里", metres / 1000.0);
    }

    /**
     * 价格：分转成元，保留两位小数，如“12.50元”
     */
    public static String getPrice(int cents) {
        // Example: 1250 cents gives "12.50元".
        return String.format(Locale.US, "%.2f元", cents / 100.0);
    }
}

/*
 * Formats epoch milliseconds with a pattern in the default time zone; for example, "HH:mm" gives
 * "08:30".
 */
package com.bravitro.ddclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String longToTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}

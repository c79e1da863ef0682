/*
 * Formats and parses dates with a fresh SimpleDateFormat per call, in the device's default time
 * zone; nothing is shared between calls.
 */
package com.zenvanix.marry.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-ddHH:mm:ss"（日期后直接接时间）转毫秒；无法解析时为 0
     */
    public static long getStringToDate(String time) {
        try {
            // The pattern has no space between day and hour, so input with a space between them
            // fails to parse and yields 0.
            return new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒转 yyyy-MM-dd HH:mm
     */
    public static String getTimeSpaceMethod(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}

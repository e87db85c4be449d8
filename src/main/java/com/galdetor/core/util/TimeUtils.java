/*
 * Formats epoch milliseconds as text and reports the default time zone's offset from UTC.
 */
package com.galdetor.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Returns the default time zone's current offset from UTC in minutes.
     */
    public static int getTimeZoneOffsetMinutes() {
        int msOffset = getTimeZoneOffset();
        // Integer division truncates, so an offset of 19800000 ms gives 330.
        return msOffset / 60000;
    }

    public static String formatTime(long time){
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long time, String pattern){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // The pattern and output use the default locale and time zone, and a new formatter is made
        // for each call.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // The offset is taken at the current instant, so daylight saving time is included.
        return tz.getOffset(cal.getTimeInMillis());
    }

}

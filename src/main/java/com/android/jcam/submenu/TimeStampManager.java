package com.android.jcam.submenu;

import android.content.Context;

import com.android.jcam.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The time stamps the user can put on the preview and the photo: dates, a time and a D-day count
 * from the date the user chose.
 */
public class TimeStampManager {

    public static class TimeStamp {
        public static final int TYPE_DATE = 0;
        public static final int TYPE_DDAY = 1;

        public final int mType;
        public final String mPattern;
        public final int mColor;
        /** D-day only: the chosen date, in milliseconds. */
        public long mDate;

        public TimeStamp(int type, String pattern, int color) {
            mType = type;
            mPattern = pattern;
            mColor = color;
        }

        /**
         * The text shown at time now: the formatted date, or for a D-day "D-DAY" on the chosen
         * date, "D+n" n days after it and "D-n" n days before it.
         */
        public String getText(long now) {
            if (mType == TYPE_DDAY) {
                long days = dayNumber(now) - dayNumber(mDate);
                return days == 0 ? "D-DAY" : (days > 0 ? "D+" + days : "D" + days);
            }
            return new SimpleDateFormat(mPattern, Locale.US).format(now);
        }

        private static long dayNumber(long millis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return Math.round((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
                    / 86400000.0);
        }
    }

    public static ArrayList<TimeStamp> loadTimeStampList(Context context) {
        ArrayList<TimeStamp> list = new ArrayList<>();
        list.add(new TimeStamp(TimeStamp.TYPE_DATE, "yyyy.MM.dd", 0xffffffff));
        list.add(new TimeStamp(TimeStamp.TYPE_DATE, "yyyy.MM.dd HH:mm", 0xffffeb3b));
        list.add(new TimeStamp(TimeStamp.TYPE_DATE, "HH:mm", 0xff80d8ff));
        TimeStamp dday = new TimeStamp(TimeStamp.TYPE_DDAY, null, 0xffff80ab);
        dday.mDate = AppSettings.readTimeStampDate(context);
        list.add(dday);
        return list;
    }
}

package com.zenvobex.mobile.agms.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * "yyyy-MM-dd HH:mm" of a millisecond time; 0 or less (no time) gives "".
     */
    public static String stringToDateNoSS(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "MM-dd HH:mm" of a millisecond time; 0 or less gives "".
     */
    public static String stringToDateNoYear(long time) {
        return format(time, "MM-dd HH:mm");
    }

    private static String format(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, because one instance is not safe to share
        // across threads. It uses the default locale and time zone.
        return time <= 0 ? "" : new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * The same moment the given number of days earlier.
     */
    public static Date getDateBefore(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add moves by calendar days, so across a daylight-saving change the wall-clock time stays
        // the same. A negative day moves later.
        calendar.add(Calendar.DATE, -day);
        return calendar.getTime();
    }

    /**
     * Now, in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

package com.zenvobex.mobile.agms.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Wheel contents for the time picker. The wheel index is the value's offset from the first item:
 * years from 1970, months, days and weeks from 1, hours from 0.
 */
public class TimeUtils {

    /**
     * 1 years 1970 to this year, 2 months, 3 days of this month, 4 hours, 6 weeks of this year,
     * 7 quarters.
     */
    public static ArrayList<String> getItemList(int type) {
        Calendar now = Calendar.getInstance();
        switch (type) {
            case 1:
                return items(1970, now.get(Calendar.YEAR), "", "年");
            case 2:
                return items(1, 12, "", "月");
            case 3:
                // Calendar months are 0-based, while createdDay takes 1-based months.
                return createdDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
            case 4:
                return items(0, 23, "", "时");
            case 6:
                Calendar last = Calendar.getInstance();
                // The number of weeks is the week number of 31 December. In 2024, 1 January is a
                // Monday (offset 0) and 31 December has day index 365, so (365 + 0) / 7 + 1 = 53
                // weeks.
                last.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 31);
                return items(1, getWeekOfYear(last.getTime()), "第", "周");
            case 7:
                return items(1, 4, "第", "季度");
            // Type 5 and any unknown type give an empty list.
            default:
                return new ArrayList<>();
        }
    }

    /**
     * The days of a month; month is 1-based.
     */
    public static ArrayList<String> createdDay(int year, int month) {
        int days;
        if (month == 2) {
            // Gregorian rule: 2000 is a leap year, 1900 is not.
            days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else {
            days = 31;
        }
        return items(1, days, "", "日");
    }

    /**
     * Week number in the date's own year, weeks starting on Monday and week 1 being the one that
     * holds 1 January (so the last days of December never count as week 1).
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day index is taken before the calendar is moved to 1 January below.
        int dayIndex = calendar.get(Calendar.DAY_OF_YEAR) - 1;
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        // Monday gives 0 ... Sunday gives 6: the days of week 1 that fall in the old year.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Example: 1 January is a Wednesday, so the offset is 2. 5 January (index 4) gives 6 / 7 +
        // 1 = 1, and Monday 6 January (index 5) gives 7 / 7 + 1 = 2.
        return (dayIndex + offset) / 7 + 1;
    }

    private static ArrayList<String> items(int from, int to, String prefix, String suffix) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(prefix + i + suffix);
        }
        return list;
    }
}

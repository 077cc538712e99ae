/*
 * Formatting and date helpers built on SimpleDateFormat and Calendar in the device's default time
 * zone; each formatting method replaces the shared static formatter with one for its own pattern
 * before using it.
 */
package com.ck.sdk.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String TIME_SHORT_FORMAT = "HH:mm";
    public static final String SHORT_FORMAT = "yyyy-MM-dd";
    public static final String TIME_DATA_TIME_FORMAT = "MM月dd日  HH:mm";
    public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String MM_CPS_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String TIME_MONTH_DATE_FORMAT = "MM月dd日";
    public static final String TIME_LONG_FORMAT = "yyyyMMdd HH:mm:ss";


    /**
     * 根据格式获取时间
     *
     * @param nTime
     * @return
     */
    public static String getMMCPSTime(long nTime) {
        // Milliseconds since the epoch are rendered as year/month/day and hours:minutes:seconds on
        // a 24-hour clock.
        formatter = new SimpleDateFormat(MM_CPS_FORMAT);
        return formatter.format(new Date(nTime));
    }


    /**
     * 获取零之后的时间
     *
     * @return
     */
    public static long getZeroTime() {
        // Clearing the hour, minute, second and millisecond of the current time gives the start of
        // today in local time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }


    /**
     * 获取某个日期的后一天(字符串)
     *
     * @param someDay yyyy-MM-dd HH:mm:ss yyyy-MM-dd ...
     * @return
     */
    public static String getNextDate(String someDay, String someDayFormat) {
        formatter = new SimpleDateFormat(someDayFormat);
        try {
            Date date = formatter.parse(someDay);
            Date nextData = new Date(date.getTime());
            // Adding one to the day of the month lets Date roll over, so the last day of a month
            // becomes the first of the next; the time-of-day fields are kept.
            nextData.setDate(date.getDate() + 1);
            return formatter.format(nextData);
        } catch (ParseException e) {
            // Text that does not match the pattern yields an empty string rather than an
            // exception.
            return "";
        }
    }

    public static void main(String[] args) {
        getZeroTime();
    }
}

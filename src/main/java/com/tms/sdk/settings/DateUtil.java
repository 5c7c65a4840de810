package com.tms.sdk.settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the SDK stores them: yyyyMMddHHmmss, yyyyMMdd and HHmmss.
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyyMMddHHmmss";
    private static final String DATE = "yyyyMMdd";
    private static final String TIME = "HHmmss";

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Throws IllegalArgumentException when value is not a date in the pattern. */
    private static Date parse(String pattern, String value) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + value, e);
        }
    }

    public static String getNowDate() {
        return now(DATE_TIME);
    }

    public static String getNowDateMo() {
        return now(DATE);
    }

    public static String getNowTime() {
        return now(TIME);
    }

    /** Whole days from begin to end (yyyyMMdd). */
    public static long diffOfDate(String begin, String end) {
        long diff = parse(DATE, end).getTime() - parse(DATE, begin).getTime();
        return Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /** Milliseconds from begin to end (HHmmss) on the given day (yyyyMMdd). */
    public static long diffOfTime(String begin, String end, String date) {
        return parse(DATE_TIME, date + end).getTime() - parse(DATE_TIME, date + begin).getTime();
    }

    /** The day after date (yyyyMMdd). */
    public static String getTomorrowDate(String date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse(DATE, date));
        cal.add(Calendar.DATE, 1);
        return new SimpleDateFormat(DATE, Locale.US).format(cal.getTime());
    }

    /** True when date (yyyyMMdd) is after other (yyyyMMdd). */
    public static boolean isDateAfter(String date, String other) {
        return parse(DATE, date).after(parse(DATE, other));
    }
}

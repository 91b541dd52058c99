/*
 * Splits a millisecond count into whole days, hours, minutes and seconds, either as one labelled
 * string or as each part alone, dropping any leftover milliseconds.
 */
package com.qualanix.vpn.utils;

public class DateUtils {

    public static String formatDuring(long mss) {
        // For example, 90061000 ms gives "1 days 1 hours 1 minutes 1 seconds " with a trailing
        // space.
        return (mss / (1000 * 60 * 60 * 24)) + " days " + (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) + " hours "
                + (mss % (1000 * 60 * 60)) / (1000 * 60) + " minutes " + (mss % (1000 * 60)) / 1000 + " seconds ";
    }

    public static String getDays(long mss) {
        return  mss / (1000 * 60 * 60 * 24) + "";
    }

    public static String getHours(long mss) {
        return (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) + "";
    }

    public static String getMinutes(long mss) {
        return (mss % (1000 * 60 * 60)) / (1000 * 60) + "";
    }

    public static String getSeconds(long mss) {
        return (mss % (1000 * 60)) / 1000 + "";
    }
}

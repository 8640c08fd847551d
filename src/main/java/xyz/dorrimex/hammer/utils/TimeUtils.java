/*
 * Turns a count of seconds into English text using the single largest unit that fits, dropping the
 * remainder.
 */
package xyz.dorrimex.hammer.utils;

/**
 * Time utils
 */
public class TimeUtils {

    // Months count as 4 weeks, years as 12 such months
    public static String formatDuration(long seconds) {
        // Each branch divides by its unit and truncates: 90 gives 1 minute, 7200 gives 2 hours and
        // 2419200 gives 1 month. Negative input falls into the seconds branch.
        if (seconds < 60) {
            return seconds + " second" + (seconds != 1 ? "s" : "");
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            return minutes + " minute" + (minutes != 1 ? "s" : "");
        } else if (seconds < 86400) {
            long hours = seconds / 3600;
            return hours + " hour" + (hours != 1 ? "s" : "");
        } else if (seconds < 604800) {
            long days = seconds / 86400;
            return days + " day" + (days != 1 ? "s" : "");
        } else if (seconds < 2419200) {
            long weeks = seconds / 604800;
            return weeks + " week" + (weeks != 1 ? "s" : "");
        } else if (seconds < 29030400) {
            long months = seconds / 2419200;
            return months + " month" + (months != 1 ? "s" : "");
        } else {
            long years = seconds / 29030400;
            return years + " year" + (years != 1 ? "s" : "");
        }
    }
}

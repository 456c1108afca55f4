/*
 * Converts between date strings, epoch milliseconds and Unix seconds with SimpleDateFormat
 * patterns. Parsing uses the device's default time zone, while every formatDate call formats in
 * the fixed GMT+8:00 zone.
 */
package co.calvevio.parent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * An unparseable string yields 0 after printing the stack trace, so a failure looks the same
     * as the epoch itself.
     */
    public static long parseDateToMillis(String dateString, String format) {
        long millis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            millis = sdf.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String formatDate(Date date, String format) {
        // A null date gives an empty string, not an exception.
        String dateString = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            dateString = sdf.format(date);
        }
        return dateString;
    }

    public static String formatDate(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    public static String formatUnixSeconds(long unixSeconds, String format) {
        // Seconds are scaled to milliseconds, e.g. 1500000000 becomes 1500000000000.
        return formatDate(unixSeconds * 1000, format);
    }

    public static String formatUnixSeconds(String unixSeconds, String format) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        return formatUnixSeconds(Long.parseLong(unixSeconds), format);
    }

}

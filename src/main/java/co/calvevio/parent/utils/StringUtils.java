/*
 * Null-tolerant emptiness checks: isBlank also counts whitespace-only text, so "  " is blank but
 * not empty.
 */
package co.calvevio.parent.utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}

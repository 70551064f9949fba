/*
 * Holds a shared date-time format pattern in a class that cannot be instantiated.
 */
package kz.mellavia.helper;

public class DateHelper {
    private DateHelper() {
    }

    public static final String DATE_FORMAT_FULL = "yyyy.MM.dd HH:mm:ss z";
}

/*
 * Converts among Date, LocalDateTime, GregorianCalendar, XMLGregorianCalendar and java.sql.Date,
 * and formats them as strings. Each converter taking an object returns null for null input. XML
 * calendars come from one DatatypeFactory kept per thread.
 */
package kz.mellavia.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class CalendarUtils {
    /**
     * Each thread gets its own factory, so none is shared between threads. A creation failure
     * becomes an IllegalStateException on the first get in that thread.
     */
    private static final ThreadLocal<DatatypeFactory> datatypeFactoryHolder = ThreadLocal.withInitial(() -> {
        try {
            return DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException("failed to create " + DatatypeFactory.class.getSimpleName(), e);
        }
    });

    private CalendarUtils(){
        // DO NOTHING
    }

    public static XMLGregorianCalendar toXMLGregorianCalendar(Date time) {
        if (null == time) {
            return null;
        }
        // The pattern drops milliseconds and zone, so 14:07:09.500 becomes 14:07:09 with an
        // undefined timezone. A new SimpleDateFormat is made per call because the class is not
        // thread-safe.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return datatypeFactoryHolder.get().newXMLGregorianCalendar(format.format(time));
    }

    public static XMLGregorianCalendar toXMLGregorianCalendar(LocalDateTime time){
        if (time != null) {
            // Goes through Timestamp, so the local fields are read in the JVM default zone and
            // then cut to whole seconds.
            return toXMLGregorianCalendar(Timestamp.valueOf(time));
        }
        return null;
    }

    public static LocalDateTime toLocalDateTime(XMLGregorianCalendar xcal){
        if (xcal != null) {
            // Keeps the wall-clock fields in the calendar's own zone and drops the offset.
            return xcal.toGregorianCalendar().toZonedDateTime().toLocalDateTime();
        }
        return null;
    }

    public static GregorianCalendar toGregorianCalendar(Date time) {
        if (null == time) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(time);
        return gc;
    }

    public static XMLGregorianCalendar currentXMLGregorianCalendar() {
        return datatypeFactoryHolder.get().newXMLGregorianCalendar(new GregorianCalendar());
    }

    public static String toString(XMLGregorianCalendar xcal, String pattern) {
        if (null == xcal) {
            return null;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Formats through toSqlDate, which keeps the full instant in milliseconds, so time fields
        // in the pattern still print.
        return sdf.format(CalendarUtils.toSqlDate(xcal));
    }

    public static String toString(Date cal, String pattern){
        if (null == cal) {
            return null;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(cal);
    }

    public static java.sql.Date toSqlDate(XMLGregorianCalendar xmlGc) {
        if (null == xmlGc) {
            return null;
        }
        final GregorianCalendar gc = xmlGc.toGregorianCalendar();
        return new java.sql.Date(gc.getTimeInMillis());
    }
}

/*
 * Date helpers built on SimpleDateFormat and Calendar in the device's default time zone. Each call
 * makes its own formatter, so no formatter is shared between threads.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    /** An unreadable date is returned as is. */
    public static String format(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Keeps the time of day. For example, a moment in February of a non-leap year moves to the
     * 28th at the same hour.
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Unlike format, an unreadable date throws here, with the input text as the message.
            throw new IllegalArgumentException(date, e);
        }
    }

    public static ArrayList<Date> getUpcomingDates() {
        Calendar now = Calendar.getInstance();
        // Starts from today's midnight, so each returned Date is a midnight. The first is tomorrow
        // and the 21st is three weeks ahead.
        Calendar day = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int i = 0; i < 21; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(day.getTime());
        }
        return dates;
    }
}

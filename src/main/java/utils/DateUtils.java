package utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The last day of date's month, at date's time of day.
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
}

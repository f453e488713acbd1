/*
 * Converts between Calendar and LocalDate by copying year, month and day, shifting between
 * Calendar's zero-based months and LocalDate's one-based months.
 */
package seo.spider.util;

import java.time.LocalDate;
import java.util.Calendar;

public class DateConverter {
    public static LocalDate toLocalDate(Calendar calendar) {
        // Fields are read in the calendar's own time zone, and any time of day is dropped.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1; // Zero indexed calendar month
        int year = calendar.get(Calendar.YEAR);
		return LocalDate.of(year, month, dayOfMonth);
	}

    public static Calendar toCalendar(LocalDate date) {
        int dayOfMonth = date.getDayOfMonth();
        int month = date.getMonthValue() - 1; // Zero indexed Calendar month
        int year = date.getYear();

        // Starts from the current instant in the default zone, so hour, minute and second keep the
        // moment of the call; only the date fields are overwritten.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar;
    }
}

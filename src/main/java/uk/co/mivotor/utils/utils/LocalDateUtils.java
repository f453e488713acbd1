package uk.co.mivotor.utils.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Conversions between instants and local date-times in the system time zone.
 */
public final class LocalDateUtils {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private LocalDateUtils() {
    }

    public static LocalDateTime toLocalDateTime(Instant instant) {
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    public static LocalDateTime toLocalDateTime(long epochMillis) {
        return toLocalDateTime(Instant.ofEpochMilli(epochMillis));
    }

    public static Instant fromLocalDateTime(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant();
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds, in the zone. */
    public static String toDateTimeString(long epochMillis, ZoneId zone) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zone).format(DATE_TIME);
    }
}

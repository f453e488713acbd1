package seo.spider.google.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.api.services.searchconsole.v1.model.ApiDataRow;

/**
 * Helpers for the lists and dates of the Google API models: the client libraries give null for
 * an empty list, and take dates as yyyy-MM-dd.
 */
public final class ApiDataRowUtils {

    private ApiDataRowUtils() {
    }

    /** The response's rows as a new list; empty when the response has none. */
    public static List<ApiDataRow> adapt(List<ApiDataRow> rows) {
        return copyList(rows);
    }

    /** A new, modifiable copy of the list; empty for null. */
    public static <T> List<T> copyList(List<T> source) {
        return source == null ? new ArrayList<>() : new ArrayList<>(source);
    }

    /** The date as the Google APIs take it (yyyy-MM-dd). */
    public static String formatDate(Calendar date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(date.getTimeZone());
        return format.format(date.getTime());
    }
}

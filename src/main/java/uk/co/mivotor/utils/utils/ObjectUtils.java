package uk.co.mivotor.utils.utils;

import java.util.function.Supplier;

/**
 * Object helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** The value, or a new one from the supplier when it is null (e.g. a field missing from an old saved file). */
    public static <T> T defaultIfNull(T value, Supplier<? extends T> defaultSupplier) {
        return value != null ? value : defaultSupplier.get();
    }

    /** The value as text, "" for null. */
    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }
}

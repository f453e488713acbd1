package uk.co.mivotor.utils.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Thread safe number formats used across the program: USER for numbers shown to the user
 * (grouped in the user's locale), DEV for logs (fixed locale), and fixed decimal places.
 */
public enum NumberFormat {
    USER("#,##0.##", null),
    DEV("#,##0.###", Locale.UK),
    NO_DEC("#,##0", null),
    TWO_DEC("#,##0.00", null),
    THREE_DEC("#,##0.000", null),
    TWO_DEC_PERCENTAGE("0.00", null);

    private final ThreadLocal<DecimalFormat> mFormat;

    NumberFormat(String pattern, Locale locale) {
        mFormat = ThreadLocal.withInitial(() -> new DecimalFormat(pattern,
                DecimalFormatSymbols.getInstance(locale == null ? Locale.getDefault(Locale.Category.FORMAT) : locale)));
    }

    public String format(long value) {
        return mFormat.get().format(value);
    }

    public String format(double value) {
        return mFormat.get().format(value);
    }

    /** A Number formatted; null gives "". */
    public String format(Object value) {
        return value == null ? "" : mFormat.get().format(value);
    }
}

package uk.co.mivotor.utils.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats decimal numbers for display with a fixed number of decimal places.
 */
public final class DoubleDisplay {

    public static final Formatter TWO_DP_FORMATTER = new Formatter("0.00");
    public static final Formatter FOUR_DP_FORMATTER = new Formatter("0.0000");

    private DoubleDisplay() {
    }

    /** A thread safe decimal formatter. Null shows as empty; values that are not numbers as their text. */
    public static final class Formatter {
        private final ThreadLocal<DecimalFormat> format;

        Formatter(String pattern) {
            this.format = ThreadLocal.withInitial(() -> new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT)));
        }

        public String format(Object value) {
            if (value == null) {
                return "";
            }
            if (value instanceof Number number) {
                return format.get().format(number.doubleValue());
            }
            return value.toString();
        }

        public String format(double value) {
            return format.get().format(value);
        }
    }
}

/*
 * Null-tolerant conversions from raw parsed JSON values to the numbers and labels shown to users.
 * Every method returns null for null input rather than throwing, and the casting methods log and
 * return null when a value has an unexpected type.
 */
package uk.co.mivotor.seospider.api.pagespeed.json;

import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for converting data from the JSON object and producing values in the expected units and formats.
 */
public final class JsonValues {

    private static final Logger logger = LogManager.getLogger(JsonValues.class);

    private JsonValues() {
        // utility class can't be instantiated
    }

    /**
     * Unboxes through Double, so only a Double is accepted; an Integer or String throws
     * ClassCastException, which is logged and yields null. The narrowing cast truncates toward
     * zero, so 1234.9 becomes 1234, and values beyond int range saturate at Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    public static Integer toIntegerFromDouble(Object objectValue) {
        Integer value = null;
        if (objectValue != null) {
            try {
                value = (int) (double) objectValue;
            } catch (ClassCastException e) {
                logger.error("Double to Integer cast failed for " + objectValue);
            }
        }
        return value;
    }

    public static Float toFloat(Number objectNumber) {
        Float value = null;
        if (objectNumber != null) {
            value = objectNumber.floatValue();
        }
        return value;
    }

    /**
     * Accepts only a Double instance; any other Number type is logged and gives null instead of
     * being converted.
     */
    public static Double toDouble(Object objectValue) {
        Double value = null;
        if (objectValue != null) {
            try {
                value = (Double) objectValue;
            } catch (ClassCastException e) {
                logger.error("Double cast failed for " + objectValue);
            }
        }
        return value;
    }

    public static Integer parseIntFromText(String text) {
        Integer value = null;
        if (text != null) {
            // Every non-digit is removed, including separators, signs and decimal points, so
            // "1,234 elements" becomes 1234.
            String onlyNumbers = text.replaceAll("[\\D]", "");
            if (!onlyNumbers.isEmpty()) {
                try {
                    // A digit run too long for an int throws NumberFormatException, which is
                    // logged and leaves the result null.
                    value = Integer.parseInt(onlyNumbers);
                } catch (NumberFormatException e) {
                    logger.error("Failed to parse int for string '" + text);
                }
            } else {
                logger.error("Failed to parse int for string '" + text);
            }
        }
        return value;
    }

    /**
     * Scores run from 0 to 1: 0.9 and above is Good, and 0.5 up to but not including 0.9 is Needs
     * Improvement, so 0.72 lands there. Anything lower is Poor.
     */
    public static String toRatingLabel(Double numericValue) {
        String value = null;
        if (numericValue != null) {
            if (numericValue >= 0.9) {
                value = "Good";
            } else if (numericValue >= 0.5) {
                value = "Needs Improvement";
            } else {
                value = "Poor";
            }
        }
        return value;
    }

    public static String combinePassFail(String firstRating, String secondRating, String thirdRating) {
        String value = null;
        // The result is null only when all three ratings are null. Otherwise it is Pass only if
        // every rating is exactly "Good", so a missing rating counts against it and ("Good", null,
        // "Good") gives Fail.
        if (Stream.of(new String[]{firstRating, secondRating, thirdRating}).anyMatch(Objects::nonNull)) {
            value = Stream.of(new String[]{firstRating, secondRating, thirdRating}).allMatch(v -> "Good".equals(v)) ? "Pass" : "Fail";
        }
        return value;
    }

    public static String speedCategoryLabel(String speedCategory) {
        String value = null;
        if (speedCategory != null) {
            // Matching is case-sensitive and yields the same labels toRatingLabel produces; any
            // other category, such as "fast", gives null.
            switch (speedCategory) {
                case "FAST":
                    value = "Good";
                    break;
                case "AVERAGE":
                    value = "Needs Improvement";
                    break;
                case "SLOW":
                    value = "Poor";
                    break;
                default:
                    value = null;
            }

        }
        return value;
    }

    public static Integer toPercent(Double value) {
        Integer percent = null;
        if (value != null) {
            // The cast truncates, so 0.899 gives 89, not 90.
            percent = (int) (100 * value);
        }
        return percent;
    }
}

package seo.spider.results;

import uk.co.mivotor.utils.utils.NumberFormat;

public final class Percentages {

    /**
     * Calculates a percentage rounds it to the nearest 2 decimal points.
     *
     * @param value A numerator.
     * @param total The denominator as a total count.
     * @return The percentage to 2 decimal points. If {@code total} is {@code 0} the result will be {@code 0}.
     */
    public static double percentage(final int value, final int total) {
        double percentage = 0;

        if (total != 0) {
            percentage = ((double) value / total) * 100;
            percentage = Math.round(percentage * 100) / (double) 100;
        }
        return percentage;
    }

    /**
     * Formats the percentage.
     *
     * @param percentage The percentage to format.
     * @return A string containing the percentage to 2 decimal points.
     */
    public static String formatPercentage(double percentage) {
        if (percentage < 0 || percentage > 100) {
            throw new ArithmeticException("Invalid percentage value: " + percentage);
        }
        return NumberFormat.TWO_DEC.format(percentage) + "%";
    }

    /**
     * Formats the percentage.
     *
     * @param value The number of matching URLs.
     * @param total The count of all URLs.
     * @return A string containing the percentage to 2 decimal points.
     */
    public static String formatPercentage(int value, int total) {
        return formatPercentage(percentage(value, total));
    }
}

/*
 * Converts sizes between byte units using powers of 1024 and formats byte counts for display.
 * getDisplaySize picks the largest unit that fits the value and turns the count into that unit
 * through convert.
 */
package uk.co.mivotor.utils.utils;

import java.text.DecimalFormat;

/**
 * Conversions between storage units (1 KB = 1024 bytes) and sizes as shown to the user.
 */
public final class DigitalStorageConversions {

    public enum Unit {
        BYTES(0), KB(1), MB(2), GB(3), TB(4);

        private final int mPower;

        Unit(int power) {
            mPower = power;
        }

        public double bytes() {
            // Size of one unit in bytes, e.g. MB is 1024^2 = 1,048,576.
            return Math.pow(1024, mPower);
        }
    }

    private DigitalStorageConversions() {
    }

    public static double convert(double value, Unit from, Unit to) {
        return value * from.bytes() / to.bytes();
    }

    public static long toBytes(double value, Unit unit) {
        // The cast truncates toward zero, e.g. 1.5 KB gives 1536 and 0.0005 KB gives 0.
        return (long) convert(value, unit, Unit.BYTES);
    }

    /** "512 bytes", "1.5 KB", "2.25 GB"... */
    public static String getDisplaySize(long bytes) {
        if (Math.abs(bytes) < 1024) {
            return bytes + " bytes";
        }
        Unit unit = Unit.BYTES;
        // Units are declared in ascending order, so the last one that fits wins, e.g. 1,572,864
        // bytes passes BYTES, KB and MB and shows as 1.5 MB.
        for (Unit candidate : Unit.values()) {
            if (Math.abs(bytes) >= candidate.bytes()) {
                unit = candidate;
            }
        }
        return new DecimalFormat("#,##0.##").format(convert(bytes, Unit.BYTES, unit)) + " " + unit.name();
    }
}

/*
 * Parses a version string once into its numeric parts, a lower-cased letter qualifier and that
 * qualifier's number, and orders versions by those parts. Text that does not parse becomes version
 * 0, and the original text is kept only for display. compareTo drives isOlderThan, isOlderBeta and
 * equals, and hashCode follows its rule that missing trailing numbers count as zero.
 */
package uk.co.mivotor.utils.updatechecker;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version such as "10.1", "12.0 Beta 8" or "20.2.1": numbers, then an optional pre-release
 * qualifier with its number. A pre-release is older than the release of the same numbers.
 */
public final class SoftwareVersion implements Comparable<SoftwareVersion>, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Group 1 holds the dotted numbers and group 2 the letters after an optional space, dash or
     * underscore. Group 3 holds the digits after those letters, and anything later is ignored, so
     * "12.0 Beta 8" gives [12, 0], "beta" and 8.
     */
    private static final Pattern VERSION = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)*)\\s*[-_ ]?\\s*([A-Za-z]+)?\\s*(\\d+)?.*$");

    private final String mText;
    private final int[] mNumbers;
    private final String mNumberText;
    private final String mQualifier;
    private final int mQualifierNumber;

    public SoftwareVersion(String text) {
        mText = text == null ? "" : text.trim();
        Matcher m = VERSION.matcher(mText);
        if (m.matches()) {
            mNumberText = m.group(1);
            String[] parts = mNumberText.split("\\.");
            mNumbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                mNumbers[i] = parseInt(parts[i]);
            }
            mQualifier = m.group(2) == null ? "" : m.group(2).toLowerCase(Locale.ROOT);
            mQualifierNumber = m.group(3) == null ? 0 : parseInt(m.group(3));
        } else {
            // Text that does not parse, including null or empty input, acts as a plain "0", which
            // isEmpty reports as empty.
            mNumberText = "0";
            mNumbers = new int[] {0};
            mQualifier = "";
            mQualifierNumber = 0;
        }
    }

    /**
     * Only digit strings from the pattern reach here, so the one possible failure is overflow. It
     * maps to Integer.MAX_VALUE, so a huge number sorts as newest.
     */
    private static int parseInt(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private int number(int index) {
        // Parts past the end read as 0, so "10.1" and "10.1.0" compare equal.
        return index < mNumbers.length ? mNumbers[index] : 0;
    }

    public int getMajorVersion() {
        return number(0);
    }

    public int getMinorVersion() {
        return number(1);
    }

    /** "major.minor" as a number: "2.15" gives 2.15. */
    public double getAsDouble() {
        String[] parts = mNumberText.split("\\.");
        try {
            return Double.parseDouble(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return 0.0D;
        }
    }

    public String getDisplayVersion() {
        return mText;
    }

    public boolean isEmpty() {
        // True for blank text and for anything that parsed to a bare 0 with no qualifier, such as
        // "0" or "abc".
        return mText.isEmpty() || (mNumbers.length == 1 && mNumbers[0] == 0 && mQualifier.isEmpty());
    }

    /** A beta, alpha, release candidate or other build before a release. */
    public boolean isPreReleaseBuild() {
        return !mQualifier.isEmpty();
    }

    public boolean isBeta() {
        return "beta".equals(mQualifier);
    }

    public boolean isOlderThan(SoftwareVersion other) {
        return compareTo(other) < 0;
    }

    /** A beta older than the other version. */
    public boolean isOlderBeta(SoftwareVersion other) {
        return isBeta() && isOlderThan(other);
    }

    @Override
    public int compareTo(SoftwareVersion other) {
        int length = Math.max(mNumbers.length, other.mNumbers.length);
        for (int i = 0; i < length; i++) {
            int c = Integer.compare(number(i), other.number(i));
            if (c != 0) {
                return c;
            }
        }
        // When the numbers are equal, a pre-release sorts before the release: "12.0 Beta 8" is
        // older than "12.0".
        if (isPreReleaseBuild() != other.isPreReleaseBuild()) {
            return isPreReleaseBuild() ? -1 : 1;
        }
        // Two pre-releases compare by qualifier alphabetically, then by number: "alpha 3" < "beta
        // 1" < "beta 2".
        int c = mQualifier.compareTo(other.mQualifier);
        return c != 0 ? c : Integer.compare(mQualifierNumber, other.mQualifierNumber);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SoftwareVersion other && compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero parts are skipped, always keeping the first part, so versions equal under
        // compareTo, such as "1.0" and "1", hash alike.
        int hash = mQualifier.hashCode() * 31 + mQualifierNumber;
        int last = mNumbers.length - 1;
        while (last > 0 && mNumbers[last] == 0) {
            last--;
        }
        for (int i = 0; i <= last; i++) {
            hash = hash * 31 + mNumbers[i];
        }
        return hash;
    }

    @Override
    public String toString() {
        return mText;
    }
}

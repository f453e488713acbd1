/*
 * Builds the text "name [" and then comma-separated field=value pairs in one StringBuilder.
 * toString adds the closing bracket without changing the builder, so it can be called more than
 * once and appending can continue afterwards.
 */
package uk.co.mivotor.utils.string;

import java.util.Arrays;

/**
 * Builds toString() text of the form {@code Name [field=value, field=value]}.
 */
public class SfToStringBuilder {

    private final StringBuilder mBuilder = new StringBuilder();
    private boolean mFirst = true;

    public SfToStringBuilder(String name, Object object) {
        mBuilder.append(name).append(" [");
    }

    public SfToStringBuilder append(String fieldName, Object value) {
        if (!mFirst) {
            mBuilder.append(", ");
        }
        // After the first pair, each append starts with ", ".
        mFirst = false;
        mBuilder.append(fieldName).append('=').append(valueToString(value));
        return this;
    }

    private static String valueToString(Object value) {
        // Arrays show their elements instead of an identity hash, and Object[] is printed deeply
        // so nested arrays show too. Other primitive arrays, such as double[], fall through to
        // String.valueOf.
        if (value instanceof Object[] array) {
            return Arrays.deepToString(array);
        }
        if (value instanceof int[] array) {
            return Arrays.toString(array);
        }
        if (value instanceof long[] array) {
            return Arrays.toString(array);
        }
        if (value instanceof byte[] array) {
            return Arrays.toString(array);
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return mBuilder + "]";
    }
}

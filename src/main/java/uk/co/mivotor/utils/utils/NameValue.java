package uk.co.mivotor.utils.utils;

/**
 * A name with its value, e.g. a row of a details table.
 */
public class NameValue {

    private final String mName;
    private final String mValue;

    public NameValue(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}

/*
 * Immutable yes/no answer paired with a reason string, built only through the static factories and
 * read with isTrue, isFalse and getReason.
 */
package uk.co.mivotor.utils.utils;

/**
 * A yes/no answer with the reason for it.
 */
public final class BooleanWithReason {

    /**
     * Shared instance returned by the no-argument createTrue, so that call allocates nothing and
     * always carries an empty reason.
     */
    private static final BooleanWithReason TRUE = new BooleanWithReason(true, "");

    private final boolean mValue;
    private final String mReason;

    private BooleanWithReason(boolean value, String reason) {
        mValue = value;
        // A null reason is stored as "", so getReason never returns null.
        mReason = reason == null ? "" : reason;
    }

    public static BooleanWithReason createTrue() {
        return TRUE;
    }

    public static BooleanWithReason createTrue(String reason) {
        return new BooleanWithReason(true, reason);
    }

    /**
     * Unlike createTrue(), each call here makes a new instance rather than reusing a shared one.
     */
    public static BooleanWithReason createFalse() {
        return new BooleanWithReason(false, "");
    }

    public static BooleanWithReason createFalse(String reason) {
        return new BooleanWithReason(false, reason);
    }

    public boolean isTrue() {
        return mValue;
    }

    public boolean isFalse() {
        return !mValue;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "BooleanWithReason [mValue=" + mValue + ", mReason=" + mReason + "]";
    }
}

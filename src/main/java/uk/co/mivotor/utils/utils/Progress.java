package uk.co.mivotor.utils.utils;

/**
 * A fraction of work done (0 to 1, or indeterminate) with a message to show beside it.
 */
public class Progress {

    public static final float INDETERMINATE = -1.0F;

    private final float mProgress;
    private final String mMessage;
    private boolean mWrapMsg = true;

    public Progress(String message) {
        this(INDETERMINATE, message);
    }

    public Progress(float progress, String message) {
        mProgress = progress;
        mMessage = message;
    }

    public Progress(double progress, String message) {
        this((float) progress, message);
    }

    /** Progress of unknown extent with a message. */
    public static Progress create(String message) {
        return new Progress(message);
    }

    public float getProgressAsFloat() {
        return mProgress;
    }

    public double getProgress() {
        return mProgress;
    }

    public int getProgressAsInt() {
        return isIndeterminate() ? -1 : Math.round(mProgress * 100.0F);
    }

    public boolean isIndeterminate() {
        return mProgress < 0.0F;
    }

    public String getMessage() {
        return mMessage;
    }

    /** Whether the message may wrap onto several lines where it is shown. */
    public Progress setWrapMsg(boolean wrapMsg) {
        mWrapMsg = wrapMsg;
        return this;
    }

    public boolean isWrapMsg() {
        return mWrapMsg;
    }

    @Override
    public String toString() {
        return "Progress [mProgress=" + mProgress + ", mMessage=" + mMessage + "]";
    }
}

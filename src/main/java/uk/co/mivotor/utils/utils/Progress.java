package uk.co.mivotor.utils.utils;

/**
 * A fraction of work done (0 to 1, or indeterminate) with a message to show beside it.
 */
public class Progress {

    public static final float INDETERMINATE = -1.0F;

    private final float mProgress;
    private final String mMessage;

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

    @Override
    public String toString() {
        return "Progress [mProgress=" + mProgress + ", mMessage=" + mMessage + "]";
    }
}

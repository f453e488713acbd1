/*
 * Immutable outcome of an outside command, built only through success or failure. A success has an
 * empty error and a failure has an empty result.
 */
package uk.co.mivotor.utils.utils;

/**
 * The outcome of running an outside command: its output, or the error it reported.
 */
public final class ProcessResult {

    private final boolean mSuccessful;
    private final String mResult;
    private final String mError;

    /**
     * Private, so success and failure are the only ways to make one.
     */
    private ProcessResult(boolean successful, String result, String error) {
        mSuccessful = successful;
        mResult = result;
        mError = error;
    }

    public static ProcessResult success(String output) {
        return new ProcessResult(true, output, "");
    }

    /**
     * Called by OSUtils.runCommand with the trimmed error text, an "Exit code" message, an
     * exception message or "Interrupted".
     */
    public static ProcessResult failure(String error) {
        return new ProcessResult(false, "", error);
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public String getResult() {
        return mResult;
    }

    public String getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "ProcessResult [mSuccessful=" + mSuccessful + ", mResult=" + mResult + ", mError=" + mError + "]";
    }
}

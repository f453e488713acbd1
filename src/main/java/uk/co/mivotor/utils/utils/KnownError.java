package uk.co.mivotor.utils.utils;

/**
 * A failure the program knows about (found by a text in the crash report), with the title and
 * message that tell the user what to do about it instead of asking for the logs.
 */
public final class KnownError {

    private final String mPattern;
    private final String mTitle;
    private final String mMessage;
    private final boolean mReportable;

    private KnownError(String pattern, String title, String message, boolean reportable) {
        mPattern = pattern;
        mTitle = title;
        mMessage = message;
        mReportable = reportable;
    }

    public static KnownError createNonReportableKnownError(String pattern, String title, String message) {
        return new KnownError(pattern, title, message, false);
    }

    public static KnownError createReportableKnownError(String pattern, String title, String message) {
        return new KnownError(pattern, title, message, true);
    }

    public boolean matches(String crashReport) {
        return crashReport != null && crashReport.contains(mPattern);
    }

    public String getPattern() {
        return mPattern;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isReportable() {
        return mReportable;
    }
}

package uk.co.mivotor.utils.crashchecker;

/**
 * The user's settings for the start-up crash check.
 */
public interface CrashCheckerDataAccess {

    /** Whether to tell the user about a crash of the last run (on unless set off). */
    default boolean isCrashCheckEnabled() {
        return true;
    }
}

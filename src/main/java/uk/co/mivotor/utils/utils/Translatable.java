package uk.co.mivotor.utils.utils;

/**
 * Something with a name shown to the user in the user's language.
 */
public interface Translatable {

    String getLocalizedName();

    /**
     * @return the name used in logs, not shown to the user.
     */
    default String getDevName() {
        return toString();
    }
}

package uk.co.mivotor.utils.prefs;

import java.util.Optional;

/**
 * A node of stored user preferences: text and yes/no values by key.
 */
public interface Preferences {

    Optional<String> get(String key);

    Optional<Boolean> getBoolean(String key);

    void put(String key, String value);

    void putBoolean(String key, boolean value);

    /** Removes every key of this node. */
    void clear();

    /** Writes the changes to the store. */
    void save();
}

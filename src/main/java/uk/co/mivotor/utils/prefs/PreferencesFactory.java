/*
 * Adapts java.util.prefs to the program's Preferences interface. getPreferences opens a child node
 * under the user node of the owner class's package, and each wrapper reads and writes that one
 * node. put changes are written to the backing store by save. Store failures in clear or save are
 * logged, not thrown, so callers cannot tell whether they succeeded.
 */
package uk.co.mivotor.utils.prefs;

import java.util.Optional;
import java.util.prefs.BackingStoreException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Preferences kept in the Java user preference store, in a node of the class's package.
 */
public final class PreferencesFactory {

    private static final Logger LOGGER = LogManager.getLogger(PreferencesFactory.class);

    private PreferencesFactory() {
    }

    public static Preferences getPreferences(Class<?> owner, String nodeName) {
        return new JavaPreferences(java.util.prefs.Preferences.userNodeForPackage(owner).node(nodeName));
    }

    private static final class JavaPreferences implements Preferences {

        private final java.util.prefs.Preferences mNode;

        JavaPreferences(java.util.prefs.Preferences node) {
            mNode = node;
        }

        @Override
        public Optional<String> get(String key) {
            // The null default turns an absent key into an empty Optional.
            return Optional.ofNullable(mNode.get(key, null));
        }

        @Override
        public Optional<Boolean> getBoolean(String key) {
            // Boolean.parseBoolean gives true only for "true", in any case, so any other stored
            // text reads as false rather than as empty.
            return get(key).map(Boolean::parseBoolean);
        }

        @Override
        public void put(String key, String value) {
            mNode.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // The boolean is stored as the text "true" or "false", which getBoolean reads back
            // through get.
            mNode.putBoolean(key, value);
        }

        @Override
        public void clear() {
            try {
                mNode.clear();
            } catch (BackingStoreException e) {
                LOGGER.warn("Unable to clear preferences {}: {}", mNode, e.getMessage());
            }
        }

        @Override
        public void save() {
            try {
                mNode.flush();
            } catch (BackingStoreException e) {
                LOGGER.warn("Unable to save preferences {}: {}", mNode, e.getMessage());
            }
        }
    }
}

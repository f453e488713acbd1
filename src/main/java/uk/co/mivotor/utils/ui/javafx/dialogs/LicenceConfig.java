package uk.co.mivotor.utils.ui.javafx.dialogs;

/**
 * Where the licence dialog reads and keeps the user's licence name and key.
 */
public interface LicenceConfig {

    String getUsername();

    String getKey();

    /** Keeps a name and key that the licence check accepted. */
    void save(String username, String key);
}

/*
 * Account names are the keys. Each account has a directory and a GoogleServiceAccountConfig, whose
 * type the caller picks when reading it back; an account with no config gives an empty Optional.
 */
package uk.co.mivotor.utils.google.service;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * Keeps the Google accounts of one service and the settings of each.
 */
public interface AccountUserFileManager {

    void removeCorruptAccounts();

    List<String> getSavedAccounts();

    void removeSavedAccount(String accountName) throws IOException;

    <T extends GoogleServiceAccountConfig> Optional<T> getConfigForAccount(String accountName);

    void saveConfig(GoogleServiceAccountConfig config);

    File getAccountDirectory(String accountName);

    void persistAccount(String accountName, GoogleServiceAccountConfig config);

    void moveAccount(String sourceName, String targetName);
}

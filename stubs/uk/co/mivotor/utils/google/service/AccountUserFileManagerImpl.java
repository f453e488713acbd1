/*
 * STAND-IN for the Google account store of the Google sign-in (OAuth) integration, which is not
 * rebuilt. No Google account can be signed in, so no account is ever saved: the list of saved
 * accounts is empty, settings live in memory only for the session.
 */
package uk.co.mivotor.utils.google.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class AccountUserFileManagerImpl implements AccountUserFileManager {

    private static final Map<String, Map<String, GoogleServiceAccountConfig>> ACCOUNTS = new ConcurrentHashMap<>();

    private final String serviceName;

    public AccountUserFileManagerImpl(String serviceName) {
        this.serviceName = serviceName;
    }

    public static List<String> getSavedAccounts(String serviceName) {
        return new ArrayList<>(accounts(serviceName).keySet());
    }

    private static Map<String, GoogleServiceAccountConfig> accounts(String serviceName) {
        return ACCOUNTS.computeIfAbsent(serviceName, k -> new ConcurrentHashMap<>());
    }

    @Override
    public void removeCorruptAccounts() {
    }

    @Override
    public List<String> getSavedAccounts() {
        return getSavedAccounts(serviceName);
    }

    @Override
    public void removeSavedAccount(String accountName) throws IOException {
        accounts(serviceName).remove(accountName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GoogleServiceAccountConfig> Optional<T> getConfigForAccount(String accountName) {
        return Optional.ofNullable((T) accounts(serviceName).get(accountName));
    }

    @Override
    public void saveConfig(GoogleServiceAccountConfig config) {
        accounts(serviceName).put(config.getAccountUserName(), config);
    }

    @Override
    public File getAccountDirectory(String accountName) {
        File serviceDirectory = new File(System.getProperty("java.io.tmpdir"), "google-accounts-" + serviceName);
        // a new account (Connect New) has no name yet: it signs in from the service's own folder
        return accountName == null ? serviceDirectory : new File(serviceDirectory, accountName);
    }

    @Override
    public void persistAccount(String accountName, GoogleServiceAccountConfig config) {
        accounts(serviceName).put(accountName, config);
    }

    @Override
    public void moveAccount(String sourceName, String targetName) {
        GoogleServiceAccountConfig config = accounts(serviceName).remove(sourceName);
        if (config != null) {
            accounts(serviceName).put(targetName, config);
        }
    }
}

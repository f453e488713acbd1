/*
 * Keeps account configurations in a map instead of on disk, creating a config from the supplied
 * factory the first time an account name is requested. Saved and persisted configs go into the
 * same map, so later lookups return them. The operations that need a real directory, which are
 * removing an account, moving an account and getting its directory, throw IOException.
 */
package seo.spider.google.api;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import lombok.SneakyThrows;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.google.service.GoogleServiceAccountConfig;

/**
 * Holds Google API service account information in memory instead of reading/writing from disk.
 * 
 * <p>The preferred account never changes (blank string).</p>
 */
public class InMemoryAccountFileManager implements AccountUserFileManager {

    /**
     * Keyed by account name; entries are never removed.
     */
    private final Map<String, GoogleServiceAccountConfig> accountConfigs = new HashMap<>();
    
    private final String serviceName;
    
    private final Supplier<GoogleServiceAccountConfig> configFactory;
    
    public InMemoryAccountFileManager(final String serviceName, final Supplier<GoogleServiceAccountConfig> configFactory) {
        this.serviceName = serviceName;
        this.configFactory = configFactory;
    }
    
    public String getServiceName() {
        return serviceName;
    }
    
    @Override public void removeCorruptAccounts() {}
    
    @Override public List<String> getSavedAccounts() {
        // Always returns the same single name, regardless of which configs the map holds.
        return Arrays.asList("test_account");
    }
    
    @SneakyThrows
    @Override public void removeSavedAccount(final String accountName) {
        // @SneakyThrows lets this checked exception escape without a throws clause, so callers
        // always get an IOException.
        throw new IOException();
    }
    
    @Override public <T extends GoogleServiceAccountConfig> Optional<T> getConfigForAccount(final String accountName) {
        // load, or compute if absent . . 
        final GoogleServiceAccountConfig config = accountConfigs.computeIfAbsent(accountName,
                k -> configFactory.get());
        // cast the config as a generified type (callers are given the impression that they will get the exact right/generified
        // type back)
        final T castConfig = (T)config;
        
        // Never empty: a missing account gets a fresh config from the factory, and later calls
        // return that same config. Because the cast is unchecked, a wrong T fails with
        // ClassCastException only where the caller uses the value.
        return Optional.of(castConfig);
    }
    
    @Override public void saveConfig(final GoogleServiceAccountConfig config) {
        // Keyed by the config's own account user name, whereas persistAccount uses the name passed
        // in, so the two can store the same config under different keys.
        final String accountUserName = config.getAccountUserName();
        accountConfigs.put(accountUserName, config);
    }
    
    @SneakyThrows
    @Override public File getAccountDirectory(final String accountName) {
        throw new IOException();
    }
    
    @Override public void persistAccount(final String accountName, final GoogleServiceAccountConfig config) {
        accountConfigs.put(accountName, config);
    }
    
    public String getPreferredAccount() {
        return "";
    }
    
    public void savePreferredAccount(final String preferredAccount) {
        // never return a preferred account
    }

    @SneakyThrows
    @Override public void moveAccount(final String sourceName, final String targetName) {
        throw new IOException();
    }
}

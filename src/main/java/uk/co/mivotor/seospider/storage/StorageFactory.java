/*
 * Creates `MetricsStore` instances. Some variants are built from persisted spider configuration
 * state and others need no arguments; the names suggest their backing type.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

public interface StorageFactory {

    MetricsStore createStorage(SpiderConfigPersistableState state);

    /**
     * Takes the same configuration state as `createStorage`, but yields a separate store instance.
     */
    MetricsStore createCopyStorage(SpiderConfigPersistableState state);

    MetricsStore createMemoryStorage();

    MetricsStore createDiskStorage();

    MetricsStore createDatabaseStorage();

    MetricsStore createSerializedStorage();

    MetricsStore createCompressedStorage();

    MetricsStore createCachedStorage();

    MetricsStore createNullStorage();
}

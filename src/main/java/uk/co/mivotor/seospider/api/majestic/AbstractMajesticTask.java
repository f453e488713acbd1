/*
 * Base for the tasks that turn crawled URLs into Majestic requests. It holds the config, the
 * client, a supplier for the manager's current state, the shared pending-URL set, the executor and
 * the storage supplier. It also checks which request levels the config enables.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.storage.StorageContext;

public abstract class AbstractMajesticTask {
    protected final SpiderConfig config;
    protected final MajesticClient client;
    protected final Supplier<MajesticState> stateSupplier;
    protected final Set<String> pendingUrls;
    protected final ExecutorService executor;
    protected final Supplier<StorageContext> storageSupplier;

    public AbstractMajesticTask(SpiderConfig config, MajesticClient client, Supplier<MajesticState> stateSupplier, Set<String> pendingUrls, ExecutorService executor, Supplier<StorageContext> storageSupplier) {
        this.config = config;
        this.client = client;
        this.stateSupplier = stateSupplier;
        this.pendingUrls = pendingUrls;
        this.executor = executor;
        this.storageSupplier = storageSupplier;
    }

    /**
     * Reads the Majestic config on every call instead of caching it.
     */
    protected boolean isLevelEnabled(MajesticRequestLevel level) {
        return config.getMajesticConfig().getRequestLevels().contains(level);
    }
}

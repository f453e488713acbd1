/*
 * Shared base for API connections that holds a service's name, icon file name, config, lifecycle listener and
 * storage supplier, and reports whether it is connected. The persistent preferences are read once,
 * from the config in the constructor. `initialize` resets the connection by clearing the connected
 * flag and stopping the lifecycle listener.
 */
package uk.co.mivotor.seospider.api;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;

import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public abstract class BaseApiConnection implements ApiSource {
    private static final Logger log = LogManager.getLogger(BaseApiConnection.class);
    private final String name;
    private final String iconFileName;
    protected final Supplier<MetricsStore> storageSupplier;
    protected final SpiderConfig config;
    protected final ApiServiceLifecycle lifecycle;
    protected final PreferenceStore settings;
    /**
     * Starts false and is only cleared in this class, so `isEnabled` stays false until a subclass
     * sets it.
     */
    protected final AtomicBoolean connected = new AtomicBoolean(false);
    
    protected BaseApiConnection(final String name, final String iconFileName,
            final SpiderConfig config, final Supplier<MetricsStore> storeSupplier,
            final ApiServiceLifecycle lifecycle) {
        this.name = name;
        this.iconFileName = iconFileName;
        this.config = config;
        this.storageSupplier = storeSupplier;
        this.lifecycle = lifecycle;
        
        // `config` must be non-null here, since `getPersistentConfig` is called on it during
        // construction.
        this.settings = this.config.getPersistentConfig();
    }
    
    @Override
    public String getServiceName() {
        return this.name;
    }

    @Override
    public String getIconFileName(SpiderTheme colourTheme) {
        return iconFileName;
    }

    @Override
    public boolean isEnabled() {
        return connected.get();
    }
    
    @Override
    public void initialize() {
        log.info("Disconnected from " + name);
        connected.set(false);
        this.lifecycle.stop();
    }
    
    @Override
    public Supplier<MetricsStore> getStorage() {
        return storageSupplier;
    }
}

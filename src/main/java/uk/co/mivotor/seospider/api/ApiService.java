/*
 * Base of the services written against the crawl-event form of a metrics source (Majestic): the
 * subclass answers onCrawlStarted, onUrlCrawled, halt, hasCredits... and this class turns
 * ApiManager's ApiSource calls into them, so the service sits in the manager's list like the
 * other sources. The saved settings, the enabled flag and the metrics store come from
 * BaseApiConnection.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public abstract class ApiService extends BaseApiConnection {

    protected final SpiderConfig spiderConfig;
    protected final PreferenceStore preferences;
    /** The connected flag that isEnabled reads. */
    protected final AtomicBoolean enabled;
    protected final AbstractApiService.ChangeNotifier changeNotifier;
    private final String iconName;

    protected ApiService(String name, String iconName, SpiderConfig config,
            Supplier<MetricsStore> metricsSupplier, ApiServiceLifecycle lifecycle) {
        super(name, iconName, config, metricsSupplier, lifecycle);
        this.iconName = iconName;
        this.spiderConfig = config;
        this.preferences = settings;
        this.enabled = connected;
        this.changeNotifier = lifecycle::start;
    }

    /** The icon file of the service, without theme folder or extension. */
    public String getIconName(SpiderTheme theme) {
        return iconName;
    }

    public abstract void refresh();

    public abstract void onCrawlStarted(List<String> urls);

    public abstract void onCrawlStopped();

    public abstract void onCrawlResumed(List<String> urls);

    public abstract boolean isActive();

    public abstract boolean hasCredits();

    public abstract void onUrlCrawled(UrlRecord urlRecord);

    public abstract void onUrlUpdated(UrlRecord urlRecord);

    public abstract void halt();

    public abstract void onCrawlFinished();

    public abstract ApiDisplay getConfigWindowOpener();

    @Override
    public String getIconFileName(SpiderTheme theme) {
        return getIconName(theme);
    }

    @Override
    public boolean hasPendingRequests() {
        return isActive();
    }

    @Override
    public boolean isPersistent() {
        return hasCredits();
    }

    @Override
    public ApiDisplay getSettingsPanel() {
        return getConfigWindowOpener();
    }

    @Override
    public void pause() {
        onCrawlFinished();
    }

    @Override
    public void finish() {
        halt();
    }

    @Override
    public void onPageAdded(UrlRecord record) {
        onUrlCrawled(record);
    }

    @Override
    public void onPageRemoved(UrlRecord record) {
        onUrlUpdated(record);
    }

    @Override
    public void prepare() {
        refresh();
    }

    @Override
    public void processUrls(List<String> urls) {
        onCrawlStarted(urls);
    }

    @Override
    public void clearResults() {
        onCrawlStopped();
    }

    @Override
    public void reprocessUrls(List<String> urls) {
        onCrawlResumed(urls);
    }
}

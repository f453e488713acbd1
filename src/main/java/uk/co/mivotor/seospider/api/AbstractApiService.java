/*
 * Base of the services written against the request-queue form of a metrics source (PageSpeed):
 * the subclass answers isBusy, queueUrl, start, stop, resume... and this class turns ApiManager's
 * ApiSource calls into them, so the service sits in the manager's list like the other sources.
 * The saved settings, the connected flag and the metrics store come from BaseApiConnection.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;

public abstract class AbstractApiService extends BaseApiConnection {

    /** Tells the owning manager that the service was switched on (backfill, Google session). */
    public interface ChangeNotifier {
        void notifyChanged();
    }

    protected final Supplier<MetricsStore> metricsStoreSupplier;
    protected final ChangeNotifier listeners;

    protected AbstractApiService(String name, String iconName, SpiderConfig config,
            Supplier<MetricsStore> metricsStoreSupplier, ApiServiceLifecycle lifecycle) {
        super(name, iconName, config, metricsStoreSupplier, lifecycle);
        this.metricsStoreSupplier = metricsStoreSupplier;
        this.listeners = lifecycle::start;
    }

    public abstract boolean isBusy();

    public abstract boolean isConfigurable();

    public abstract ApiDisplay getConfigDialogFactory();

    public abstract void clear();

    public abstract void onQueueEmpty();

    public abstract void stop();

    public abstract void queueUrl(UrlRecord url);

    public abstract void updateRequestStatus(UrlRecord url);

    public abstract void updateUi();

    public abstract void start(List<String> configKeys);

    public abstract void resume(List<String> configKeys);

    @Override
    public boolean hasPendingRequests() {
        return isBusy();
    }

    @Override
    public boolean isPersistent() {
        return isConfigurable();
    }

    @Override
    public ApiDisplay getSettingsPanel() {
        return getConfigDialogFactory();
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void pause() {
        onQueueEmpty();
    }

    @Override
    public void finish() {
        stop();
    }

    @Override
    public void onPageAdded(UrlRecord record) {
        queueUrl(record);
    }

    @Override
    public void onPageRemoved(UrlRecord record) {
        updateRequestStatus(record);
    }

    @Override
    public void prepare() {
        updateUi();
    }

    @Override
    public void processUrls(List<String> urls) {
        start(urls);
    }

    @Override
    public void reprocessUrls(List<String> urls) {
        resume(urls);
    }
}

/*
 * Contract for one external metrics source driven by ApiManager. It covers identity and state
 * queries, a settings panel, lifecycle calls (initialize, prepare, pause, finish, reset), per-page
 * updates and URL batch processing. getStorage supplies the source's metrics store, which
 * ApiManager checks for existing entries before backfilling.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public interface ApiSource {
    String getServiceName();
    boolean isEnabled();
    boolean hasPendingRequests();
    boolean isPersistent();
    String getIconFileName(SpiderTheme theme);
    ApiDisplay getSettingsPanel();
    void initialize();
    void reset();
    void pause();
    void finish();
    void onPageAdded(UrlRecord record);
    void onPageRemoved(UrlRecord record);
    void prepare();
    void processUrls(List<String> urls);
    void clearResults();
    void reprocessUrls(List<String> urls);
    Supplier<MetricsStore> getStorage();
}

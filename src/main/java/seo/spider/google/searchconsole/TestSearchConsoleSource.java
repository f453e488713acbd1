/*
 * Search Console source that never calls the network. One fixed account name connects, verified
 * sites and account configs come from getSiteUrl, and processUrls pushes a static sample list
 * straight to the registered observer. Sample data is shared by all instances and stays empty
 * until loadSampleData runs. Account files are held in memory, with new configs built by
 * createAccountConfig.
 */
package seo.spider.google.searchconsole;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.google.api.InMemoryAccountFileManager;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.utils.Progress;

public class TestSearchConsoleSource extends SearchConsoleContext {

  /**
   * Static, so loadSampleData affects every instance; it starts empty, so processUrls delivers
   * nothing until the data is loaded.
   */
  private static List<UrlMetrics> sampleData = Collections.emptyList();

  private final AccountUserFileManager accountFiles;
  private final ApiServiceLifecycle listener;
  private boolean connected = false;
  private boolean loading = false;
  /**
   * Observer set by setObserver; processUrls needs it set first.
   */
  private GSCApiRequestObserver observer;

  public TestSearchConsoleSource(ApiServiceLifecycle listener) {
    // createAccountConfig is handed over as the config factory, and it reads getSiteUrl, which
    // subclasses override.
    accountFiles = new InMemoryAccountFileManager("search_console", this::createAccountConfig);
    this.listener = listener;
  }

  public static void loadSampleData() {
    sampleData = createSampleResults("http://localhost:1234/crawl_loading_test_data/", new IdentityStringNormalizer());
  }

  /**
   * Builds four entries under baseUrl, each with clicks, impressions, rate and position; e.g. the
   * internal page gets 114 clicks from 3733 impressions at rate 0.0305.
   */
  public static List<UrlMetrics> createSampleResults(String baseUrl, StorageContext storageContext) {
    List<UrlMetrics> results = new ArrayList<>();
    results.add(new UrlMetrics(baseUrl, createSampleMetrics(1, 161, 0.0062, 81.25, storageContext)));
    results.add(new UrlMetrics(baseUrl + "internal.html", createSampleMetrics(114, 3733, 0.0305, 23.08, storageContext)));
    results.add(new UrlMetrics(baseUrl + "meta-refresh.php", createSampleMetrics(0, 1, 0, 10.0000, storageContext)));
    results.add(new UrlMetrics(baseUrl + "pdf.pdf", createSampleMetrics(2, 140, 0.0143, 5.57, storageContext)));
    return results;
  }

  public static AhrefsMetricsRecord createSampleMetrics(int clicks, int impressions, double clickThroughRate,
                                                        double position, StorageContext storageContext) {
    // The keys match those SearchConsoleData reads; ints box to Integer and doubles to Double, the
    // types its getters cast to.
    AhrefsMetricsRecord metrics = new AhrefsMetricsRecord(storageContext);
    metrics.put("mClicks", clicks);
    metrics.put("mImpressions", impressions);
    metrics.put("mClickThroughRate", clickThroughRate);
    metrics.put("mPosition", position);
    return metrics;
  }

  @Override
  public final void setObserver(final GSCApiRequestObserver observer) {
    this.observer = observer;
  }

  @Override
  public final boolean isEnabled() {
    return connected;
  }

  @Override
  public final boolean hasPendingRequests() {
    return loading;
  }

  @Override
  public final void initialize() {
    connected = false;
    listener.stop();
  }

  @Override
  public void reset() {
  }

  @Override
  public void finish() {
  }

  @Override
  public final void processUrls(List<String> urls) {
    // Runs synchronously, so hasPendingRequests is true only while this call reports full progress and
    // hands over the sample list; the URL list is ignored.
    loading = true;
    observer.reportProgress(new Progress(1.0f, ""));
    observer.onResults(sampleData);
    loading = false;
  }
  @Override
  public void clearResults() {
  }

  @Override
  public void reprocessUrls(List<String> urls) {
  }

  @Override
  public final List<String> getVerifiedSites() {
    // Always exactly one site, the current getSiteUrl value.
    return Collections.singletonList(getSiteUrl());
  }

  @Override
  public final GSCAccountConfig getAccountConfig() {
    // Looks up the stored config for the test account only while connected; otherwise, or when
    // none is stored, returns an empty config.
    return (connected
            ? accountFiles.<GSCAccountConfig>getConfigForAccount(getAccountName())
            : Optional.<GSCAccountConfig>empty()
           ).orElseGet(GSCAccountConfig::new);
  }

  private GSCAccountConfig createAccountConfig(){
    return new GSCAccountConfig(getTestAccountName(), getSiteUrl());
  }

  @Override
  public final void authenticate(final String accountName, final Consumer<String> urlConsumer) {
    // Any other name, including null, is ignored and leaves the source disconnected.
    if (getTestAccountName().equals(accountName)) {
      connected = true;
      listener.start();
    }
  }

  @Override
  public final String getAccountName() {
    return connected ? getTestAccountName() : "";
  }

  @Override
  public final void saveCredentials(final String oldAccountName, final String newAccountName) throws IOException {
    // Renaming an account always fails here.
    throw new IOException();
  }

  @Override
  public final AccountUserFileManager getAccountFileManager() {
    return accountFiles;
  }

  public static String getTestAccountName() {
    return "test_account";
  }

  public String getSiteUrl() {
    return "http://localhost:1234/crawl_loading_test_data/";
  }

}

/*
 * Live Search Console source used by the crawl: it owns a SearchConsoleAccountManager, forwards
 * account calls to it and drives the shared request controller for data. Connection changes on the
 * manager start or stop the lifecycle listener. Data requests are started, paused or resumed only
 * while the metrics store is absent or empty.
 */
package seo.spider.google.searchconsole;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.google.searchconsole.requestmanager.RequestController;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;

public class SearchConsoleSource extends SearchConsoleContext {

  private final Supplier<MetricsStore> storageSupplier;
  private final RequestController connector;
  private final SpiderConfig config;
  private final SearchConsoleAccountManager accountManager;

  public SearchConsoleSource(final SpiderConfig spiderConfig,
                             final ApiServiceLifecycle listener,
                             final Supplier<StorageContext> storageResolver,
                             final Supplier<MetricsStore> storageSupplier)
  {
    this.storageSupplier = storageSupplier;

    accountManager = new SearchConsoleAccountManager(storageResolver);

    // Bridges the manager's connected flag to the lifecycle: a successful authenticate starts it
    // and initialize stops it.
    accountManager.connectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) {
        listener.start();
      } else {
        listener.stop();
      }
    });

    // This is the same controller the manager authorises, so requests made here use the client
    // from the last authenticate.
    connector = accountManager.getConnector();
    config = spiderConfig;
  }

  @Override
  public void setObserver(final GSCApiRequestObserver observer) {
    connector.setObserver(observer);
  }

  @Override
  public void authenticate(final String accountName, final Consumer<String> browserCallback) {
    accountManager.authenticate(accountName, browserCallback);
  }

  @Override
  public void initialize() {
    accountManager.initialize();
  }

  @Override
  public boolean isEnabled() {
    return accountManager.isEnabled();
  }

  @Override
  public String getAccountName() {
    return accountManager.getAccountName();
  }

  @Override
  public void saveCredentials(final String oldAccountName, final String newAccountName) {
    accountManager.saveCredentials(oldAccountName, newAccountName);
  }

  @Override
  public AccountUserFileManager getAccountFileManager() {
    return accountManager.getAccountFileManager();
  }

  @Override
  public void processUrls(final List<String> urls) {
    // The URL list is unused; the controller requests data for the current account config and the
    // crawl's GSC settings.
    if (!isStorageBusy()) {
      connector.startRequestingGscData(getAccountConfig(), config.getGSCConfig());
    }
  }

  @Override
  public void reset() {
    connector.clearGscData();
  }

  @Override
  public void finish() {
    connector.spiderComplete();
  }

  @Override
  public boolean hasPendingRequests() {
    // Reports whether a request is outstanding, not whether an account is authenticated; isEnabled
    // answers that.
    return connector.isAwaitingResponse();
  }

  @Override
  public GSCAccountConfig getAccountConfig() {
    return accountManager.getAccountConfig();
  }

  @Override
  public List<String> getVerifiedSites() {
    return accountManager.getVerifiedSites();
  }

  @Override
  public void prepare() {
    saveConnectionState();
  }

  @Override
  public void clearResults() {
    if (!isStorageBusy()) {
      // Pauses rather than clears, so that reprocessUrls can later resume requesting.
      connector.pauseRequestingGscData();
    }
  }

  @Override
  public void reprocessUrls(final List<String> list) {
    if (!isStorageBusy()) {
      connector.resumeRequestingGscData(getAccountConfig(), config.getGSCConfig());
    }
  }

  private boolean isStorageBusy() {
    // True when a store exists and already holds data; a null store counts as free. The supplier
    // is called twice, so both calls need to return the same store.
    return storageSupplier.get() != null && !storageSupplier.get().isEmpty();
  }

  private void saveConnectionState() {
    // Records in the GSC config whether an account is connected right now.
    config.getGSCConfig().setEnabled(isEnabled());
  }

}

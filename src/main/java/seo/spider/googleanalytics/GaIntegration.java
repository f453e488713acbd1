/*
 * Connects the GA API source lifecycle to a GaConnectionManager and its request manager. Changes
 * to the connection property start or stop the given service lifecycle. Processing, reprocessing
 * and clearing are skipped while the metrics store already holds data. Account queries and
 * credentials go straight to the connection manager.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.Segments;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.property.ReadOnlyBooleanProperty;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.googleanalytics.requestmgr.GaRequestMgrListener;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;

/**
 * Connects back end Google Analytics services with the front end. This class is responsible for the GA account and uses
 * a GaRequestMgrListener to lookup metrics.
 */
public class GaIntegration extends AbstractGaIntegration {

  private final GaRequestMgrListener requestManager;

  private final GaConnectionManager connectionManager;

  private final Supplier<MetricsStore> metricsSupplier;

  /**
   * @param config spider config
   * @param gaLifeCycle hooks into associated service's life 
   * @param storageProvider supplies storage mgr
   * @param metricsSupplier supplies metrics store
   */
  public GaIntegration(SpiderConfig config, ApiServiceLifecycle gaLifeCycle, 
      Supplier<StorageContext> storageProvider, Supplier<MetricsStore> metricsSupplier) {
    super(config);

    this.metricsSupplier = metricsSupplier;
    connectionManager = new GaConnectionManager(storageProvider);
    ReadOnlyBooleanProperty connected = connectionManager.getConnectedProperty();
    // Registered in the constructor, before any authenticate call, so the first successful connect
    // already starts the lifecycle and initialize stops it.
    connected.addListener((obs, oldBool, newBool) -> {
      if (newBool) {
        gaLifeCycle.start();
      } else {
        gaLifeCycle.stop();
      }
    });

    // Same request manager instance that the connection manager authorises, so its authorisation
    // covers requests made here.
    requestManager = connectionManager.getRequestManager();
  }

  @Override
  public void setProgressReporter(GAApiRequestObserver reporter) {
    requestManager.setProgressReporter(reporter);
  }

  @Override
  public void authenticate(String user, Consumer<String> authorizationUrlHandler) {
    connectionManager.authenticate(user, authorizationUrlHandler);
  }

  @Override
  public void initialize() {
    connectionManager.initialize();
  }

  @Override
  public boolean isEnabled() {
    return connectionManager.isEnabled();
  }

  @Override
  public boolean hasPendingRequests() {
    // Reports whether the request manager is awaiting a response, not whether an account is
    // connected; isEnabled covers the latter.
    return requestManager.isAwaitingResponse();
  }

  @Override
  public String getAccountName() {
    return connectionManager.getAccountName();
  }

  @Override
  public void saveCredentials(String oldName, String newName) {
    connectionManager.saveCredentials(oldName, newName);
  }

  @Override
  public AccountUserFileManager getAccountFileManager() {
    return connectionManager.getAccountFileManager();
  }

  @Override
  public GAAccountConfig getAccountConfig() {
    return connectionManager.getAccountConfig();
  }

  @Override
  public void processUrls(List<String> urls) {
    if (!isConnectionBusy()) {
      // The account config and the spider's GA config are read at call time, so requests use the
      // settings current when processing starts.
      requestManager.startRequesting(getAccountConfig(), config.getGAConfig(), urls);
    }
  }
  @Override
  public void reset() {
	    requestManager.pauseRequesting();
	  }
  @Override
  public void finish() {
    requestManager.deAuthorize();
  }

  @Override
  public void clearResults() {
	  if (!isConnectionBusy()) {
      requestManager.stopRequesting();
    }
  }

  @Override
  public void reprocessUrls(List<String> urls) {
	  if (!isConnectionBusy()) {
      requestManager.resumeRequesting(getAccountConfig(), config.getGAConfig(), urls);
    }
  }

  @Override
  public AccountSummaries getAccountSummaries() {
    return connectionManager.getAccountSummaries();
  }

  @Override
  public Segments getSegments() {
    return connectionManager.getSegments();
  }

  public static void allowUnsafeTlsRenegotiation() {
    System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "false");
    System.setProperty("jdk.tls.allowUnsafeServerCertChange", "false");
  }

  @Override
  boolean isConnectionBusy() {
    // A null store counts as not busy; any stored metrics make it busy, so processing,
    // reprocessing and clearing do nothing then.
    return metricsSupplier.get() != null && !metricsSupplier.get().isEmpty();
  }
  
}

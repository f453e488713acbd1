/*
 * Shared base for the GA API source that fixes the parts common to every GA integration. It
 * supplies the service name, the icon, the settings dialog and persistence, and it leaves page add
 * and pause events as no-ops. Before a run, prepare copies the live connection state into the
 * spider's GA config. Subclasses supply connection handling and isConnectionBusy.
 */
package seo.spider.googleanalytics;

import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.google.metrics.GoogleAnalyticsConfigDialog;

import uk.co.mivotor.seospider.api.ApiDisplay;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public abstract class AbstractGaIntegration implements GaAccountProvider, ApiSource {

  protected final SpiderConfig config;

  public AbstractGaIntegration(SpiderConfig config) {
    this.config = config;
  }

  public abstract void setProgressReporter(GAApiRequestObserver reporter);

  abstract boolean isConnectionBusy();

  @Override
  public final boolean isPersistent() {
    return true;
  }

  @Override
  public final String getServiceName() {
    return "Google Analytics";
  }

  @Override
  public final ApiDisplay getSettingsPanel() {
    // The lambda's own config parameter shadows the field, so the dialog gets the config passed in
    // by the caller.
    return (window, config, uiState, toolbar, coordinator) ->
        GoogleAnalyticsConfigDialog.show(window, this, config, uiState, coordinator);
  }

  @Override
  public final String getIconFileName(SpiderTheme theme) {
    return "google-analytics.png";
  }

  @Override
  public final void onPageAdded(UrlRecord page) {
    // Nothing to do here
  }

  @Override
  public void onPageRemoved(UrlRecord page) {
    // Nothing to do here
  }

  @Override
  public final void prepare() {
    persistAccountConfig();
  }

  @Override
  public final void pause() {
    // Nothing to do here
  }

  @Override
  public Supplier<MetricsStore> getStorage() {
    return null;
  }
  
  /**
   * Records the current connection state in the GA configuration.
   */
  private void persistAccountConfig() {
    // isEnabled comes from the subclass, so the stored flag follows whatever the subclass reports
    // as the connection state at prepare time.
    config.getGAConfig().setEnabled(isEnabled());
  }
}

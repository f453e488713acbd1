/*
 * Abstract base joining the Search Console service and crawl API source contracts, fixing the
 * behaviour shared by the live and test sources. It always reports itself persistent, ignores page
 * additions and pausing, names itself Google Search Console, and its settings panel opens the
 * account config window for this instance. Subclasses supply settings, authentication and data
 * requests, while prepare and onPageRemoved stay overridable no-ops.
 */
package seo.spider.google.searchconsole;

import java.util.function.Supplier;

import seo.spider.configwindows.google.account.SearchConsoleConfigurator;

import uk.co.mivotor.seospider.api.ApiDisplay;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public abstract class SearchConsoleContext implements SearchConsoleService, ApiSource {

  public abstract void setObserver(final GSCApiRequestObserver observer);

  @Override
  public final boolean isPersistent() {
    return true;
  }

  @Override
  public final void onPageAdded(UrlRecord url) {
  }

  @Override
  public void onPageRemoved(UrlRecord url) {
  }

  @Override
  public void prepare() {
  }

  @Override
  public final void pause() {
  }

  @Override
  public final String getServiceName() {
    return "Google Search Console";
  }

  @Override
  public final String getIconFileName(final SpiderTheme theme) {
    return "GoogleSearchConsole.png";
  }

  @Override
  public final ApiDisplay getSettingsPanel() {
    return (owner, config, results, storage, lifecycle) -> SearchConsoleConfigurator.openConfigWindow(owner, this, config, results, lifecycle);
  }

  @Override
  public Supplier<MetricsStore> getStorage() {
    return null;
  }
}

/*
 * Spider-mode controls built on SpiderControlsBase with SpiderMode.SPIDER. They turn off the base
 * behaviour for buttons, input state, URL items and clearing by overriding those methods to do
 * nothing. getTitle, validate and startSpider throw UnsupportedOperationException, so callers must
 * not reach them for this tab.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;

import javafx.scene.control.ToolBar;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.api.ApiManager;

public class SpiderModeTab extends SpiderControlsBase {
    public SpiderModeTab(Window owner, ToolBar toolBar, UiConfig uiConfig, SpiderConfig liveConfig, ResultsManager results, UrlListActions urlListActions, ApiManager apiManager) {
        // The argument order differs from this constructor's parameters: urlListActions and
        // apiManager come before liveConfig and results.
        super(SpiderMode.SPIDER, owner, toolBar, uiConfig, urlListActions, apiManager, liveConfig, results);
    }

    @Override
    public void clearResults() {
        // Nothing to clear
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CrawlSettings createModel() {
        // The model is built with SpiderMode.CRAWL_DIFF, not the SPIDER mode passed to the base
        // constructor.
        return new CrawlSettings(SpiderMode.CRAWL_DIFF);
    }

    @Override
    public void setUrlItems(List<UrlListItem> urls) {
        // Do nothing
    }

    @Override
    public Optional<NamePair> validate() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void startSpider() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void disableButtons() {
        // Override to do nothing
    }

    @Override
    protected void setInputEnabled(boolean oldState, boolean newState) {
        // override to do nothing
    }
}

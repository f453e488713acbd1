/*
 * Owns one view per crawl mode and tracks which one is current. The views are built up front from
 * the same stage, toolbar, UI config and managers. setMode records the mode in the config, resets
 * the outgoing view after stop, and then switches the current view to the instance for the new
 * mode. getCurrentView returns null until setMode is first called.
 */
package seo.spider.ui;

import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.api.ApiManager;

public class ViewManager {

    /**
     * Null until the first setMode. After that it holds one of the four view instances below.
     */
    private ModeView view;
    private final UrlBar spiderView;
    private final UrlListPanel listView;
    private final SerpUploadPanel serpView;
    private final SpiderModeTab crawlDiffView;
    private final SpiderConfig config;

    ViewManager(final Stage stage, final ToolBar toolbar, final UrlListActions urlListActions, final SpiderConfig spiderConfig,
            final ResultsManager resultsManager, final DialogSaveLocations diskSaveLocations,
            final ApiManager apiManager) {
        this.config = spiderConfig;
        spiderView = new UrlBar(stage, toolbar, spiderConfig.getSystemConfig().getUiConfig(), spiderConfig, resultsManager,
                urlListActions, apiManager);
        listView = new UrlListPanel(stage, toolbar, spiderConfig.getSystemConfig().getUiConfig(), spiderConfig, urlListActions,
                apiManager, resultsManager, diskSaveLocations);
        serpView = new SerpUploadPanel(stage, toolbar, spiderConfig.getSystemConfig().getUiConfig(), spiderConfig, resultsManager,
                urlListActions, apiManager);
        crawlDiffView = new SpiderModeTab(stage, toolbar, spiderConfig.getSystemConfig().getUiConfig(), spiderConfig, resultsManager,
                urlListActions, apiManager);
    }

    public ModeView getCurrentView() {
        return view;
    }

    public void setMode(SpiderMode mode) {
        config.setMode(mode);
        // The old view is reset before the switch, even when the same mode is set again.
        if (view != null) {
            view.resetAfterStop();
        }
        switch (mode) {
            case SPIDER:
                view = spiderView;
                break;
            case LIST:
                view = listView;
                break;
            case SERP:
                view = serpView;
                break;
            case CRAWL_DIFF:
                view = crawlDiffView;
                break;
            // For any other mode, the current view stays as it was, while the config already
            // records the new mode.
            default:
                break;
        }
    }

    public UrlBar getSpiderView() {
        return spiderView;
    }

    public UrlListPanel getListView() {
        return listView;
    }

    public SerpUploadPanel getSerpView() {
        return serpView;
    }
}

/*
 * Carries out UI reset actions by delegating to the crawl overview and the details panel, and logs
 * each action at debug level. A hard reset resets both, a soft reset resets only the overview, and
 * restoring the default tabs also refreshes the details panel. setOnReset hands its callback to
 * the details panel's whenAllReady.
 */
package seo.spider.ui;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.ui.crawloverview.OverviewWrapper;
import uk.co.mivotor.utils.functional.Callback;

public class UIController implements UIControllerActions {

    private static final Logger LOG = LogManager.getLogger(UIController.class);
    private final DetailsPanel mainUi;
    private final OverviewWrapper crawlOverview;

    public UIController(OverviewWrapper crawlOverview, DetailsPanel mainUi) {
        this.crawlOverview = crawlOverview;
        this.mainUi = mainUi;
    }

    @Override
    public void setOnReset(Callback callback) {
        // The callback is not stored here; the details panel decides when it runs.
        mainUi.whenAllReady(callback);
    }

    @Override
    public void hardReset() {
        LOG.debug("UIController doing hard reset");
        crawlOverview.hardReset();
        mainUi.reset();
    }

    @Override
    public void softReset() {
        LOG.debug("UIController doing soft reset");
        crawlOverview.softReset();
    }

    @Override
    public void setColumnsToDefault() {
        LOG.debug("UI Controller doing setColumnsToDefault");
        crawlOverview.resetColumns();
    }

    @Override
    public void setTabsToDefault() {
        LOG.debug("UI Controller doing setTabsToDefault");
        crawlOverview.resetTabs();
        mainUi.refresh();
    }
}

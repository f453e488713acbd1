/*
 * Shared base for the overview tabs: it tracks whether crawl activity has started and decides when
 * the subclass's refresh runs, whether on tab selection, on crawl events or from
 * refreshIfSelected.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Tab;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.SpiderActivity;

abstract class BaseTab {
    private static final Logger LOG = LogManager.getLogger(BaseTab.class);

    /**
     * True from setActivity until onStop; refreshIfSelected refreshes only while it is true.
     */
    private boolean activityStarted = false;

    protected final ResultsManager results;
    protected Tab tab;

    protected BaseTab(ResultsManager resultsManager) {
        results = resultsManager;
    }

    /**
     * Must be called once before refreshIfSelected, which dereferences tab. Selecting the tab
     * always refreshes, whether or not activity has started.
     */
    protected void attachTab(Tab tab) {
        this.tab = tab;
        this.tab.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue,
                                                 Boolean newValue) -> {
            if (newValue) {
                LOG.info(() -> "User selected tab " + this.tab.getText());
                refresh();
            }

        });
    }

    final void refreshIfSelected() {
        if (tab.isSelected() && activityStarted) {
            refresh();
        }
    }

    protected void reload() {
        refresh();
    }

    protected abstract void refresh();

    public void onStart() {
    }

    public void setCrawlSettings(CrawlSettings crawlSettings) {
    }

    public void setActivity(SpiderActivity activity) {
        activityStarted = true;
    }

    /**
     * The flag is cleared first, and the final refresh is posted with runLater so it runs on the
     * JavaFX application thread.
     */
    public void onStop() {
        activityStarted = false;
        Platform.runLater(this::refresh);
    }

    public void onCrawlFinished() {
        refresh();
    }

    public void onCrawlUpdated() {
        refresh();
    }
}

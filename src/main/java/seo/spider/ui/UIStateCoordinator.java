package seo.spider.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;

/**
 * Holds what the spider is doing (crawling, paused, loading, saving, a task or operation running)
 * for the windows, menus and panels that enable or lock themselves on it, and passes activity
 * changes and refresh requests on to the registered listeners.
 */
public class UIStateCoordinator {

    private static final Logger logger = LogManager.getLogger(UIStateCoordinator.class);

    private final List<CrawlStateListener> listeners = new CopyOnWriteArrayList<>();

    private final ObjectProperty<SpiderActivity> activity = new SimpleObjectProperty<>(SpiderActivity.IDLE);
    private final BooleanProperty paused = new SimpleBooleanProperty(false);
    private final BooleanProperty operationRunning = new SimpleBooleanProperty(false);
    private final BooleanProperty taskRunning = new SimpleBooleanProperty(false);
    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    private final BooleanProperty crawlData = new SimpleBooleanProperty(false);

    /** True while a crawl is under way, paused or not. */
    private final BooleanProperty crawlInProgress = new SimpleBooleanProperty(false);
    /** True while the spider is doing anything at all (crawl, load, save, analysis). */
    private final BooleanProperty crawlActive = new SimpleBooleanProperty(false);
    /** True while the crawl is actually fetching (not paused). */
    private final BooleanProperty crawlRunning = new SimpleBooleanProperty(false);
    private final BooleanBinding startable;

    private ResultsManager results;
    /** Title of the current mode's view, as the controller last set it. */
    private String title = "";
    /** What the current mode's view shows, as the controller last set it; handed to each listener. */
    private CrawlSettings crawlState;

    public UIStateCoordinator(ResultsManager results) {
        this.results = results;
        startable = Bindings.createBooleanBinding(this::computeIdle, activity, paused, operationRunning, taskRunning, busy);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addResults(ResultsManager results) {
        this.results = results;
    }

    public void register(CrawlStateListener listener) {
        listeners.add(listener);
        if (crawlState != null) {
            listener.setCrawlState(crawlState);
        }
    }

    public void setCrawlState(CrawlSettings crawlState) {
        this.crawlState = crawlState;
        listeners.forEach(l -> l.setCrawlState(crawlState));
    }

    public void addListener(CrawlStateListener listener) {
        register(listener);
    }

    public void addStateListener(CrawlStateListener listener) {
        register(listener);
    }

    public void addDetailsPanel(CrawlStateListener detailsPanel) {
        register(detailsPanel);
    }

    public void addOverview(CrawlStateListener overview) {
        register(overview);
    }

    public void onActivityChanged(SpiderActivity newActivity) {
        logger.debug("Activity {} -> {}", activity.get(), newActivity);
        activity.set(newActivity);
        if (newActivity == SpiderActivity.CRAWLING) {
            paused.set(false);
        }
        updateState();
        // An activity that starts locks the listeners; the spider going idle releases them.
        if (newActivity == SpiderActivity.IDLE) {
            listeners.forEach(CrawlStateListener::refresh);
        } else {
            listeners.forEach(l -> l.setActivity(newActivity));
        }
    }

    public void onCrawlPaused() {
        paused.set(true);
        crawlData.set(true);
        updateState();
        listeners.forEach(CrawlStateListener::refresh);
    }

    public void onCrawlStopped() {
        paused.set(false);
        crawlData.set(true);
        onActivityChanged(SpiderActivity.IDLE);
    }

    public void onCrawlCleared() {
        paused.set(false);
        crawlData.set(false);
        // the listeners' data-cleared notice (a busy spell, a re-spider or removal, clears nothing)
        listeners.forEach(CrawlStateListener::exportResults);
        onActivityChanged(SpiderActivity.IDLE);
    }

    public void setPaused() {
        onCrawlPaused();
    }

    public void setIdle() {
        operationRunning.set(false);
        busy.set(false);
        onActivityChanged(SpiderActivity.IDLE);
    }

    public void setCleared() {
        onCrawlCleared();
    }

    public void setSaving() {
        onActivityChanged(SpiderActivity.SAVING_TO_DISK);
    }

    public void setLoadFinished() {
        crawlData.set(true);
        onActivityChanged(SpiderActivity.IDLE);
    }

    public void setBusy() {
        setBusy(true);
    }

    public void setBusy(boolean isBusy) {
        busy.set(isBusy);
        updateState();
    }

    public void setOperationRunning(boolean running) {
        operationRunning.set(running);
        updateState();
    }

    public void setTaskRunning(boolean running) {
        taskRunning.set(running);
        updateState();
    }

    public void refresh() {
        listeners.forEach(CrawlStateListener::refresh);
    }

    public SpiderActivity getActivity() {
        return activity.get();
    }

    public ReadOnlyObjectProperty<SpiderActivity> activityProperty() {
        return activity;
    }

    public BooleanProperty crawlActiveProperty() {
        return crawlActive;
    }

    public BooleanProperty crawlRunningProperty() {
        return crawlRunning;
    }

    public BooleanProperty crawlStateProperty() {
        return crawlInProgress;
    }

    /** True when nothing runs, so a task or report can be started. */
    public ObservableBooleanValue startableProperty() {
        return startable;
    }

    public boolean canRunTasks() {
        return startable.get();
    }

    public boolean isIdle() {
        return computeIdle();
    }

    public boolean isBusy() {
        return !computeIdle();
    }

    public boolean isLoading() {
        return activity.get() == SpiderActivity.LOADING_FROM_DISK;
    }

    public boolean isCrawlInProgress() {
        return crawlInProgress.get();
    }

    /** The configuration may not be changed while a crawl is under way. */
    public boolean isReadOnly() {
        return crawlInProgress.get();
    }

    public boolean isLocked() {
        return isReadOnly();
    }

    public boolean hasCrawlData() {
        return crawlData.get() || (results != null && results.hasAnalyticsData());
    }

    /** Outside data is merged into the results of a crawl as it runs: any crawl data has it. */
    public boolean hasMergedData() {
        return hasCrawlData();
    }

    private boolean computeIdle() {
        return activity.get() == SpiderActivity.IDLE && !paused.get() && !operationRunning.get() && !taskRunning.get() && !busy.get();
    }

    private void updateState() {
        SpiderActivity current = activity.get();
        crawlInProgress.set(current == SpiderActivity.CRAWLING || paused.get());
        crawlRunning.set(current == SpiderActivity.CRAWLING && !paused.get());
        crawlActive.set(current != SpiderActivity.IDLE || paused.get());
    }
}

/*
 * Tracks the results contexts of one loaded crawl project and routes crawl, import and API data
 * into them and into the SEO elements. A primary ResultsContext always exists, and crawl diff
 * projects also get a current and a previous context, which are null otherwise. The
 * SeoElementProcessor reads the primary context through a supplier, so it sees the new context
 * after loadProject or reset swaps it in, and initialiseElements is then called against it. API
 * data handlers load a store, call a hook on every element and clear the NORMAL filter key
 * registry. Crawl analysis runs each enabled task's primary task, and clearing runs its secondary
 * task.
 */
package seo.spider.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.google.data.GoogleDataListener;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.ExternalElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.QueueSource;
import seo.spider.spider.SpiderEventListener;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.RecentItemsStore;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.linkscore.LinkScoreFactory;
import uk.co.mivotor.seospider.progress.ProgressableTask;
import uk.co.mivotor.seospider.progress.AggregatedTask;
import uk.co.mivotor.seospider.progress.TaskRunner;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.StorageStrategy;
import uk.co.mivotor.seospider.storage.SearchStorage;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.ui.languagetool.PageSection;
import uk.co.mivotor.utils.ui.javafx.JavaFXHelpers;

/**
 * Orchestrates all state and operations around a single crawl project.
 */
public final class ResultsManager implements GoogleDataListener, CrawlStateListener {
    /**
     * Shared configuration; the constructor subscribes to its state property so that each new
     * state reaches whichever primary context is current at the time.
     */
    private final SpiderConfig config;

    /**
     * Holds every SEO element plus the enabled subset returned by getElementsToProcess; most URL
     * storage and filtering calls below delegate to it.
     */
    private final seo.spider.results.SeoElementProcessor seoElements;

    /**
     * The primary crawl results for the current project.
     */
    private ResultsContext crawlStorage;
    /**
     * The current crawl of a crawl diff project.
     * {@code null} if the loaded project isn't a crawl diff.
     */
    private ResultsContext crawlDiffCurrent;
    /**
     * The previous crawl of a crawl diff project.
     * {@code null} if the loaded project isn't a crawl diff.
     */
    private ResultsContext crawlDiffPrevious;

    public ResultsManager(SpiderConfig config) {
        this.config = config;
        // A fresh empty context, so the manager is usable before any project is loaded.
        crawlStorage = ResultsContext.create(config);
        // Passing a supplier rather than the context makes the processor read the crawlStorage
        // field at call time, which loadProject and reset both reassign.
        seoElements = new SeoElementProcessor(() -> crawlStorage);

        // The lambda also reads the field when the state changes, so a change made after a project
        // load goes to the loaded context, not the one built in this constructor.
        config.stateProperty().addListener((observableValue, persistableState, t1) -> {
            crawlStorage.setConfig(t1);
        });
    }

    /**
     * Loads the specified crawl project.
     * This will close any existing storages.
     *
     * @param path Path to the crawl.
     */
    public void loadProject(String path) {
        // Close existing storages ASAP
        closeStorages();
        AppPaths.setInstanceId(path);

        // Replaces the primary context; the previous one was released by closeStorages above and
        // is dropped here.
        crawlStorage = ResultsContext.createForCrawl(config, path);

        // Project metadata is read from the resolved project path to find out whether this project
        // is a crawl diff.
        Crawl crawl = Crawl.load(CrawlFiles.resolveProjectPath(path));
        // Only crawl diff projects get the two extra contexts, built from the directory names
        // stored in the metadata; for other modes they stay null because closeStorages cleared
        // them.
        if (crawl.getSpiderMode() == SpiderMode.CRAWL_DIFF) {
            crawlDiffCurrent = ResultsContext.createForCrawl(config, crawl.getDiffCurrInstanceDirName());
            crawlDiffPrevious = ResultsContext.createForCrawl(config, crawl.getDiffPrevInstanceDirName());
        }

        // Elements are reinitialised only after all contexts exist, so they start from the newly
        // loaded data.
        seoElements.initialiseElements();
    }

    /**
     * Closes all current storages.
     */
    public void closeStorages() {
        // The primary context is released but stays referenced; loadProject and reset replace it
        // straight after, so calling this on its own leaves a released context in place until one
        // of them runs.
        crawlStorage.release();
        // Diff contexts are nulled after release, so getStorage reports them as absent and a
        // second call doesn't release them again.
        if (crawlDiffCurrent != null) {
            crawlDiffCurrent.release();
            crawlDiffCurrent = null;
        }
        if (crawlDiffPrevious != null) {
            crawlDiffPrevious.release();
            crawlDiffPrevious = null;
        }
    }

    /**
     * Returns null for DIFF_CURRENT and DIFF_PREVIOUS when the loaded project isn't a crawl diff,
     * so callers must check for null.
     */
    public ResultsContext getStorage(CrawlStorageType storage) {
        ResultsContext responseStorage = null;
        switch (storage) {
            case CRAWL:
                responseStorage = crawlStorage;
                break;
            case DIFF_CURRENT:
                responseStorage = crawlDiffCurrent;
                break;
            case DIFF_PREVIOUS:
                responseStorage = crawlDiffPrevious;
                break;
        }
        return responseStorage;
    }

    public SpiderConfig getConfig() {
        return config;
    }

    public UrlRecord getDataByUrl(String encodedUrl) {
        // Results are keyed by the encoded form of the URL, so callers must pass the encoded
        // string.
        return getCrawlResults().getResultsByUrl().get(encodedUrl);
    }

    public List<CrawlAnalysisTask> getCrawlAnalysisTasks() {
        final List<CrawlAnalysisTask> items = new ArrayList<>();
        // The link score task always comes first and works over the All filter of the Internal
        // element in the primary context; element actions follow in the order of the enabled
        // elements.
        items.add(LinkScoreFactory.create(crawlStorage,
                getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER)));

        // Only enabled elements that offer an action add a task; elements with an empty Optional
        // are skipped.
        seoElements.getElementsToProcess().stream()
                .map(SeoElement::getOptionalAction)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(items::add);

        return items;
    }

    /**
     * With onlyNeedsRestoring true, only enabled tasks flagged as needing restoring are included;
     * with false, every enabled task is. The returned aggregate is built but not started here.
     */
    public ProgressableTask createCrawlAnalysisRunTask(boolean onlyNeedsRestoring) {
        final AggregatedTask specification = new AggregatedTask();
        specification.addTasks(buildCrawlAnalysisRunTasks(onlyNeedsRestoring));
        return specification;
    }

    /**
     * Closes the current storages and starts over with an empty crawl.
     */
    public void reset() {
        // Storage is closed and rebuilt here, so a call from the FX thread is rejected by this
        // check.
        JavaFXHelpers.checkNotOnFxThread();

        // Close existing storages ASAP
        closeStorages();

        // A new empty context replaces the released one, then the elements are reinitialised
        // against it and the page section cache is cleared, so nothing from the old crawl carries
        // over.
        crawlStorage = ResultsContext.create(config);
        seoElements.initialiseElements();
        PageSection.clearCache();
    }

    public void clearCrawlAnalysis() {
        // Only acts once analysis progress has been recorded. The post crawl analysis filter keys
        // and the progress are cleared first, then the secondary tasks of the enabled analysis
        // tasks go through TaskRunner.runToCompletion.
        if (getCrawlResults().getSerializableResults().hasCrawlAnalysisProgress()) {
            // Clear the post crawl analysis filter results and progress before running the analysis
            getStorageInstance().getFilterKeyStore().clear(FilterKeyType.POST_CRAWL_ANALYSIS);
            getCrawlResults().getSerializableResults().setCrawlAnalysisProgress(0D);
            ProgressableTask specification = buildCrawlAnalysisClearTask();
            TaskRunner.runToCompletion(specification);
        }
    }

    public boolean hasCrawlAnalysisRun() {
        return getCrawlResults().getSerializableResults().hasCrawlAnalysisProgress();
    }

    public void flushStorage() {
        getStorageInstance().flush();
    }

    public void updateSeoElements() {
        // Only enabled elements are finished; disabled ones keep whatever state they had.
        for (SeoElement seo : seoElements.getElementsToProcess()) {
            seo.finishAll();
        }
    }

    public void addUrl(UrlRecord urlRecord) {
        // Imported records go through processImportedUrl, a separate path from storeCrawledUrl,
        // which handles crawled records.
        seoElements.processImportedUrl(urlRecord);
    }

    public void storeCrawledUrl(UrlRecord urlRecord) {
        seoElements.storeCrawledUrl(urlRecord);
    }

    public void storeUrl(UrlRecord urlRecord, CrawlStorageType destination) {
        seoElements.storeUrl(urlRecord, destination);
    }

    public void processUrl(UrlRecord urlRecord) {
        seoElements.processUrl(urlRecord);
    }

    public void removeUrls(List<UrlRecord> urlRecords, SpiderEventListener iNotifier) {
        seoElements.removeUrls(urlRecords, iNotifier);
    }

    public void removeUrlsWithProgress(List<UrlRecord> urlRecords, SpiderEventListener iNotifier, String resource) {
        seoElements.removeUrlsWithProgress(urlRecords, iNotifier, resource);
    }

    public void setProcessMode(ProcessMode mode) {
        // The mode is held by the primary context's stats; in SEO_SPIDER_IMPORT mode they defer
        // inlink and language error rankings until startProcessing.
        getStats().setProcessMode(mode);
    }

    public void startProcessing() {
        // Runs the deferred import pass on the stats, which afterwards return to CRAWL mode
        // whatever mode was set.
        getStats().processImportedUrls();
    }

    public void refreshAllElements() {
        // Activates only the enabled elements.
        seoElements.getElementsToProcess().forEach(SeoElement::activate);
    }

    public void applyUpdates(LinkGroups linkGroups) {
        // For each encoded URL in the groups, the links are attached to the matching record and
        // each enabled element is told about them; URLs with no record are skipped in this loop.
        for (Map.Entry<String, List<HreflangSitemapLink>> entry : linkGroups.getLinksByKey().entrySet()) {
            String encUrl = entry.getKey();
            List<HreflangSitemapLink> items = entry.getValue();
            UrlRecord urlRecord = getCrawlResults().getResultsByUrl().get(encUrl);
            if (urlRecord != null) {
                items.forEach(urlRecord::addResource);
                seoElements.getElementsToProcess().forEach(e -> e.onDataLoaded(urlRecord, items));
            }
        }

        // All groups are stored regardless, including those for URLs not yet in the results, so
        // refreshUrl can attach them later.
        getCrawlResults().getSitemapHreflangStorage().addAll(linkGroups);
    }

    public void refreshUrl(UrlRecord s) {
        // Reattaches the stored sitemap hreflang links for this record's encoded URL, for example
        // to a record that arrived after applyUpdates ran.
        getCrawlResults().getSitemapHreflangStorage().getLinks(s.getEncodedUrl()).forEach(s::addResource);
    }

    public boolean hasAnalyticsData() {
        return !getCrawlResults().getGaStore().isEmpty();
    }

    public boolean hasSearchConsoleData() {
        return !getCrawlResults().getGscStore().isEmpty();
    }

    public void refreshFilters(FilterKeyType filterKeyType) {
        // Empties the filter key registry of the given type in the primary context's storage; the
        // API data handlers use NORMAL, and runSpellingAndGrammar uses SPELLING_AND_GRAMMAR.
        getStorageInstance().getFilterKeyStore().getRegistry(filterKeyType).clear();
    }

    /**
     * This method and the other empty listener methods below have no effect in this class.
     */
    @Override
    public void setActivity(SpiderActivity spiderActivity) {
    }

    @Override
    public void refresh() {
        //No-op
    }

    @Override
    public void exportResults() {
        //No-op
    }

    @Override
    public void applyFilters() {
        //No-op
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        // The enabled list is rebuilt in place from every element whose tab is enabled, keeping
        // the order of getElements; views from getFilteredElements reflect the change.
        seoElements.getElementsToProcess().clear();
        for (SeoElement seo : seoElements.getElements()) {
            if (crawlSettings.isTabEnabled(seo.getName())) {
                seoElements.getElementsToProcess().add(seo);
            }
        }
    }

    @Override
    public void clearFilters() {
    }

    /**
     * Every API data handler follows one pattern: load the headers into that source's store in the
     * primary context, call a hook on every element, enabled or not, and clear the NORMAL
     * registry. The hook differs per source: flushAll for analytics, resetAll for Search Console,
     * closeAll for Moz, stopAll for Ahrefs, rebuildAll for Majestic and onApiUpdate for PageSpeed.
     */
    @Override
    public void onAnalyticsData(List<UrlMetrics> sourceList) {
        getCrawlResults().getGaStore().loadHeaders(sourceList);
        notifyAnalyticsDataUpdated();
        refreshFilters(FilterKeyType.NORMAL);
    }

    @Override
    public void onSearchConsoleData(List<UrlMetrics> sourceList) {
        getCrawlResults().getGscStore().loadHeaders(sourceList);
        notifySearchConsoleDataUpdated();
        refreshFilters(FilterKeyType.NORMAL);
    }

    @Override
    public void onMozData(List<UrlMetrics> sourceList) {
        getCrawlResults().getMozStore().loadHeaders(sourceList);
        for (SeoElement seo : seoElements.getElements()) {
            seo.closeAll();
        }
        refreshFilters(FilterKeyType.NORMAL);
    }

    @Override
    public void onAhrefsData(List<UrlMetrics> sourceList) {
        getCrawlResults().getAhrefsStore().loadHeaders(sourceList);
        for (SeoElement seo : seoElements.getElements()) {
            seo.stopAll();
        }
        refreshFilters(FilterKeyType.NORMAL);
    }

    @Override
    public void onMajesticData(List<UrlMetrics> sourceList) {
        getCrawlResults().getMajesticStore().loadHeaders(sourceList);
        for (SeoElement seo : seoElements.getElements()) {
            seo.rebuildAll();
        }
        refreshFilters(FilterKeyType.NORMAL);
    }

    @Override
    public void onPageSpeedData(List<UrlMetrics> sourceList) {
        getCrawlResults().getPageSpeedStore().loadHeaders(sourceList);
        for (SeoElement seo : seoElements.getElements()) {
            // PageSpeed is the only source whose element hook receives the metrics list itself.
            seo.onApiUpdate(sourceList);
        }
        refreshFilters(FilterKeyType.NORMAL);
    }

    public seo.spider.results.SeoElementProcessor getSeoElementsHolder(){
        return seoElements;
    }

    public List<SeoElement> getAllElements() {
        // Read-only views over the processor's lists rather than copies, so later changes made by
        // setCrawlState show through.
        return Collections.unmodifiableList(seoElements.getElements());
    }

    public List<SeoElement> getFilteredElements() {
        return Collections.unmodifiableList(seoElements.getElementsToProcess());
    }

    public void runSpellingAndGrammar() {
        // Every element, not only the enabled ones, is disposed before the spelling and grammar
        // filter keys are dropped.
        for (SeoElement s : seoElements.getElements()) {
            s.disposeAll();
        }
        refreshFilters(FilterKeyType.SPELLING_AND_GRAMMAR);
    }

    public void setResults(ResultsStorage storage) {
        // Replaces the results of the primary context only; the diff contexts are untouched.
        crawlStorage.setResults(storage);
    }

    /*
     * Shortcuts to the data structures of the current crawl
     */
    public SearchStorage getCrawlSearchStorage() {
        return crawlStorage.getOutboundStorage();
    }

    /**
     * The crawl files saved most recently, as the Open Recent menu lists them.
     */
    public RecentItemsStore getSavedCrawls() {
        return config.getSystemConfig().getUiConfig().getRecentFiles();
    }

    public StorageStrategy getStorageInstance() {
        return crawlStorage.getStorage();
    }

    public ResultsStorage getCrawlResults() {
        return crawlStorage.getResults();
    }

    public SpiderStats getStats() {
        return crawlStorage.getStats();
    }

    public ScreenshotStore getScreenshotStore() {
        return crawlStorage.getScreenshotStore();
    }

    /**
     * The primary context's run state serves as the crawl queue.
     */
    public QueueSource getCrawlQueue() {
        return crawlStorage.getRunState();
    }

    /*
     * Shortcuts to SEO Elements
     */
    public SeoElement getSeoElement(String elementName) {
        return seoElements.getElementByName(elementName);
    }

    public <T extends SeoElement> T getSeoElementOfType(
            Class<T> clazz, String elementName) {
        return seoElements.getElementOfType(clazz, elementName);
    }

    public ContentRequest getElementFilter(String elementName, SeoElementFilterKey filterKey, CrawlDiffType diffType) {
        return seoElements.getElementFilter(elementName, filterKey, diffType);
    }

    public ContentRequest getElementFilter(String elementName, SeoElementFilterKey filterKey) {
        return getElementFilter(elementName, filterKey, CrawlDiffType.NONE);
    }

    /**
     * Counts the URLs in the Internal element's All filter for the given diff type;
     * countExternalUrls does the same with the External element's All filter.
     */
    public int countInternalUrls(CrawlDiffType diffType) {
        return getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER, diffType).size();
    }

    public int countExternalUrls(CrawlDiffType diffType) {
        return getElementFilter(ExternalElement.typeName, ExternalElement.allFilter, diffType).size();
    }

    /**
     * Both notify helpers reach every element, not only the enabled ones.
     */
    private void notifySearchConsoleDataUpdated() {
        for (SeoElement seo : seoElements.getElements()) {
            seo.resetAll();
        }
    }

    private void notifyAnalyticsDataUpdated() {
        for (SeoElement seo : seoElements.getElements()) {
            seo.flushAll();
        }
    }

    private ProgressableTask buildCrawlAnalysisClearTask() {
        final AggregatedTask specification = new AggregatedTask();
        specification.addTasks(buildCrawlAnalysisClearTasks());
        return specification;
    }

    /**
     * Clearing uses each enabled task's secondary task, while running uses its primary task.
     */
    private List<ProgressableTask> buildCrawlAnalysisClearTasks() {
        return filterEnabledCrawlAnalysisTasks(false).stream()
                .map(CrawlAnalysisTask::getSecondary)
                .collect(Collectors.toList());
    }

    private List<ProgressableTask> buildCrawlAnalysisRunTasks(boolean onlyNeedsRestoring) {
        return filterEnabledCrawlAnalysisTasks(onlyNeedsRestoring).stream()
                .map(CrawlAnalysisTask::getPrimary)
                .collect(Collectors.toList());
    }

    /**
     * A task passes if the crawl analysis config enables it and, when onlyNeedsRestoring is true,
     * it also reports needing restoring. The task list is rebuilt from the elements on each call.
     */
    private List<CrawlAnalysisTask> filterEnabledCrawlAnalysisTasks(boolean onlyNeedsRestoring) {
        return getCrawlAnalysisTasks().stream()
                .filter(task -> config.getCrawlAnalysisConfig().isAnalysisTaskEnabled(task))
                .filter(task -> !onlyNeedsRestoring || task.isNeedsRestoring())
                .collect(Collectors.toList());
    }

}

package seo.spider.seoelements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.displaystrategy.AllContentDisplayStrategy;
import seo.spider.displaystrategy.ExactDuplicateDisplayStrategy;
import seo.spider.displaystrategy.GrammarErrorsDisplayStrategy;
import seo.spider.displaystrategy.LowContentDisplayStrategy;
import seo.spider.displaystrategy.NearDuplicateDisplayStrategy;
import seo.spider.displaystrategy.SortData;
import seo.spider.displaystrategy.SpellingErrorsDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.StorageStrategy;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.seospider.progress.ProgressableTask;
import uk.co.mivotor.seospider.task.TaskSequence;

/**
 * This class hold information about the crawl URLs with duplicate content
 */
public class ContentElement extends SeoElement implements KeyProvider {

    // Static Data

    /**
     * Keeps track of the type name of the duplicate content tab.
     *
     * @see SeoElementType#getLocalisedName()
     */
    public static final String typeName = SeoElementType.CONTENT.getLocalisedName();

    /**
     * Keeps track of the content filter for all URLs.
     */
    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.CONTENT_ALL;

    /**
     * Keeps track of the duplicate content filter for all exact duplicate URLs.
     */
    public static final SeoElementFilterKey duplicatesFilter = SeoElementFilterKey.CONTENT_DUPLICATES;

    /**
     * Keeps track of the duplicate content filter for all near duplicate URLs.
     */
    public static final SeoElementFilterKey nearDuplicatesFilter = SeoElementFilterKey.CONTENT_NEAR_DUPLICATES;

    /**
     * Keeps track of the content filter for misspelt URLs.
     */
    public static final SeoElementFilterKey misspeltFilter = SeoElementFilterKey.CONTENT_LANGUAGE_ERRORS_MISSPELT;

    /**
     * Keeps track of the content filter for grammar mistake URLs.
     */
    public static final SeoElementFilterKey grammarFilter = SeoElementFilterKey.CONTENT_LANGUAGE_ERRORS_GRAMMAR;

    /**
     * Keeps track of the content filter for low content URLs.
     */
    public static final SeoElementFilterKey lowContentFilter = SeoElementFilterKey.CONTENT_LOW_CONTENT_PAGES;

    /**
     * Keeps track of the display strategy filters that this tab should be able to use.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(allFilter, duplicatesFilter, nearDuplicatesFilter, lowContentFilter, misspeltFilter, grammarFilter);

    /**
     * Instance Data
     */

    /**
     * Processor used to store pages with identical content
     */
    private DuplicateTracker duplicateProcessor;

    /**
     * Create a duplicate content tab class for displaying exact and near duplicate internal pages in the UI and
     * calculating them in the background.
     *
     * @param resultsAccessor Results accessor to use
     * @see SeoElement#SeoElement(ResultsAccessor, SeoElementType, List)
     */
    public ContentElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, SeoElementType.CONTENT, filterKeys);

        registerAction(allFilter, s -> new ContentRequest(new AllContentDisplayStrategy(this.results, SortData.NONE, s)));
        registerAction(duplicatesFilter, s -> new ContentRequest(new ExactDuplicateDisplayStrategy(this.results, s)));
        registerAction(nearDuplicatesFilter, s -> new ContentRequest(new NearDuplicateDisplayStrategy(typeName, this.results, s)));
        registerAction(lowContentFilter, s -> new ContentRequest(new LowContentDisplayStrategy(this.results, s)));
        registerAction(misspeltFilter, s -> new ContentRequest(new SpellingErrorsDisplayStrategy(this.results, SortData.NONE, s)));
        registerAction(grammarFilter, s -> new ContentRequest(new GrammarErrorsDisplayStrategy(this.results, SortData.NONE, s)));
    }

    @Override
    public void onReady() {
        super.onReady();

        setProcessor(results.getResults().getStorage());
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public String getDescription() {
        return "Content in URL";
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction() {
        return Optional.of(new CrawlAnalysisTask(this::createHandlers, () -> new DuplicateContentClearTask(this), "DuplicateContentCrawlAnalysis", typeName, SeoElementFilterKey.joinPostCrawlNames(filterKeys), false));
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey filterKey) {
        return allFilter != filterKey;
    }

    /**
     * Content is only scanned on internal HTML pages with a 2xx response.
     *
     * @param urlRecord URL record to scan
     * @return {@code true} if the content should be scanned, {@code false} otherwise
     */
    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        return isDuplicateCandidate(urlRecord);
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode) {
        if (!isApplicable(urlRecord)) {
            return;
        }

        findAction(allFilter, CrawlDiffType.NONE).addUrl(urlRecord);
        checkMisspelt(urlRecord);
        checkGrammar(urlRecord);
        checkLowContent(urlRecord);
        checkNearDuplicates(urlRecord, processMode);

        if (!results.getConfigState().getDuplicateConfig().isOnlyIndexableForDuplicates() || IndexabilityChecks.isIndexable(urlRecord)) {
            duplicateProcessor.track(urlRecord, processMode);
        }
    }

    @Override
    public void handleCrawledUrl(uk.co.mivotor.seospider.data.UrlRecord record) {
        if (isApplicable(record)) {
            duplicateProcessor.untrack(record);
        }

        super.handleCrawledUrl(record);
    }

    @Override
    public void resetState() {
        super.resetState();

        duplicateProcessor.clear();
    }

    @Override
    public List<String> getKeys(UrlRecord urlRecord) {
        return Arrays.asList(urlRecord.getMd5sum());
    }

    /**
     * Content is only scanned on internal HTML pages with a 2xx response.
     *
     * @param urlRecord URL record to scan
     * @return {@code true} if the content should be scanned, {@code false} otherwise
     */
    public static boolean isDuplicateCandidate(UrlRecord urlRecord) {
        return urlRecord.isInternal() && ContentTypeChecks.isHtml(urlRecord) && HttpStatusChecks.statusClass(urlRecord) == 2;
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allFilter;
    }

    /**
     * Creates a crawl result with the exact and near duplicate handlers.
     *
     * @return Crawl result with the duplicate content handlers
     */
    private final ProgressableTask createHandlers() {
        final TaskSequence c = new TaskSequence();

        if (results.getConfigState().getDuplicateConfig().isNearDuplicateChecking()) {
            final HashMap state = new HashMap<>();
            c.add(new NearDuplicateHashCacheTask(this, results.getResults()));
            c.add(new DuplicateContentRunTask(this, results, state));
            c.add(new DuplicateContentSaveTask(this, results.getResults(), state));
        }

        return c;
    }

    /**
     * Creates the duplicate processor from the provided {@link StorageStrategy}.
     *
     * @param processor {@link StorageStrategy} to use
     */
    private void setProcessor(StorageStrategy processor) {
        duplicateProcessor = processor.createDuplicateTracker(DuplicateProcessorType.URL, findAction(duplicatesFilter, CrawlDiffType.NONE), this);
    }

    /**
     * If an URL has misspellings then add it to the misspelt filter.
     *
     * @param urlRecord URL information to check
     */
    private void checkMisspelt(final UrlRecord urlRecord) {
        if (LanguageErrorStore.loadLanguageInfo(urlRecord).getSpellingErrorCount() > 0) {
            findAction(misspeltFilter, CrawlDiffType.NONE).addUrl(urlRecord);
        }
    }

    /**
     * If a HTML page has grammar issues then add it to the grammar mistake filter.
     *
     * @param urlRecord URL information to check
     */
    private void checkGrammar(final UrlRecord urlRecord) {
        if (LanguageErrorStore.loadLanguageInfo(urlRecord).getGrammarErrorCount() > 0) {
            findAction(grammarFilter, CrawlDiffType.NONE).addUrl(urlRecord);
        }
    }

    /**
     * If the low content check is enabled and a HTML page has fewer words than the configured low content word
     * count, then add it to the low content filter.
     *
     * @param urlRecord URL information to check
     */
    private void checkLowContent(final UrlRecord urlRecord) {
        final SpiderConfigPersistableState c = results.getConfigState();
        if (c.getCrawlConfig().getExtractWordCount()) {
            if (urlRecord.getWordCount() < c.getFilterWatermarkConfig().getLowContentWordCount()) {
                findAction(lowContentFilter, CrawlDiffType.NONE).addUrl(urlRecord);
            }
        }
    }

    /**
     * When importing a crawl, adds pages that have similar URLs stored to the near duplicates filter.
     *
     * @param urlRecord URL information to check
     * @param processMode Mode that the crawl is currently in
     */
    private void checkNearDuplicates(final UrlRecord urlRecord, final ProcessMode processMode) {
        if (processMode.equals(ProcessMode.SEO_SPIDER_IMPORT) && SimilarUrlsStorage.getSimilarCount(urlRecord) > 0) {
            findAction(nearDuplicatesFilter, CrawlDiffType.NONE).addUrl(urlRecord);
        }
    }
}

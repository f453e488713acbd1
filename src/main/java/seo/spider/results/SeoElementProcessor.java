/*
 * Builds a fixed set of SEO elements, all sharing one ResultsAccessor over the same results
 * supplier, and runs each crawled or imported URL through them. A URL is first registered with its
 * crawl context. Only when getUnprocessableReason returns NONE is it passed to every element in
 * list order, after which the normal and spelling-and-grammar filter key registries are cleared.
 * Removal reverses this: the URL leaves the results map, elements are told inside a begin/end
 * removal bracket on outbound storage, and the result is dropped. Storing a URL hands each element
 * the filter key diffs whose storage type matches.
 */
package seo.spider.results;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.seoelements.CanonicalsSeoElement;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.CustomExtractionElement;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.seoelements.DirectivesElement;
import seo.spider.seoelements.AmpSeoElement;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.H1Element;
import seo.spider.seoelements.H2Element;
import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.AjaxFragmentElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.PageElements;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.LinkMetricsElement;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.MetaKeywordsElement;
import seo.spider.seoelements.PageSpeedElement;
import seo.spider.seoelements.PaginationElement;
import seo.spider.seoelements.ResponseCodeElement;
import seo.spider.seoelements.SecurityElement;
import seo.spider.seoelements.SitemapsElement;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.seoelements.UrlElement;
import seo.spider.seoelements.AnalyticsSeoElement;
import seo.spider.seoelements.SearchConsoleSeoElement;
import seo.spider.seoelements.ExternalElement;
import seo.spider.spider.SpiderEventListener;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import uk.co.mivotor.utils.utils.URLLogUtils;

/**
 * Holds a list of {@link SeoElement}s and processes {@link UrlRecord}s as part of a crawl.
 * <p>
 * SeoElements are processed in {@link ProcessMode#CRAWL} mode when a fresh crawl runs and
 * {@link ProcessMode#SEO_SPIDER_IMPORT} mode when results are imported.
 */
public class SeoElementProcessor {

    private static final Logger logger = LogManager.getLogger(SeoElementProcessor.class);

    /**
     * Every element in creation order; name lookups search this list.
     */
    private final List<SeoElement> seoElements = new LinkedList<>();
    /**
     * Elements that receive process, handleCrawledUrl and updateKeys calls; createElements fills
     * it with the same elements as seoElements.
     */
    private final List<SeoElement> elementsToProcess = new LinkedList<>();
    /**
     * Called on each use, so the processor follows whatever results context the supplier currently
     * returns.
     */
    private final Supplier<ResultsContext> resultsSupplier;

    public SeoElementProcessor(Supplier<ResultsContext> resultsSupplier) {
        this.resultsSupplier = resultsSupplier;
        // Elements must exist before onReady can run on them; onReady runs here once and again on
        // each call to initialise.
        createElements();
        initialiseElements();
    }

    void initialiseElements() {
        seoElements.forEach(SeoElement::onReady);
    }

    public void initialise() {
        initialiseElements();
    }

    public void resetElements() {
        // Resets element state only; resetAll does this and then clears the results too.
        seoElements.forEach(SeoElement::resetState);
    }

    public void resetAll() {
        seoElements.forEach(SeoElement::resetState);
        resultsSupplier.get().clearResults();
    }

    public void processUrl(UrlRecord urlRecord) {
        // The URL is added to the results before the processable check, so an unprocessable URL
        // still appears in results but reaches no element.
        urlRecord.getCrawlContext().addResult(urlRecord);

        UnprocessableReason unprocessableReason = getUnprocessableReason(urlRecord);
        if (unprocessableReason == UnprocessableReason.NONE) {
            // Elements run in the order createElements added them, e.g. InternalElement before
            // DirectivesElement and SitemapsElement, which both hold it.
            elementsToProcess.forEach(e -> e.process(urlRecord, ProcessMode.CRAWL));

            // Runs after the elements are done, so whatever these registries hold is discarded
            // once this URL has been processed.
            processFilters(urlRecord, FilterKeyType.NORMAL);
            processFilters(urlRecord, FilterKeyType.SPELLING_AND_GRAMMAR);
        }
    }

    void processImportedUrl(UrlRecord urlRecord) {
        // Imported URLs go into link, outbound and inbound storage and the stats directly, instead
        // of through addResult; the remaining steps match processUrl but use the import mode.
        urlRecord.getCrawlContext().getLinkStorage().importUrl(urlRecord);
        urlRecord.getCrawlContext().getOutboundStorage().addUrl(urlRecord);
        urlRecord.getCrawlContext().getInboundStorage().add(urlRecord);
        urlRecord.getCrawlContext().getStats().addUrl(urlRecord);

        UnprocessableReason unprocessableReason = getUnprocessableReason(urlRecord);
        if (unprocessableReason == UnprocessableReason.NONE) {
            elementsToProcess.forEach(e -> e.process(urlRecord, ProcessMode.SEO_SPIDER_IMPORT));

            processFilters(urlRecord, FilterKeyType.NORMAL);
            processFilters(urlRecord, FilterKeyType.SPELLING_AND_GRAMMAR);
        }
    }

    void storeCrawledUrl(UrlRecord urlRecord) {
        // Same as storeUrl with the CRAWL storage type.
        storeUrlForAllFilterTypes(urlRecord, CrawlStorageType.CRAWL);
    }

    void storeUrl(UrlRecord urlRecord, CrawlStorageType crawlStorageType) {
        storeUrlForAllFilterTypes(urlRecord, crawlStorageType);
    }

    void removeUrls(List<UrlRecord> removedUrls, SpiderEventListener eventListener) {
        // The message, built from the URL count, is the progress text for every step.
        removeUrlsWithProgress(removedUrls, eventListener, "Removing " + URLLogUtils.urlString(removedUrls.size()));
    }

    void removeUrlsWithProgress(List<UrlRecord> removedUrls, SpiderEventListener eventListener, String action) {
        // A null listener gets a no-op consumer, so the loop runs unchanged with no one to report
        // to.
        Consumer<Progress> progressEventSender = eventListener == null ? (s) -> {
        } : eventListener::onProgress;
        RateLimitedMessageForwarder<Progress> progressForwarder
                = new RateLimitedMessageForwarder<>(progressEventSender, 1000);
        int processedCount = 0;
        int totalRemoveCount = removedUrls.size();
        for (UrlRecord removedUrl : removedUrls) {
            processedCount++;
            // Each URL is removed before its progress is sent, so the count is of finished
            // removals; e.g. the 5th of 20 reports 0.25.
            unprocessUrl(removedUrl);
            reportProgress(progressForwarder, action, processedCount, totalRemoveCount);
        }
        progressForwarder.flush();
    }

    void unprocessUrl(UrlRecord urlRecord) {
        logger.debug("Unprocess {}", urlRecord.getEncodedUrl());
        // Remove the record from the crawl results.
        UrlRecord removedUrl = urlRecord.getCrawlContext().getResults().getResultsByUrl()
                .remove(urlRecord.getEncodedUrl());
        // Identity, not equals: the map must hold this exact instance. A missing entry or a
        // different record for the same URL throws AssertionError, after the entry has already
        // left the map.
        if (removedUrl != urlRecord) { // Assert same instance
            throw new AssertionError("Unprocessed URL " + urlRecord.getEncodedUrl() + ":" + urlRecord.getDownloadTimeMs() + "ms not same instance as url in encodedUrlsMap: "
                    + (removedUrl == null ? "null" : removedUrl.getEncodedUrl() + ":" + removedUrl.getDownloadTimeMs() + "ms"));
        }

        // Every element's handleCrawledUrl runs between beginRemoval and endRemoval; an exception
        // from an element leaves endRemoval and removeResult unrun.
        urlRecord.getCrawlContext().getOutboundStorage().beginRemoval();

        elementsToProcess.forEach(e -> e.handleCrawledUrl(urlRecord));

        urlRecord.getCrawlContext().getOutboundStorage().endRemoval();
        // The result is dropped last, after every element has handled the removal.
        urlRecord.getCrawlContext().removeResult(urlRecord);
    }

    List<SeoElement> getElements() {
        // Returns the live list, so changes by a caller alter what getElementByName searches.
        return seoElements;
    }

    List<SeoElement> getElementsToProcess() {
        return elementsToProcess;
    }

    SeoElement getElementByName(String name) {
        // Case-insensitive; the first match in creation order wins, and null is returned when no
        // element has the name.
        return seoElements.stream().filter(e -> e.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    <T extends SeoElement> T getElementOfType(Class<T> clazz, String name) {
        // A null lookup result passes through Class.cast as null; an element of another type
        // throws ClassCastException.
        return clazz.cast(getElementByName(name));
    }

    ContentRequest getElementFilter(String elementName, SeoElementFilterKey key, CrawlDiffType crawlDiffType) {
        SeoElement element = getElementByName(elementName);
        // An unknown name throws here rather than returning null.
        if (element == null) {
            throw new IllegalArgumentException(elementName + " doesn't exist");
        }
        return element.findAction(key, crawlDiffType);
    }

    public static UnprocessableReason getUnprocessableReason(UrlRecord urlRecord) {
        SpiderCrawlConfig config = urlRecord.getCrawlContext().getConfig().getCrawlConfig();
        UnprocessableReason unprocessableReason = UnprocessableReason.NONE;
        // Checks run in a fixed order and the first that applies wins; e.g. with noindex
        // respected, a page both noindexed and canonicalised reports NO_INDEX. The cast assumes
        // the record is a PageData.
        if (config.getRespectNoindex() && DirectivesElement.hasNoindexDirective((PageData) urlRecord)) {
            unprocessableReason = UnprocessableReason.NO_INDEX;
        } else if (config.getRespectCanonical() && urlRecord.isCanonicalised()) {
            unprocessableReason = UnprocessableReason.CANONICALISED;
        } else if (config.getRespectRelNextPrev() && !urlRecord.getStructuredDataTypes().isEmpty()) {
            unprocessableReason = UnprocessableReason.NOT_FIRST_PAGE;
        } else if (!isProcessable(urlRecord)) {
            unprocessableReason = UnprocessableReason.BLOCKED_BY_ROBOTS;
        }
        return unprocessableReason;
    }

    private static boolean isProcessable(UrlRecord urlRecord) {
        SpiderCrawlConfig config = urlRecord.getCrawlContext().getConfig().getCrawlConfig();
        boolean internalUrlMatch = config.getShowInternalBlockedByRobots() && urlRecord.isInternal();
        boolean externalUrlMatch = config.getShowExternalBlockedByRobots() && !urlRecord.isInternal();
        // Any URL not marked external passes; otherwise it passes only when the
        // show-blocked-by-robots flag is on, the internal one if isInternal and the external one
        // if not.
        return !urlRecord.isExternal() || internalUrlMatch || externalUrlMatch;
    }

    private void createElements() {
        // One accessor for all elements; it calls the supplier on each use, so every element sees
        // the same current results context.
        ResultsAccessor resultsAccessor = new ResultsAccessor(resultsSupplier);
        // Kept in a local so the same instance can be handed to DirectivesElement and
        // SitemapsElement.
        InternalElement internalElement = new InternalElement(resultsAccessor);
        seoElements.add(internalElement);
        seoElements.add(new ExternalElement(resultsAccessor));
        seoElements.add(new SecurityElement(resultsAccessor));
        seoElements.add(new ResponseCodeElement(resultsAccessor));
        seoElements.add(new UrlElement(resultsAccessor));
        seoElements.add(new PageTitlesElement(resultsAccessor));
        seoElements.add(new MetaDescriptionElement(resultsAccessor));
        seoElements.add(new MetaKeywordsElement(resultsAccessor));
        seoElements.add(new H1Element(resultsAccessor));
        seoElements.add(new H2Element(resultsAccessor));
        seoElements.add(new ContentElement(resultsAccessor));
        seoElements.add(new PageElements(resultsAccessor));
        seoElements.add(new AjaxFragmentElement(resultsAccessor));
        seoElements.add(new PaginationElement(resultsAccessor));
        seoElements.add(new DirectivesElement(resultsAccessor, internalElement));
        seoElements.add(new AmpSeoElement(resultsAccessor));
        seoElements.add(new CanonicalsSeoElement(resultsAccessor));
        seoElements.add(new HreflangSeoElement(resultsAccessor));
        seoElements.add(new StructuredDataElement(resultsAccessor));
        seoElements.add(new SitemapsElement(resultsAccessor, internalElement));
        seoElements.add(new PageSpeedElement(resultsAccessor));
        seoElements.add(new CustomSearchElement(resultsAccessor));
        seoElements.add(new CustomExtractionElement(resultsAccessor));
        seoElements.add(new AnalyticsSeoElement(resultsAccessor));
        seoElements.add(new SearchConsoleSeoElement(resultsAccessor));
        seoElements.add(new LinkMetricsElement(resultsAccessor));
        // After this, both lists hold the same elements in the same order.
        elementsToProcess.addAll(seoElements);
    }

    private void processFilters(UrlRecord urlRecord, FilterKeyType filterKeyType) {
        // Clears the registry of the given key type in the URL's own crawl storage.
        urlRecord.getCrawlContext().getStorage().getFilterKeyStore().getRegistry(filterKeyType).clear();
    }

    private void storeUrlForAllFilterTypes(UrlRecord urlRecord, CrawlStorageType crawlStorageType) {
        // Runs storeFilteredDiffs once for each value FilterKeyType.allValues returns.
        FilterKeyType.allValues().forEach(
                filterKeyType -> storeFilteredDiffs(urlRecord, filterKeyType, crawlStorageType));
    }

    private void storeFilteredDiffs(UrlRecord urlRecord, FilterKeyType filterKeyType, CrawlStorageType storageType) {
        // Raw entries: keys are cast to CrawlDiffType and values to Set below, so an entry of
        // another type would throw ClassCastException.
        for (Map.Entry diff :
                resultsSupplier.get().getStorage().getFilterKeyStore()
                        .getRegistry(filterKeyType)
                        .getFilterKeys(urlRecord).entrySet()) {
            CrawlDiffType diffType = (CrawlDiffType) diff.getKey();
            // Only diffs whose storage type equals the requested one reach the elements; e.g.
            // storeCrawledUrl passes only CRAWL diffs.
            if (diffType.getCrawlStorageType() == storageType) {
                Set participatingUrls = (Set) diff.getValue();
                // Each matching diff goes to every element along with its set of participating
                // URLs and the record.
                elementsToProcess.forEach(e -> e.updateKeys(diffType, participatingUrls, urlRecord));
            }
        }
    }

    private void reportProgress(RateLimitedMessageForwarder<Progress> progressForwarder,
                                String progressMessageStarting,
                                int fileIndex,
                                int fileCount) {
        // Fraction is processed over total as a float; the only caller is inside a non-empty loop,
        // so the total is never zero, and the message stays the same for every update.
        progressForwarder.forward(() -> new Progress(
                fileIndex / (float) fileCount,
                progressMessageStarting));
    }
}

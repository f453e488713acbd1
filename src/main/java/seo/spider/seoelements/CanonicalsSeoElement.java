/*
 * Sorts indexable 2xx HTML and PDF pages into canonical filters based on their canonical hrefs.
 * Every applicable page goes to allKey and to exactly one of contains or missing, and it may also
 * be self-referencing, canonicalised or multiple. A consumer decides whether each selected action
 * gains or loses the URL, so process and handleCrawledUrl share one classification. The
 * non-indexable canonical filter depends on another record, so it is left to a PredicateLinkTask
 * that is loaded, fed and cleared alongside the element.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.displaystrategy.StandardDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.Callback;
import seo.spider.spider.ContentTypeChecks;

public class CanonicalsSeoElement extends SeoElement {
    public static final String typeName = SeoElementType.CANONICALS.getLocalisedName();
    public static final SeoElementFilterKey allKey = SeoElementFilterKey.CANONICALS_ALL;
    public static final SeoElementFilterKey containsCanonicalKey = SeoElementFilterKey.CANONICALS_CONTAINS_CANONICAL;
    public static final SeoElementFilterKey selfReferencingKey = SeoElementFilterKey.CANONICALS_SELF_REFERENCING;
    public static final SeoElementFilterKey canonicalisedKey = SeoElementFilterKey.CANONICALS_CANONICALISED;
    public static final SeoElementFilterKey missingKey = SeoElementFilterKey.CANONICALS_MISSING;
    public static final SeoElementFilterKey multipleKey = SeoElementFilterKey.CANONICALS_MULTIPLE;
    public static final SeoElementFilterKey nonIndexableKey = SeoElementFilterKey.CANONICALS_NON_INDEXABLE_CANONICAL;
    /**
     * Writes into nonIndexableKey's action; its predicate asks this page's crawl context whether
     * the link target is indexable.
     */
    private final DuplicateAwareElement pendingLinkMap;
    private static final List<SeoElementFilterKey> allFilterKeys = Arrays.asList(
            allKey,
            containsCanonicalKey,
            selfReferencingKey,
            canonicalisedKey,
            missingKey,
            multipleKey,
            nonIndexableKey
    );

    public CanonicalsSeoElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, SeoElementType.CANONICALS, allFilterKeys);
        // Every key is registered before pendingLinkMap is built, because the task takes
        // nonIndexableKey's action at construction.
        allFilterKeys.forEach(x -> registerAction(x, this::createStrategy));
        pendingLinkMap = new PredicateLinkTask(
                MultiMapId.CANONICALS_PENDING_LINK,
                findAction(nonIndexableKey, CrawlDiffType.NONE),
                this::isApplicable,
                results,
                (urlRecord, otherUrlRecord) -> !IndexabilityChecks.isIndexable(otherUrlRecord)
        );
    }

    @Override
    public void invalidate() {
        super.invalidate();
        pendingLinkMap.load();
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key) { return allKey != key; }

    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        // For example, an indexable 200 or 204 HTML page qualifies, while a 301 page, or an
        // indexable image, does not.
        return urlRecord.isInternal()
                && (ContentTypeChecks.isHtml(urlRecord) || ContentTypeChecks.isPdf(urlRecord))
                && HttpStatusChecks.statusClass(urlRecord) == 2;
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode mode) {
        // Only applicable pages are classified and fed to pendingLinkMap, while clearRelated runs
        // for every record.
        processCanonicals(urlRecord,
                x -> x.addUrl(urlRecord),
                () -> pendingLinkMap.process(urlRecord));
        pendingLinkMap.clearRelated(urlRecord);
    }

    @Override
    public void handleCrawledUrl(UrlRecord urlRecord) {
        // Removal needs no callback; instead, pendingLinkMap refreshes related entries for every
        // record, applicable or not.
        processCanonicals(urlRecord,
                x -> x.removeUrl(urlRecord),
                () -> {});
        pendingLinkMap.refreshRelated(urlRecord);
    }

    @Override
    public void resetState() {
        super.resetState();
        pendingLinkMap.clear();
    }

    @Override
    public String getDescription() { return "Internal HTML or PDF pages with 2xx response"; }

    /**
     * Stops at the first href whose title differs from the page's encoded URL. For example, page
     * /a with hrefs [/a] gives false, [/a, /b] gives true, and no hrefs gives false.
     */
    public static boolean hasOtherCanonical(PageData data) {
        boolean hasOtherCanonical = false;
        for (Link link : data.getCanonicalLinks()) {
            if (!link.getDestinationUrl().equals(data.getEncodedUrl())) {
                hasOtherCanonical = true;
                break;
            }
        }
        return hasOtherCanonical;
    }

    public static List<SeoElementFilterKey> getAllFilterKeys() {
        // A read-only view, so callers cannot set elements of the shared key list.
        return Collections.unmodifiableList(allFilterKeys);
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allKey;
    }

    private final void checkCanonicalPresence(UrlRecord urlRecord, Consumer<ContentRequest> consumer) {
        // Exactly one of these two keys is emitted for each page.
        if (!urlRecord.getCanonicalLinks().isEmpty()) {
            consumer.accept(findAction(containsCanonicalKey, CrawlDiffType.NONE));
        } else {
            consumer.accept(findAction(missingKey, CrawlDiffType.NONE));
        }
    }

    private void checkSelfReferencing(UrlRecord urlRecord, Consumer<ContentRequest> consumer) {
        // findFirst stops after one match, so several self-referencing hrefs still emit the key
        // only once.
        urlRecord.getCanonicalLinks()
                .stream()
                .map(Link::getDestinationUrl)
                .filter(title -> title.equals(urlRecord.getEncodedUrl()))
                .findFirst()
                .ifPresent(l -> consumer.accept(findAction(selfReferencingKey, CrawlDiffType.NONE)));
    }

    private final void checkCanonicalised(UrlRecord urlRecord, Consumer<ContentRequest> consumer) {
        if (hasOtherCanonical(urlRecord))
            consumer.accept(findAction(canonicalisedKey, CrawlDiffType.NONE));
    }

    private final void checkMultiple(UrlRecord urlRecord, Consumer<ContentRequest> consumer) {
        // For example, hrefs [/a, /a] count as multiple even though both point at the page itself.
        if (urlRecord.getCanonicalLinks().size() > 1) {
            consumer.accept(findAction(multipleKey, CrawlDiffType.NONE));
        }
    }

    /**
     * Worked case: page /a with hrefs [/a, /b] gets all, contains, self-referencing, canonicalised
     * and multiple, while with no hrefs it gets only all and missing.
     */
    private void processCanonicals(UrlRecord urlRecord,
                                   Consumer<ContentRequest> consumer,
                                   Callback callback) {
        if (isApplicable(urlRecord)) {
            consumer.accept(findAction(allKey, CrawlDiffType.NONE));
            checkCanonicalPresence(urlRecord, consumer);
            checkSelfReferencing(urlRecord, consumer);
            checkCanonicalised(urlRecord, consumer);
            checkMultiple(urlRecord, consumer);
            callback.call();
        }
    }

    private ContentRequest createStrategy(SeoElementKey contentType) {
        return new ContentRequest(new StandardDisplayStrategy(typeName, results, contentType));
    }
}

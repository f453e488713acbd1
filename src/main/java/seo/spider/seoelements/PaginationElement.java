/*
 * Sorts internal 2xx HTML pages into pagination filters using their rel next and rel prev links.
 * During the crawl, process and handleCrawledUrl share processPagination, which adds or removes a
 * record in the all, contains pagination, first page, page 2 plus, not in anchor, non-indexable
 * and multiple filters. Two pair stores feed the non-200 and sequence error filters. The loop and
 * unlinked filters are left to the post-crawl tasks built by getOptionalAction. invalidate,
 * resetState and clearAnalysis keep both pair stores in step with the base state.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import seo.spider.displaystrategy.PaginationDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.utils.functional.Callback;

public class PaginationElement extends SeoElement
{
    public static final String paginationType = SeoElementType.PAGINATION.getLocalisedName();

    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.PAGINATION_ALL;
    public static final SeoElementFilterKey containsPaginationFilter = SeoElementFilterKey.PAGINATION_CONTAINS_PAGINATION;
    public static final SeoElementFilterKey firstPageFilter = SeoElementFilterKey.PAGINATION_FIRST_PAGE;
    public static final SeoElementFilterKey paginated2PlusFilter = SeoElementFilterKey.PAGINATION_PAGINATED_2_PLUS;
    public static final SeoElementFilterKey notInAnchorFilter = SeoElementFilterKey.PAGINATION_PAGINATION_NOT_IN_ANCHOR;
    public static final SeoElementFilterKey non200Filter = SeoElementFilterKey.PAGINATION_NON_200_PAGINATION_URLS;
    public static final SeoElementFilterKey unlinkedFilter = SeoElementFilterKey.PAGINATION_UNLINKED_PAGINATION_URLS;
    public static final SeoElementFilterKey nonIndexableFilter = SeoElementFilterKey.PAGINATION_NON_INDEXABLE;
    public static final SeoElementFilterKey multiplePaginationFilter = SeoElementFilterKey.PAGINATION_MULTIPLE_PAGINATION_URLS;
    public static final SeoElementFilterKey paginationLoopFilter = SeoElementFilterKey.PAGINATION_PAGINATION_LOOP;
    public static final SeoElementFilterKey sequenceErrorFilter = SeoElementFilterKey.PAGINATION_SEQUENCE_ERROR;

    /**
     * Passed to the base class and joined into the post-crawl names in getOptionalAction; each key
     * here gets its action from an addFilter call in the constructor.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(
            allFilter,
            containsPaginationFilter,
            firstPageFilter,
            paginated2PlusFilter,
            notInAnchorFilter,
            non200Filter,
            unlinkedFilter,
            nonIndexableFilter,
            multiplePaginationFilter,
            paginationLoopFilter,
            sequenceErrorFilter
    );

    /**
     * Pair store tied to the non-200 filter; its pair test looks only at the target's HTTP status.
     */
    private final DuplicateAwareElement pendingLinkStore;

    /**
     * Pair store tied to the sequence error filter; its pair test is built from
     * isPaginationSequenceError.
     */
    private final DuplicateAwareElement sequenceErrorStore;

    public PaginationElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.PAGINATION, filterKeys);

        // DURING_CRAWL filters are filled as each page is processed; the two DURING_ANALYSIS ones,
        // unlinked and loop, are filled by PaginationRunTask after the crawl.
        addFilter(allFilter, UpdateMode.DURING_CRAWL);
        addFilter(containsPaginationFilter, UpdateMode.DURING_CRAWL);
        addFilter(firstPageFilter, UpdateMode.DURING_CRAWL);
        addFilter(paginated2PlusFilter, UpdateMode.DURING_CRAWL);
        addFilter(notInAnchorFilter, UpdateMode.DURING_CRAWL);
        addFilter(non200Filter, UpdateMode.DURING_CRAWL);
        addFilter(unlinkedFilter, UpdateMode.DURING_ANALYSIS);
        addFilter(nonIndexableFilter, UpdateMode.DURING_CRAWL);
        addFilter(multiplePaginationFilter, UpdateMode.DURING_CRAWL);
        addFilter(paginationLoopFilter, UpdateMode.DURING_ANALYSIS);
        addFilter(sequenceErrorFilter, UpdateMode.DURING_CRAWL);

        // Both stores are built after the addFilter calls because they take the already registered
        // non-200 and sequence error actions; both also receive isApplicable.
        pendingLinkStore = new PairFilterElement(
                MultiMapId.PAGINATION_PENDING_LINK,
                findAction(non200Filter, CrawlDiffType.NONE),
                this::isApplicable,
                resultsAccessor,
                (from, to) -> !HttpStatusChecks.isSuccess(to));

        sequenceErrorStore = new PairFilterElement(
                MultiMapId.PAGINATION_SEQUENCE_ERROR,
                findAction(sequenceErrorFilter, CrawlDiffType.NONE),
                this::isApplicable,
                resultsAccessor,
                (from, to) -> !isPaginationSequenceError(from, to));
    }

    @Override
    public void invalidate()
    {
        // The base state is rebuilt first, then load is called on each pair store.
        super.invalidate();

        pendingLinkStore.load();

        sequenceErrorStore.load();
    }

    @Override
    public void resetState()
    {
        // Both pair stores are cleared along with the base state so no pair data outlives a reset.
        super.resetState();

        pendingLinkStore.clear();

        sequenceErrorStore.clear();
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.none();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key)
    {
        return allFilter != key;
    }

    /**
     * Indexable HTML pages with 2xx response
     */
    @Override
    public boolean isApplicable(UrlRecord record)
    {
        // Requires an internal record, HTML content and status class 2, so a 301 or an external
        // HTML page never enters any filter set by processPagination.
        return record.isInternal() && ContentTypeChecks.isHtml(record) && HttpStatusChecks.statusClass(record) == 2;
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode)
    {
        // The pair stores are fed only for applicable records, because the callback runs inside
        // processPagination's applicability check; clearRelated below runs for every record.
        processPagination(urlRecord, r -> r.addUrl(urlRecord), () -> {
            pendingLinkStore.process(urlRecord);
            sequenceErrorStore.process(urlRecord);
        });

        pendingLinkStore.clearRelated(urlRecord);

        sequenceErrorStore.clearRelated(urlRecord);
    }

    @Override
    public void handleCrawledUrl(UrlRecord deletedUrl)
    {
        // Removal reruns the same filter decisions on the record, so it undoes what process added
        // only while the record's links and status give the same results; the pair stores get
        // refreshRelated instead of per-record removal.
        processPagination(deletedUrl, r -> r.removeUrl(deletedUrl), () -> {});

        pendingLinkStore.refreshRelated(deletedUrl);

        sequenceErrorStore.refreshRelated(deletedUrl);
    }

    @Override
    public void clearAnalysis()
    {
        super.clearAnalysis();

        pendingLinkStore.clear();

        sequenceErrorStore.clear();
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction()
    {
        // Each supplier builds a fresh run or clear task when called, so every analysis gets its
        // own iterator over the all filter.
        return Optional.of(new CrawlAnalysisTask(
                () -> new PaginationRunTask(this),
                () -> new PaginationClearTask(this),
                "PaginationCrawlAnalysis",
                paginationType,
                SeoElementFilterKey.joinPostCrawlNames(filterKeys),
                true));
    }

    @Override
    public String getDescription()
    {
        return "Internal HTML pages with 2xx response";
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return allFilter;
    }

    private void addPaginationFilters(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        // A page with no rel next and no rel prev link joins none of these three; one with either
        // goes into contains pagination and then into exactly one of first page or page 2 plus.
        if (hasPaginationUrls(urlRecord))
        {
            consumer.accept(findAction(containsPaginationFilter, CrawlDiffType.NONE));

            if (urlRecord.isFirstPaginationPage())
            {
                consumer.accept(findAction(firstPageFilter, CrawlDiffType.NONE));
            }
            else
            {
                consumer.accept(findAction(paginated2PlusFilter, CrawlDiffType.NONE));
            }
        }
    }

    private boolean hasPaginationUrls(UrlRecord urlRecord)
    {
        // Either direction is enough, so a last page with only a rel prev link still counts as
        // paginated.
        return !urlRecord.getRelNextLinks().isEmpty() || !urlRecord.getRelPrevLinks().isEmpty();
    }

    private void addNotInAnchorFilter(
            UrlRecord urlRecord,
            Consumer<ContentRequest> consumer)
    {
        // Each flag is true when at least one rel link of that kind has a destination for which
        // hasLinkFrom finds no match on this page.
        boolean nextNotInAnchor = urlRecord.getRelNextLinks().stream()
                .anyMatch(l -> !hasLinkFrom(l.getDestinationUrl(), urlRecord));

        boolean prevNotInAnchor = urlRecord.getRelPrevLinks().stream()
                .anyMatch(l -> !hasLinkFrom(l.getDestinationUrl(), urlRecord));

        // One unmatched next or prev link is enough to add the page, and it is added once.
        if ((!urlRecord.getRelNextLinks().isEmpty() && nextNotInAnchor)
                || (!urlRecord.getRelPrevLinks().isEmpty() && prevNotInAnchor))
        {
            consumer.accept(findAction(notInAnchorFilter, CrawlDiffType.NONE));
        }
    }

    private boolean hasLinkFrom(String url, UrlRecord record)
    {
        return record.getImages().stream().anyMatch(l -> l.getDestinationUrl().equals(url));
    }

    private void addNonIndexableFilter(
            UrlRecord urlRecord,
            Consumer<ContentRequest> consumer)
    {
        // Only paginated pages are checked, so a non-indexable page without rel links stays out of
        // this filter.
        if (hasPaginationUrls(urlRecord)
                && !IndexabilityChecks.isIndexable(urlRecord))
        {
            consumer.accept(findAction(nonIndexableFilter, CrawlDiffType.NONE));
        }
    }

    private void addMultiplePaginationFilter(
            UrlRecord urlRecord,
            Consumer<ContentRequest> consumer)
    {
        // Two or more rel next links, or two or more rel prev links, flag the page; one of each
        // does not.
        if (urlRecord.getRelNextLinks().size() > 1
                || urlRecord.getRelPrevLinks().size() > 1)
        {
            consumer.accept(findAction(multiplePaginationFilter, CrawlDiffType.NONE));
        }
    }

    private boolean isPaginationSequenceError(PageData from, UrlRecord to)
    {
        // True only for two different URLs that list each other as next and previous, in either
        // direction. Example: page A has rel next B and B has rel prev A, so
        // isMutualPaginationLink holds.
        return !isSameUrl(from, to)
                && (isMutualPaginationLink(from, to)
                || isReversedPaginationLink(from, to));
    }

    private boolean isSameUrl(PageData from, UrlRecord to)
    {
        return from.getEncodedUrl().equals(to.getEncodedUrl());
    }

    // "from" lists "to" as next and "to" lists "from" as previous
    private boolean isMutualPaginationLink(PageData from, UrlRecord to)
    {
        boolean fromNextIsTo = streamNextUrls(from)
                .anyMatch(url -> url.equals(to.getEncodedUrl()));

        boolean toPrevIsFrom = streamPrevUrls(to)
                .anyMatch(url -> url.equals(from.getEncodedUrl()));

        return fromNextIsTo && toPrevIsFrom;
    }

    // "from" lists "to" as previous and "to" lists "from" as next
    private boolean isReversedPaginationLink(PageData from, UrlRecord to)
    {
        boolean fromPrevIsTo = streamPrevUrls(from)
                .anyMatch(url -> url.equals(to.getEncodedUrl()));

        boolean toNextIsFrom = streamNextUrls(to)
                .anyMatch(url -> url.equals(from.getEncodedUrl()));

        return fromPrevIsTo && toNextIsFrom;
    }

    private static Stream<String> streamNextUrls(PageData urlRecord)
    {
        // Destinations come straight from the links and are compared with encoded URLs by exact
        // string equality, so any difference in form makes the match fail.
        return urlRecord.getRelNextLinks()
                .stream()
                .map(Link::getDestinationUrl);
    }

    private static Stream<String> streamPrevUrls(PageData urlRecord)
    {
        return urlRecord.getRelPrevLinks()
                .stream()
                .map(Link::getDestinationUrl);
    }

    private void processPagination(UrlRecord urlRecord, Consumer<ContentRequest> consumer, Callback callback)
    {
        // Every filter decision and the callback sit behind isApplicable, so a non-applicable
        // record is neither added nor removed anywhere here.
        if (isApplicable(urlRecord))
        {
            consumer.accept(findAction(allFilter, CrawlDiffType.NONE));

            addPaginationFilters(urlRecord, consumer);

            addNotInAnchorFilter(urlRecord, consumer);

            addNonIndexableFilter(urlRecord, consumer);

            addMultiplePaginationFilter(urlRecord, consumer);

            callback.call();
        }
    }

    private void addFilter(SeoElementFilterKey key, UpdateMode updateMode)
    {
        // Each key's action wraps a display strategy that carries the key and the given update
        // mode.
        registerAction(key, filterKey -> new ContentRequest(new PaginationDisplayStrategy(paginationType, updateMode, results, filterKey)));
    }
}

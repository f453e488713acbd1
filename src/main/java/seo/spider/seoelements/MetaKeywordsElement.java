/*
 * Defines the Meta Keywords element, which sorts internal 2xx HTML pages into four filters by
 * their meta keywords tags: all, missing, duplicate and multiple. process and restore share
 * processKeywords. They pass it a consumer that either adds or restores the page in a filter
 * request, and a callback that tracks the page for duplicates. The DuplicateTracker behind the
 * duplicate filter is created in onReady, reads keys from getKeys and is cleared in finishAll.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.columndata.MetaKeywordsColumn;
import seo.spider.displaystrategy.MetaKeywordsDisplayStrategy;
import seo.spider.displaystrategy.SortData;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.utils.functional.Callback;

public class MetaKeywordsElement extends SeoElement implements KeyProvider
{
    public static final String META_KEYWORDS_NAME = SeoElementType.META_KEYWORDS.getLocalisedName();

    public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.META_KEYWORDS_ALL;
    public static final SeoElementFilterKey MISSING_FILTER = SeoElementFilterKey.META_KEYWORDS_MISSING;
    public static final SeoElementFilterKey DUPLICATE_FILTER = SeoElementFilterKey.META_KEYWORDS_DUPLICATE;
    public static final SeoElementFilterKey MULTIPLE_FILTER = SeoElementFilterKey.META_KEYWORDS_MULTIPLE;

    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, MISSING_FILTER, DUPLICATE_FILTER, MULTIPLE_FILTER);

    /**
     * Null until onReady; both tracking callbacks dereference it, so processing must wait for
     * onReady.
     */
    private DuplicateTracker duplicateStore;

    public MetaKeywordsElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.META_KEYWORDS, FILTER_KEYS);
        FILTER_KEYS.forEach(filterKey -> registerAction(filterKey, this::createDisplayStrategy));
    }

    @Override
    public void onReady()
    {
        super.onReady();

        initDuplicateStore();
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey filterKey)
    {
        return ALL_FILTER != filterKey;
    }

    @Override
    public boolean isApplicable(UrlRecord ur)
    {
        return ur.isInternal() && HttpStatusChecks.statusClass(ur) == 2 && ContentTypeChecks.isHtml(ur);
    }

    @Override
    public void process(UrlRecord ur, ProcessMode processMode)
    {
        // shouldDisplay decides whether the missing, multiple and duplicate steps run; the all
        // filter is fed either way.
        processKeywords(ur, sr -> sr.addUrl(ur), () -> duplicateStore.track(ur, processMode), shouldDisplay(ur));
    }

    @Override
    public void restore(UrlRecord ur)
    {
        // Restore forces those steps to run and tracks in import mode, so the restore consumer
        // reaches only the filters whose tests hold again.
        processKeywords(ur, sr -> sr.restore(ur), () -> duplicateStore.track(ur, ProcessMode.SEO_SPIDER_IMPORT), true);
    }

    @Override
    public void finishAll()
    {
        super.finishAll();

        duplicateStore.clear();
    }

    @Override
    public String getDescription()
    {
        return "Internal HTML pages with 2xx response";
    }

    @Override
    public List<String> getKeys(UrlRecord ur)
    {
        // Gives one key per tag, in tag order; a page without keyword tags yields an empty list.
        List<MetaTag> metaKeywords = ur.getMetaKeywordsTags();
        List<String> keys = new LinkedList<>();

        for (MetaTag meta : metaKeywords)
        {
            keys.add(meta.getContent());
        }

        return keys;
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return ALL_FILTER;
    }

    private void initDuplicateStore()
    {
        duplicateStore = results.getResults().getStorage().createDuplicateTracker(DuplicateProcessorType.META_KEYWORD, findAction(DUPLICATE_FILTER, CrawlDiffType.NONE), this);
    }

    /**
     * The consumer decides whether a matching filter request gains the page or restores it, and
     * the callback is the duplicate tracking step, which runs only after the missing and multiple
     * tests. Example: a page with two empty keyword tags reaches all and multiple, and also
     * missing if isAllBlank holds.
     */
    private void processKeywords(UrlRecord urlRecord, Consumer<ContentRequest> elementContentRequestConsumer, Callback pageDeduplicationPersistenceCallback, boolean deduplicatePage)
    {
        if (isApplicable(urlRecord))
        {
            elementContentRequestConsumer.accept(findAction(ALL_FILTER, CrawlDiffType.NONE));

            if (deduplicatePage)
            {
                List<MetaTag> metaKeywords = urlRecord.getMetaKeywordsTags();

                applyMissingFilter(metaKeywords, elementContentRequestConsumer);
                applyMultipleFilter(metaKeywords, elementContentRequestConsumer);
                pageDeduplicationPersistenceCallback.call();
            }
        }
    }

    private final void applyMissingFilter(List<MetaTag> metaKeywords, Consumer<ContentRequest> elementContentRequestConsumer)
    {
        if (isAllBlank(metaKeywords))
        {
            elementContentRequestConsumer.accept(findAction(MISSING_FILTER, CrawlDiffType.NONE));
        }
    }

    private void applyMultipleFilter(List<MetaTag> metaKeywords, Consumer<ContentRequest> elementContentRequestConsumer)
    {
        if (metaKeywords.size() > 1)
        {
            elementContentRequestConsumer.accept(findAction(MULTIPLE_FILTER, CrawlDiffType.NONE));
        }
    }

    private ContentRequest createDisplayStrategy(SeoElementKey key)
    {
        // Only the duplicate filter is sorted, ascending on MetaKeywordsColumn(1); the rest use
        // SortData.NONE.
        return new ContentRequest(new MetaKeywordsDisplayStrategy(META_KEYWORDS_NAME, results, key.getFilterKey() == DUPLICATE_FILTER ? SortData.ascending(new MetaKeywordsColumn(1)) : SortData.NONE, key));
    }
}

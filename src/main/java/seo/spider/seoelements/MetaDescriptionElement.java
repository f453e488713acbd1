/*
 * Defines the Meta Description element, which sorts internal 2xx HTML pages into eight filters by
 * their meta description tags. process always adds an applicable page to the all filter and, when
 * shouldDisplay allows, runs five tag filters plus duplicate tracking. restore puts the page back
 * into the seven directly held filters and re-tracks duplicates in import mode. A DuplicateTracker
 * built in onReady reads page keys from getKeys and is cleared in finishAll. Limits come from the
 * filter watermark config, and pixel widths come from a SERP table.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.displaystrategy.MetaDescriptionDisplayStrategy;
import seo.spider.displaystrategy.SortData;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class MetaDescriptionElement extends SeoElement implements KeyProvider
{
    public static final String META_DESCRIPTION_NAME = SeoElementType.META_DESCRIPTION.getLocalisedName();

    public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.META_DESCRIPTON_ALL;
    public static final SeoElementFilterKey MISSING_FILTER = SeoElementFilterKey.META_DESCRIPTON_MISSING;
    public static final SeoElementFilterKey DUPLICATE_FILTER = SeoElementFilterKey.META_DESCRIPTON_DUPLICATE;
    public static final SeoElementFilterKey OVER_X_CHARACTERS_FILTER = SeoElementFilterKey.META_DESCRIPTON_OVER_X_CHARACTERS;
    public static final SeoElementFilterKey BELOW_X_CHARACTERS_FILTER = SeoElementFilterKey.META_DESCRIPTON_BELOW_X_CHARACTERS;
    public static final SeoElementFilterKey OVER_X_PIXELS_FILTER = SeoElementFilterKey.META_DESCRIPTON_OVER_X_PIXELS;
    public static final SeoElementFilterKey BELOW_X_PIXELS_FILTER = SeoElementFilterKey.META_DESCRIPTON_BELOW_X_PIXELS;
    public static final SeoElementFilterKey MULTIPLE_FILTER = SeoElementFilterKey.META_DESCRIPTON_MULTIPLE;

    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, MISSING_FILTER, DUPLICATE_FILTER, OVER_X_CHARACTERS_FILTER, BELOW_X_CHARACTERS_FILTER, OVER_X_PIXELS_FILTER, BELOW_X_PIXELS_FILTER, MULTIPLE_FILTER);

    /**
     * Null until onReady, so process and restore must not run before it; it is bound to the
     * duplicate filter request and emptied in finishAll.
     */
    private DuplicateTracker duplicateStore;
    /**
     * Set once in the constructor and shared by both pixel filters.
     */
    private SerpTableRenderer serpCache;

    public MetaDescriptionElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.META_DESCRIPTION, FILTER_KEYS);
        // Every filter, the duplicate one included, gets a request built by createDisplayStrategy.
        FILTER_KEYS.forEach(sfe -> registerAction(sfe, this::createDisplayStrategy));

        // Used to measure the pixel width of descriptions
        serpCache = SerpTableFactory.createMacSerpTable();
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
        // A statusClass of 2 means a 2xx status, so an internal HTML page that answers 301 is left
        // out of every filter here.
        return ur.isInternal() && HttpStatusChecks.statusClass(ur) == 2 && ContentTypeChecks.isHtml(ur);
    }

    @Override
    public void process(UrlRecord ur, ProcessMode processMode)
    {
        if (isApplicable(ur))
        {
            ContentRequest resultType;

            // Added before the shouldDisplay test, so the all filter receives every applicable
            // page even when the other filters are skipped.
            resultType = findAction(ALL_FILTER, CrawlDiffType.NONE);
            resultType.addUrl(ur);

            if (shouldDisplay(ur))
            {
                List<MetaTag> metaDescriptions = ur.getMetaDescriptionTags();

                // Each filter is tested on its own, so one page can land in several. Example with
                // a maximum of 155 and a minimum of 70 characters: tags of 40 and 180 characters
                // put the page in below characters, over characters and multiple.
                applyOverCharactersFilter(ur, metaDescriptions);
                applyBelowCharactersFilter(ur, metaDescriptions);
                applyOverPixelsFilter(ur, metaDescriptions);
                applyBelowPixelsFilter(ur, metaDescriptions);
                applyMissingFilter(ur, metaDescriptions);

                applyMultipleFilter(ur, metaDescriptions);
                // Passes the live process mode, whereas restore always uses import mode.
                duplicateStore.track(ur, processMode);
            }
        }
    }

    @Override
    public void restore(UrlRecord ur)
    {
        if (isApplicable(ur))
        {
            ContentRequest resultType;
            // restore is called on each filter request without re-running the tag tests, and
            // duplicate membership comes from re-tracking below.
            resultType = findAction(ALL_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(OVER_X_CHARACTERS_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(BELOW_X_CHARACTERS_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(OVER_X_PIXELS_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(BELOW_X_PIXELS_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(MISSING_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);
            resultType = findAction(MULTIPLE_FILTER, CrawlDiffType.NONE);
            resultType.restore(ur);

            duplicateStore.track(ur, ProcessMode.SEO_SPIDER_IMPORT);
        }
    }

    @Override
    public void finishAll()
    {
        super.finishAll();

        // Empties the duplicate tracker once the base class has finished.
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
        // Returns each tag's content in tag order, one key per tag, or an empty list for a page
        // with no description tags; the duplicate tracker receives these keys because this is
        // passed to it.
        List<MetaTag> metaDescriptions = ur.getMetaDescriptionTags();
        List<String> list = new LinkedList<>();

        for (MetaTag metaDescription : metaDescriptions)
        {
            list.add(metaDescription.getContent());
        }

        return list;
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return ALL_FILTER;
    }

    private void initDuplicateStore()
    {
        // Passes this as the key provider, so duplicate matching draws on getKeys.
        duplicateStore = results.getResults().getStorage().createDuplicateTracker(DuplicateProcessorType.META_DESCRIPTION, findAction(DUPLICATE_FILTER, CrawlDiffType.NONE), this);
    }

    private final void applyMissingFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        // Whether an empty tag list counts as all blank is decided by the inherited isAllBlank.
        if (isAllBlank(metaDescriptions))
        {
            ContentRequest resultType = findAction(MISSING_FILTER, CrawlDiffType.NONE);
            resultType.addUrl(ur);
        }
    }

    private void applyOverCharactersFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        for (MetaTag metaDescription : metaDescriptions)
        {
            // The comparison is strict, so a description exactly at the maximum is not flagged.
            // The break stops at the first offending tag, so the page is added once however many
            // tags exceed.
            if (metaDescription.getContentLength() > results.getConfigState().getFilterWatermarkConfig().getDescriptionMaxCharacters())
            {
                ContentRequest resultType = findAction(OVER_X_CHARACTERS_FILTER, CrawlDiffType.NONE);
                resultType.addUrl(ur);
                break;
            }
        }
    }

    private void applyBelowCharactersFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        for (MetaTag metaDescription : metaDescriptions)
        {
            // Also strict, so a length equal to the minimum passes; an empty tag list adds nothing
            // here or in the other three length checks.
            if (metaDescription.getContentLength() < results.getConfigState().getFilterWatermarkConfig().getDescriptionMinCharacters())
            {
                ContentRequest resultType = findAction(BELOW_X_CHARACTERS_FILTER, CrawlDiffType.NONE);
                resultType.addUrl(ur);
                break;
            }
        }
    }

    private void applyOverPixelsFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        for (MetaTag metaDescription : metaDescriptions)
        {
            // Width is measured per tag from its content with the description spec of the SERP
            // table, then compared strictly against the configured maximum pixels.
            int pixels = serpCache.getDescriptionSpec().getPixelWidth(metaDescription.getContent());

            if (pixels > results.getConfigState().getFilterWatermarkConfig().getDescriptionMaxPixels())
            {
                ContentRequest resultType = findAction(OVER_X_PIXELS_FILTER, CrawlDiffType.NONE);
                resultType.addUrl(ur);
                break;
            }
        }
    }

    private void applyBelowPixelsFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        for (MetaTag metaDescription : metaDescriptions)
        {
            // Uses the same measurement against the minimum pixels; the first too-narrow tag adds
            // the page and ends the loop.
            int pixels = serpCache.getDescriptionSpec().getPixelWidth(metaDescription.getContent());

            if (pixels < results.getConfigState().getFilterWatermarkConfig().getDescriptionMinPixels())
            {
                ContentRequest resultType = findAction(BELOW_X_PIXELS_FILTER, CrawlDiffType.NONE);
                resultType.addUrl(ur);
                break;
            }
        }
    }

    private void applyMultipleFilter(UrlRecord ur, List<MetaTag> metaDescriptions)
    {
        // Two or more tags flag the page, whatever their content.
        if (metaDescriptions.size() > 1)
        {
            ContentRequest resultType = findAction(MULTIPLE_FILTER, CrawlDiffType.NONE);
            resultType.addUrl(ur);
        }
    }

    private ContentRequest createDisplayStrategy(SeoElementKey key)
    {
        // Only the duplicate filter's display is sorted, ascending on MetaDescriptionColumn(1,
        // results); every other filter uses SortData.NONE.
        return new ContentRequest(new MetaDescriptionDisplayStrategy(META_DESCRIPTION_NAME, results, key.getFilterKey() == DUPLICATE_FILTER ? SortData.ascending(new MetaDescriptionColumn(1, results)) : SortData.NONE, key));
    }
}

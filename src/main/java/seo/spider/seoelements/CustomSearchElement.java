package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.displaystrategy.AllCustomDisplayStrategy;
import seo.spider.displaystrategy.CustomDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * This class holds information about the internal HTML pages with a 2xx response
 */
public class CustomSearchElement extends SeoElement {

    // Static Data

    /**
     * Keeps track of the type name of the custom search tab.
     *
     * @see SeoElementType#getLocalisedName()
     */
    public static final String typeName = SeoElementType.CUSTOM_SEARCH.getLocalisedName();

    /**
     * Keeps track of the custom search filter for all URLs passing custom search.
     */
    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.CUSTOM_FILTER_ALL;

    /**
     * Keeps track of the display strategy filters that this tab should be able to use.
     */
    private static final List<SeoElementFilterKey> filterKeys = new ArrayList<>(Collections.singleton(allFilter));

    // Instance Data

    /**
     * Stores the config used for custom search.
     */
    private SpiderCustomSearchConfig config;

    /**
     * Create a tab class for displaying page analysis information in the UI.
     *
     * @param resultsAccessor Results accessor to use
     * @see SeoElement#SeoElement(ResultsAccessor, SeoElementType, List)
     */
    public CustomSearchElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, SeoElementType.CUSTOM_SEARCH, filterKeys);

        registerAction(allFilter, s -> new ContentRequest(new AllCustomDisplayStrategy(typeName, this.results, s)));
    }

    @Override
    public void resetState() {
        super.resetState();

        config = null;

        refreshConfig();
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey filterKey) {
        return true;
    }

    /**
     * Custom search is only run on internal HTML pages with a 2xx response.
     *
     * @param urlRecord URL record to check
     * @return {@code true} if custom search keyword matching should be scanned for, {@code false} otherwise
     */
    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        return urlRecord.isInternal() && HttpStatusChecks.statusClass(urlRecord) == 2 && ContentTypeChecks.isHtml(urlRecord);
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode) {
        forEachStrategy(urlRecord, s -> s.addUrl(urlRecord));
    }

    @Override
    public void handleCrawledUrl(UrlRecord urlRecord) {
        forEachStrategy(urlRecord, s -> s.removeUrl(urlRecord));
    }

    @Override
    public String getDescription() {
        return "Internal HTML pages with 2xx response";
    }

    @Override
    public void refreshConfig() {
        if (!results.getConfigState().getCustomSearchConfig().equals(config)) {
            final List<SeoElementFilterKey> filters = SeoElementType.getCustomSearchFilterKeys(results.getConfigState());

            final Iterator<SeoElementFilterKey> iterator = filterKeys.iterator();

            while (iterator.hasNext()) {
                SeoElementFilterKey filterKey = iterator.next();
                if (filterKey != allFilter) {
                    removeDisplayStrategy(filterKey);
                    iterator.remove();
                }
            }

            // Start at 1, skipping the first filter key
            for (int i = 1; i < filters.size(); i++) {
                CustomSearchInfo searchInfo = results.getConfigState().getCustomSearchConfig().getSearch(i - 1);

                SeoElementFilterKey filterKey = filters.get(i);
                filterKeys.add(filterKey);

                final int index = i;
                registerAction(filterKey, s -> new ContentRequest(new CustomDisplayStrategy(index, searchInfo.getMode(), s)));
            }

            findAction(allFilter, CrawlDiffType.NONE).getDisplayStrategy().rebuildColumns();
        }

        this.config = new SpiderCustomSearchConfig(results.getConfigState().getCustomSearchConfig());
    }

    public String getFilterName(int index) {
        return getElementFilterKeys().get(index).getUserFacingName(results.getConfigState());
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allFilter;
    }

    /**
     * Helper function to perform a consumer on all display strategies that are applicable to a URL record.
     *
     * @param urlRecord URL record to check
     * @param contentRequestConsumer Consumer to run for each applicable display strategy
     */
    private void forEachStrategy(final UrlRecord urlRecord, final Consumer<ContentRequest> contentRequestConsumer) {
        if (isApplicable(urlRecord) && results.getConfigState().getCustomSearchConfig().hasSearches()) {
            contentRequestConsumer.accept(findAction(allFilter, CrawlDiffType.NONE));

            final SpiderCustomSearchConfig config = results.getConfigState().getCustomSearchConfig();

            for (int i = 0; i < config.getSearchCount(); i++) {
                if (urlRecord.getCustomSearchMatches().getOrDefault(i, 0) > 0) {
                    contentRequestConsumer.accept(findAction(filterKeys.get(i + 1), CrawlDiffType.NONE));
                }
            }
        }
    }
}

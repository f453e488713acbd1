/*
 * Configures the H1 heading element with five filters (all, missing, duplicate, over a character
 * limit, multiple), each shown through an H1DisplayStrategy. The base class is fed each URL's H1
 * texts and the configured H1 character limit. Only the duplicate filter gets a sort, ascending on
 * H1Column(1); the others use SortData.NONE. Once the element is ready, a duplicate tracker is
 * attached to the duplicate filter's NONE action.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;

import seo.spider.columndata.H1Column;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.displaystrategy.H1DisplayStrategy;
import seo.spider.displaystrategy.SortData;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class H1Element extends AbstractFilteredElement {
    public static final String typeName = SeoElementType.H1.getLocalisedName();

    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.H1_ALL;
    public static final SeoElementFilterKey missingFilter = SeoElementFilterKey.H1_MISSING;
    public static final SeoElementFilterKey duplicateFilter = SeoElementFilterKey.H1_DUPLICATE;
    public static final SeoElementFilterKey overXCharactersFilter = SeoElementFilterKey.H1_OVER_X_CHARACTERS;
    public static final SeoElementFilterKey multipleFilter = SeoElementFilterKey.H1_MULTIPLE;

    /**
     * The order of this list is the order in which the filters are handed to the base class.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(allFilter, missingFilter,
            duplicateFilter, overXCharactersFilter, multipleFilter);

    public H1Element(ResultsAccessor owner) {
        super(owner, (filterKey) -> new H1DisplayStrategy(typeName, owner, filterKey.getFilterKey() == duplicateFilter ? SortData.ascending(new H1Column(1)) : SortData.NONE, filterKey),
                SeoElementType.H1, filterKeys);
    }

    @Override
    public void onReady() {
        super.onReady();
        // Runs after the base onReady. It assigns the inherited storage field to a tracker that
        // records H1 duplicates into the duplicate filter's NONE action.
        createDuplicateProcessor();
    }

    @Override
    protected List<String> extractValues(UrlRecord url) {
        return url.getH1Texts();
    }

    @Override
    protected int getWatermark(SpiderFilterWatermarkConfig watermarksConfig) {
        return watermarksConfig.getH1MaxCharacters();
    }

    @Override
    protected SeoElementFilterKey getPrimaryKey() {
        return allFilter;
    }

    @Override
    protected SeoElementFilterKey getEmptyKey() {
        return missingFilter;
    }

    @Override
    protected SeoElementFilterKey getOverLengthKey() {
        return overXCharactersFilter;
    }

    @Override
    protected SeoElementFilterKey getMultipleKey() {
        return multipleFilter;
    }

    private void createDuplicateProcessor() {
        storage = results.getResults().getStorage().createDuplicateTracker(DuplicateProcessorType.H1, findAction(duplicateFilter, CrawlDiffType.NONE), this);
    }
}

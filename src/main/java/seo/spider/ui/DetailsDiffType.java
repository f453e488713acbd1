/*
 * Lists the crawl-comparison choices for the details table. Each constant pairs a localised name
 * and description with two functions. One maps a UrlRecord into the crawl to show: AUTO and DIFF
 * return it unchanged, while CURRENT and PREVIOUS convert it through CrawlDiffUrls. The other
 * chooses the storage type: AUTO derives it from the CrawlDiffType it is given, and the rest
 * return a fixed type. resolveSpiderUrl and getCrawlStorageType simply apply these functions.
 */
package seo.spider.ui;

import java.util.function.Function;

import seo.spider.results.CrawlStorageType;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.seospider.crawldiff.CrawlDiffUrls;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Options for the Crawl Comparison Details table.
 *
 */
public enum DetailsDiffType implements Translatable {

    AUTO(Localisation.get("crawldiff.details_diff.auto"),
            Localisation.get("crawldiff.details_diff.auto.description"), (url, context) -> url, diffType -> diffType.getCrawlStorageType()),
    CURRENT(Localisation.get("crawldiff.details_diff.current"),
            Localisation.get("crawldiff.details_diff.current.description"), (url, context) -> CrawlDiffUrls.toCurrent(context.getCurrentCrawl(), url), diffType -> CrawlStorageType.DIFF_CURRENT),
    PREVIOUS(Localisation.get("crawldiff.details_diff.previous"),
            Localisation.get("crawldiff.details_diff.previous.description"), (url, context) -> CrawlDiffUrls.toPrevious(context.getCurrentCrawl(), url), diffType -> CrawlStorageType.DIFF_PREVIOUS),
    DIFF(Localisation.get("crawldiff.details_diff.compare"),
            Localisation.get("crawldiff.details_diff.compare.description"), (url, context) -> url, diffType -> CrawlStorageType.DIFF_CURRENT);

    /**
     * Fixes AUTO as the starting choice.
     */
    public static final DetailsDiffType DEFAULT = AUTO;
    private final String mUserFacingName;
    private final String mDescription;
    private final SpiderUrlGetter mSpiderUrlGetter;
    private final Function<CrawlDiffType, CrawlStorageType> mCrawlStorageTypeGetter;

    DetailsDiffType(String userFacingName, String description, SpiderUrlGetter spiderUrlGetter,
                    Function<CrawlDiffType, CrawlStorageType> spiderTableProvider) {
        mUserFacingName = userFacingName;
        mDescription = description;
        mSpiderUrlGetter = spiderUrlGetter;
        mCrawlStorageTypeGetter = spiderTableProvider;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }

    @Override
    public String getDevName() {
        return name();
    }

    /**
     * Applies this constant's URL mapping with the results context. AUTO and DIFF hand back the
     * same record they receive.
     */
    public UrlRecord resolveSpiderUrl(UrlRecord pageResource, seo.spider.results.ResultsContext resultsContext) {
        return mSpiderUrlGetter.get(pageResource, resultsContext);
    }

    /**
     * Only AUTO uses its argument. CURRENT and DIFF always return DIFF_CURRENT, and PREVIOUS
     * returns DIFF_PREVIOUS.
     */
    public CrawlStorageType getCrawlStorageType(CrawlDiffType current) {
        return mCrawlStorageTypeGetter.apply(current);
    }

}

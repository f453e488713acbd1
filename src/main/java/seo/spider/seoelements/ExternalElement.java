package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;

import seo.spider.displaystrategy.ExternalURLDisplayStrategy;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * This class manages the results for displaying external page information.
 */
public class ExternalElement extends SeoElementWithStrategy {

    // Static Data

    /**
     * Keeps track of the type name of the external URL tab.
     *
     * @see SeoElementType#getLocalisedName()
     */
    public static final String typeName = SeoElementType.EXTERNAL.getLocalisedName();

    /**
     * Keeps track of the external filter for all external URLs.
     */
    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.EXTERNAL_ALL;

    /**
     * Keeps track of the external filter for HTML URLs only.
     */
    public static final SeoElementFilterKey htmlFilter = SeoElementFilterKey.EXTERNAL_HTML;

    /**
     * Keeps track of the external filter for JavaScript URLs only.
     */
    public static final SeoElementFilterKey javascriptFilter = SeoElementFilterKey.EXTERNAL_JAVASCRIPT;

    /**
     * Keeps track of the external filter for CSS URLs only.
     */
    public static final SeoElementFilterKey cssFilter = SeoElementFilterKey.EXTERNAL_CSS;

    /**
     * Keeps track of the external filter for image URLs only.
     */
    public static final SeoElementFilterKey imagesFilter = SeoElementFilterKey.EXTERNAL_IMAGES;

    /**
     * Keeps track of the external filter for PDF URLs only.
     */
    public static final SeoElementFilterKey pdfFilter = SeoElementFilterKey.EXTERNAL_PDF;

    /**
     * Keeps track of the external filter for Flash URLs only.
     */
    public static final SeoElementFilterKey flashFilter = SeoElementFilterKey.EXTERNAL_FLASH;

    /**
     * Keeps track of the external filter for all other external URLs.
     */
    public static final SeoElementFilterKey otherFilter = SeoElementFilterKey.EXTERNAL_OTHER;

    /**
     * Keeps track of the external filter for URLs with an unknown type.
     */
    public static final SeoElementFilterKey unknownFilter = SeoElementFilterKey.EXTERNAL_UNKNOWN;

    /**
     * Keeps track of the display strategy filters that this tab should be able to use.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(allFilter, htmlFilter, javascriptFilter, cssFilter, imagesFilter,
            pdfFilter, flashFilter, otherFilter, unknownFilter);

    /**
     * Create an external URL class for displaying external page information in the UI.
     *
     * @param resultsAccessor Results accessor to use
     */
    public ExternalElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, filterKey -> new ExternalURLDisplayStrategy(resultsAccessor, filterKey), SeoElementType.EXTERNAL, filterKeys);
    }

    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        return !urlRecord.isInternal();
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.pie(getColorMap());
    }

    @Override
    public String getDescription() {
        return "External URLs";
    }

    @Override
    protected SeoElementFilterKey getPrimaryKey() {
        return allFilter;
    }

    @Override
    protected SeoElementFilterKey getSfGreenKey() {
        return htmlFilter;
    }

    @Override
    protected SeoElementFilterKey getMidGreenKey() {
        return javascriptFilter;
    }

    @Override
    protected SeoElementFilterKey getLightGreenKey() {
        return cssFilter;
    }

    @Override
    protected SeoElementFilterKey getLightBlueKey() {
        return imagesFilter;
    }

    @Override
    protected SeoElementFilterKey getMidBlueKey() {
        return pdfFilter;
    }

    @Override
    protected SeoElementFilterKey getDarkBlueKey() {
        return SeoElementFilterKey.EXTERNAL_FLASH;
    }

    @Override
    protected SeoElementFilterKey getDarkYellowKey() {
        return SeoElementFilterKey.EXTERNAL_OTHER;
    }

    @Override
    protected SeoElementFilterKey getMidGreyKey() {
        return SeoElementFilterKey.EXTERNAL_UNKNOWN;
    }
}

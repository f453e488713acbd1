/*
 * Defines the Internal element, which collects URLs that the record marks as internal and splits
 * them into nine filters: one for all internal URLs and one for each content kind. The base
 * SeoElementWithStrategy receives a factory that builds an InternalDisplayStrategy for a filter
 * key. The colour-key overrides pair each filter with a colour for the element's pie chart.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;

import seo.spider.displaystrategy.InternalDisplayStrategy;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.UrlRecord;

public class InternalElement extends SeoElementWithStrategy
{
    public static final String INTERNAL_NAME = SeoElementType.INTERNAL.getLocalisedName();

    public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.INTERNAL_ALL;
    public static final SeoElementFilterKey HTML_FILTER = SeoElementFilterKey.INTERNAL_HTML;
    public static final SeoElementFilterKey JAVASCRIPT_FILTER = SeoElementFilterKey.INTERNAL_JAVASCRIPT;
    public static final SeoElementFilterKey CSS_FILTER = SeoElementFilterKey.INTERNAL_CSS;
    public static final SeoElementFilterKey IMAGES_FILTER = SeoElementFilterKey.INTERNAL_IMAGES;
    public static final SeoElementFilterKey PDF_FILTER = SeoElementFilterKey.INTERNAL_PDF;
    public static final SeoElementFilterKey FLASH_FILTER = SeoElementFilterKey.INTERNAL_FLASH;
    public static final SeoElementFilterKey OTHER_FILTER = SeoElementFilterKey.INTERNAL_OTHER;
    public static final SeoElementFilterKey UNKNOWN_FILTER = SeoElementFilterKey.INTERNAL_UNKNOWN;

    /**
     * Lists every filter key passed to the base class, with ALL_FILTER first; a filter constant
     * declared above is passed along only if it also appears here.
     */
    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, HTML_FILTER, JAVASCRIPT_FILTER, CSS_FILTER, IMAGES_FILTER, PDF_FILTER, FLASH_FILTER, OTHER_FILTER, UNKNOWN_FILTER);

    public InternalElement(ResultsAccessor resultsAccessor)
    {
        // The lambda takes a filter key and returns a new InternalDisplayStrategy for it, bound to
        // the same name and results accessor.
        super(resultsAccessor, filterKey -> new InternalDisplayStrategy(INTERNAL_NAME, resultsAccessor, filterKey), SeoElementType.INTERNAL, FILTER_KEYS);
    }

    @Override
    public boolean isApplicable(UrlRecord urlRecord)
    {
        // Membership rests only on the record's internal flag, so content type and status code
        // play no part here.
        return urlRecord.isInternal();
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        // A pie chart built from the inherited colour map.
        return OverviewChartData.pie(getColorMap());
    }

    @Override
    public String getDescription()
    {
        return "Internal URLs";
    }

    @Override
    protected SeoElementFilterKey getPrimaryKey()
    {
        return ALL_FILTER;
    }

    /**
     * Each colour getter from here down pairs exactly one filter with one colour, for example HTML
     * with SF green and unknown with mid grey.
     */
    @Override
    protected SeoElementFilterKey getSfGreenKey()
    {
        return HTML_FILTER;
    }

    @Override
    protected SeoElementFilterKey getMidGreenKey()
    {
        return JAVASCRIPT_FILTER;
    }

    @Override
    protected SeoElementFilterKey getLightGreenKey()
    {
        return CSS_FILTER;
    }

    @Override
    protected SeoElementFilterKey getLightBlueKey()
    {
        return IMAGES_FILTER;
    }

    @Override
    protected SeoElementFilterKey getMidBlueKey()
    {
        return PDF_FILTER;
    }

    @Override
    protected SeoElementFilterKey getDarkBlueKey()
    {
        return FLASH_FILTER;
    }

    @Override
    protected SeoElementFilterKey getDarkYellowKey()
    {
        return OTHER_FILTER;
    }

    @Override
    protected SeoElementFilterKey getMidGreyKey()
    {
        return UNKNOWN_FILTER;
    }
}

package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;

import seo.spider.displaystrategy.InternalDisplayStrategy;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.UrlRecord;

public class InternalElement extends ContentTypeSeoElement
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

    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, HTML_FILTER, JAVASCRIPT_FILTER, CSS_FILTER, IMAGES_FILTER, PDF_FILTER, FLASH_FILTER, OTHER_FILTER, UNKNOWN_FILTER);

    public InternalElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, filterKey -> new InternalDisplayStrategy(INTERNAL_NAME, resultsAccessor, filterKey), SeoElementType.INTERNAL, FILTER_KEYS);
    }

    @Override
    public boolean isInScope(UrlRecord urlRecord)
    {
        return urlRecord.isInternal();
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.create(getFilterCounts());
    }

    @Override
    public String getScopeDescription()
    {
        return "Internal URLs";
    }

    @Override
    protected SeoElementFilterKey getAllFilterKey()
    {
        return ALL_FILTER;
    }

    @Override
    protected SeoElementFilterKey getHtmlFilterKey()
    {
        return HTML_FILTER;
    }

    @Override
    protected SeoElementFilterKey getJavascriptFilterKey()
    {
        return JAVASCRIPT_FILTER;
    }

    @Override
    protected SeoElementFilterKey getCssFilterKey()
    {
        return CSS_FILTER;
    }

    @Override
    protected SeoElementFilterKey getImagesFilterKey()
    {
        return IMAGES_FILTER;
    }

    @Override
    protected SeoElementFilterKey getPdfFilterKey()
    {
        return PDF_FILTER;
    }

    @Override
    protected SeoElementFilterKey getFlashFilterKey()
    {
        return FLASH_FILTER;
    }

    @Override
    protected SeoElementFilterKey getOtherFilterKey()
    {
        return OTHER_FILTER;
    }

    @Override
    protected SeoElementFilterKey getUnknownFilterKey()
    {
        return UNKNOWN_FILTER;
    }
}

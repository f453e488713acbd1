/*
 * Lists the link reports on offer, each pairing a title with a ReportFactory that turns a
 * ReportDefinition into the LinkReportStrategy used by LinksReport. Titles come from UiStrings
 * calls in the constant arguments, so they are evaluated once, when the enum is initialised.
 */
package seo.spider.reports;

import seo.spider.seoelements.PageElements;
import seo.spider.seoelements.ResponseCodeElement;
import uk.co.mivotor.seospider.messages.UiStrings;

public enum ReportType
{
    ALL_OUT_LINKS(UiStrings.getMenuBulkExportAllOutlinks(), definition -> new ExcludeFilterReport(ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter)),

    ANCHOR_TEXT(UiStrings.getMenuBulkExportAllAnchorText(), definition -> new AnchorTextReport()),

    IMAGES(UiStrings.getMenuBulkExportImagesAll(), definition -> new IncludeFilterReport(PageElements.imagesType, PageElements.allFilterKey)),

	NON_INDEXABLE_CANONICALS(UiStrings.getMenuReportsNonIndexableCanonicals(), definition -> new CanonicalUrlsFilter()),

    /**
     * One of two constants that read the definition: it passes the definition's value and key to
     * the filter report, so this one type covers any element filter.
     */
    SEO_ELEMENT_FILTER_INLINKS("Inlinks", r -> new IncludeFilterReport(r.getValue(), r.getKey())),

	INSECURE_CONTENT(UiStrings.getMenuReportsInsecureContent(), definition -> new MixedContentReport()),

	NON_200_PAGINATION_URLS(UiStrings.getMenuReportsRelNextPrevNon200Urls(), definition -> new NonIndexableFilter()),

	UNLINKED_PAGINATION_URLS(UiStrings.getMenuReportsRelNextPrevUnlinkedUrls(), definition -> new UnlinkedPaginationFilter()),

	HREF_LANG_NON_200_URLS(UiStrings.getMenuReportsHreflangNon200Urls(), definition -> new NonSuccessResponsesReport()),

	HREF_LANG_UNLINKED_URLS(UiStrings.getMenuReportsHreflangUnlinkedUrls(), definition -> new HrefLangUnlinkedReport()),

	EXTERNAL_LINKS("External Links", definition -> new ExternalLinksReport()),

	/**
	 * Uses only the definition's key; the remaining constants ignore the definition.
	 */
	XML_SITEMAPS("Sitemaps", r -> new XmlSitemapReport(r.getKey()));

    private final String mTitle;
    private final ReportFactory mLinkReportStrategyFactory;

    ReportType(final String title, final ReportFactory linkReportStrategyFactory)
    {
    	mTitle = title;
    	mLinkReportStrategyFactory = linkReportStrategyFactory;
    }

    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Builds a new strategy on each call by delegating to this constant's factory.
     */
    public LinkReportStrategy createStrategy(final ReportDefinition definition) {
        return mLinkReportStrategyFactory.create(definition);
    }
}

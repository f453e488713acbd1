/*
 * Declares one method per export the crawl offers, so callers choose the export by which method
 * they call. A few take a value to pick among related reports: a report definition, a filter key,
 * a label name, a sitemap config or a PageSpeed data type. Most methods take no arguments. The
 * redirect and chain exports take the crawl mode, and the page source and screenshot exports take
 * the spider configuration. Every method is void, so nothing is handed back to the caller through
 * a return value.
 */
package seo.spider.ui;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.reports.ReportDefinition;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

/**
 * Exports reports and tables of the crawl: to locations the user picks in the window, or to the
 * output folder when run from the command line.
 */
public interface ReportExporter {

    /**
     * The only export given its table directly. Per the parameter names, the three strings name
     * the output, its sheet and the report.
     */
    void exportNamedReport(String name, String sheetName, String reportName, ReportTable reportTable);
    void exportReportData(ReportDefinition reportDefinition);
    void exportImagesMissingAltTextInlinks();
    void exportImagesMissingAltAttributeInlinks();
    void exportImagesMissingAltAttributeAndTextInlinks();
    void exportOversizedImagesInlinks();
    void exportImagesWithLongAltTextInlinks();
    void exportQueuedUrls();
    void exportSiteMapReport(SiteMapConfig config, String name);
    /**
     * These four redirect and chain exports are the only methods that take a SpiderMode.
     */
    void exportRedirects(SpiderMode mode);
    void exportRedirectChains(SpiderMode mode);
    void exportCanonicalChains(SpiderMode mode);
    void exportRedirectAndCanonicalChains(SpiderMode mode);
    void exportAllHreflangUrls();
    void exportHreflangMissingReturnLinks();
    void exportHreflangNonCanonicalReturnLinks();
    void exportHreflangNoIndexReturnLinks();
    void exportHreflangIncorrectLanguageReturnLinks();
    void exportCrawlOverview();
    void exportOrphanPages();
    /**
     * The page source and screenshot exports are the only ones given the spider configuration.
     */
    void exportPageSource(SpiderConfigPersistableState spiderConfig);
    void exportSpellingAndGrammarErrors();
    void exportAnalysisReport();
    void exportScreenshots(SpiderConfigPersistableState spiderConfig);
    void exportSerpSummary();
    void exportStructuredDataErrorSummary();
    void exportStructuredDataErrors();
    void exportGoogleRichResultsSummary();
    void exportGoogleRichResults();
    void exportSeoElementFilter(SeoElementFilterKey key);
    void exportLabelledReport(String name);
    void exportLabelledSummaryReport(String name);
    void exportPageSpeedReport(PageSpeedReportDataType reportDataType);
    void exportPageSpeedOpportunitySummary();
    void exportCssCoverageSummary();
    void exportJavaScriptCoverageSummary();
    void exportAbsoluteLinks();
    void exportProtocolRelativeLinks();
    void exportRootRelativeLinks();
    void exportPathRelativeLinks();
    void exportMixedContent();
    void exportFormUrlInsecure();
    void exportUnsafeCrossOriginLinks();
    void exportHttpHeadersSummary();
    void exportRequestHttpHeaders();
    void exportResponseHttpHeaders();
    void exportCookiesSummary();
    void exportCookies();
}

/*
 * Queues report and export jobs. Each run method builds its job object from its arguments and
 * hands it to one shared single-thread executor. Jobs therefore run one at a time in the order
 * they were queued, and each method returns before its job starts. The second group of methods
 * only forwards to a run method under another name. The report produced is the one built by that
 * run method, so check the mapping here when changing either side.
 */
package seo.spider.reports;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.sitemap.SiteMapImageFilter;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class ReportManager
{
	/**
	 * One worker thread named ReportManager serves all jobs, so a long report delays every job
	 * queued after it. Nothing in this class shuts the executor down.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor(
			new NamedThreadFactory("ReportManager"));

	public void run(TableReportParams params)
	{
		TableDataReport report = new TableDataReport(params);
		// The table report is queued, not run, and starts once earlier jobs finish.
		executor.execute(report);
	}

	public void runLinks(ReportTask reportTask)
	{
		// The report task is wrapped in a LinksReport, and the wrapper is what gets queued.
		LinksReport report = new LinksReport(reportTask);
		executor.execute(report);
	}

	public void runSiteMapCheck(SiteMapConfig config, ResultsManager resultsManager, Consumer<Boolean> result)
	{
		// The sitemap check also runs on the executor thread, so it waits behind any queued
		// report.
		executor.execute(() -> {
			// anyMatch stops at the first non-null page, so the stream is read only as far as
			// needed; an empty stream gives false.
			boolean anySiteMaps = SiteMapImageFilter.streamIncludedPages(config, resultsManager)
					.anyMatch(Objects::nonNull);

			// The callback is invoked on the executor thread, not on the caller's thread.
			result.accept(anySiteMaps);
		});

	}

	public void runSiteMapWriter(SiteMapReportData config)
	{
		SiteMapWriter siteMapWriter = new SiteMapWriter(config);
		executor.execute(siteMapWriter);
	}

	public void runCrawlOverview(ResultsReport results)
	{
		CrawlOverviewReport crawlOverviewReport = new CrawlOverviewReport(results);
		executor.execute(crawlOverviewReport);
	}

	public void runSerpSummary(SerpSummaryData config)
	{
		SerpSummaryReport serpSummaryReport = new SerpSummaryReport(config);
		executor.execute(serpSummaryReport);
	}

	public void runImagesMissingAltTextInlinks(ResultsReport results)
	{
		ImagesMissingAltTextInlinksReport report = new ImagesMissingAltTextInlinksReport(results);
		executor.execute(report);
	}

	public void runImagesMissingAltAttributeInlinks(ResultsReport results)
	{
		ImagesMissingAltAttributeInlinksReport report = new ImagesMissingAltAttributeInlinksReport(results);
		executor.execute(report);
	}

	public void runImagesMissingAlt(ResultsReport results)
	{
		ImagesMissingAltReport report = new ImagesMissingAltReport(results);
		executor.execute(report);
	}

	public void runRedirects(ResultsReport results, SpiderMode spiderMode)
	{
		// A minimum chain count of 1; runRedirectChains builds the same report type with 2.
		RedirectsReport report = new RedirectsReport(results, spiderMode, 1);
		executor.execute(report);
	}

	public void runRedirectChains(ResultsReport results, SpiderMode spiderMode)
	{
		// The same RedirectsReport as runRedirects, but with a minimum chain count of 2.
		RedirectsReport report = new RedirectsReport(results, spiderMode, 2);
		executor.execute(report);
	}

	public void runCanonicalChains(ResultsReport results, SpiderMode spiderMode)
	{
		// CanonicalChainReport is built without a minimum chain count.
		CanonicalChainReport report = new CanonicalChainReport(results, spiderMode);
		executor.execute(report);
	}

	public void runRedirectCanonical(ResultsReport results, SpiderMode spiderMode)
	{
		// Also uses a minimum chain count of 2.
		RedirectCanonicalReport report = new RedirectCanonicalReport(results, spiderMode, 2);
		executor.execute(report);
	}

	public void runStructuredDataErrorsSummary(ResultsReport results)
	{
		StructuredDataErrorsSummaryReport report = new StructuredDataErrorsSummaryReport(results);
		executor.execute(report);
	}

	public void runStructuredData(ResultsReport results)
	{
		StructuredDataReport report = new StructuredDataReport(results);
		executor.execute(report);
	}

	public void runRichResultsSummary(ResultsReport results)
	{
		RichResultsSummaryReport report = new RichResultsSummaryReport(results);
		executor.execute(report);
	}

	public void runStructuredDataFeatures(ResultsReport results)
	{
		StructuredDataFeaturesReport report = new StructuredDataFeaturesReport(results);
		executor.execute(report);
	}

	public void runStructuredDataDetailed(ResultsReport results, SeoElementFilterKey filter)
	{
		StructuredDataDetailedReport report = new StructuredDataDetailedReport(results, filter);
		executor.execute(report);
	}

	public void runExactDuplicateAddress(String reportTitle, ResultsReport results)
	{
		ExactDuplicateAddressReport report = new ExactDuplicateAddressReport(reportTitle, results);
		executor.execute(report);
	}

	public void runNearDuplicateAddress(String reportTitle, ResultsReport results)
	{
		NearDuplicateAddressReport report = new NearDuplicateAddressReport(reportTitle, results);
		executor.execute(report);
	}

	public void runPageSpeedItems(String reportTitle,
								  List<UrlRecord> items,
								  ResultsReport results,
								  List<String> columnHeadings,
								  PageSpeedLineWriter lineWriter)
	{
		// Arguments are reordered here: the constructor takes results and headings before the item
		// list.
		PageSpeedItemsReport report = new PageSpeedItemsReport(reportTitle, results, columnHeadings, items, lineWriter);
		executor.execute(report);
	}

	public void runPageSpeedOpportunities(ResultsReport results)
	{
		// The opportunities report takes the results object as its whole context.
		PageSpeedOpportunitiesReport report = new PageSpeedOpportunitiesReport(results);
		executor.execute(report);
	}

	public void runCssCoverageSummary(ResultsReport results)
	{
		CssCoverageSummaryReport report = new CssCoverageSummaryReport(results);
		executor.execute(report);
	}

	public void runUnusedJavascript(ResultsReport results)
	{
		UnusedJavascriptReport report = new UnusedJavascriptReport(results);
		executor.execute(report);
	}

	public void runHreflangAll(ResultsReport results)
	{
		HreflangAllUrlsReport report = new HreflangAllUrlsReport(results);
		executor.execute(report);
	}

	public void runHreflangMissingReturnLinks(ResultsReport results)
	{
		HreflangMissingReturnLinksReport report = new HreflangMissingReturnLinksReport(results);
		executor.execute(report);
	}

	public void runHreflangNonCanonicalReturnLinks(ResultsReport results)
	{
		HreflangNonCanonicalReturnLinksReport report = new HreflangNonCanonicalReturnLinksReport(results);
		executor.execute(report);
	}

	public void runHreflangNoIndexReturnLinks(ResultsReport results)
	{
		HreflangNoIndexReturnLinksReport report = new HreflangNoIndexReturnLinksReport(results);
		executor.execute(report);
	}

	public void runHreflangIncorrectLanguageReturnLinks(ResultsReport results)
	{
		HreflangIncorrectLanguageReturnLinksReport report = new HreflangIncorrectLanguageReturnLinksReport(results);
		executor.execute(report);
	}

	public void runCrawlPath(UrlReport config)
	{
		CrawlPathReport report = new CrawlPathReport(config);
		executor.execute(report);
	}

	public void runOrphanPages(ResultsReport results)
	{
		OrphanPagesReport report = new OrphanPagesReport(results);
		executor.execute(report);
	}

	public void runOversizedImages(ResultsReport results)
	{
		OversizedImagesReport oversizedImagesReport = new OversizedImagesReport(results);
		executor.execute(oversizedImagesReport);
	}

	public void runImagesLongAltText(ResultsReport results)
	{
		ImagesLongAltTextReport imagesLongAltTextReport = new ImagesLongAltTextReport(results);
		executor.execute(imagesLongAltTextReport);
	}

	public void runQueuedUrls(ResultsReport results)
	{
		QueuedUrlsReport queuedUrlsReport = new QueuedUrlsReport(results);
		executor.execute(queuedUrlsReport);
	}

	public void runLinkAttributes(String reportTitle, ResultsReport results)
	{
		LinkAttributesReport linkAttributesReport = new LinkAttributesReport(reportTitle, results);
		executor.execute(linkAttributesReport);
	}

	public void runFormActionLinks(String reportTitle, ResultsReport results)
	{
		FormActionLinksReport formActionLinksReport = new FormActionLinksReport(reportTitle, results);
		executor.execute(formActionLinksReport);
	}

	public void runBlankTargetLinks(String reportTitle, ResultsReport results)
	{
		BlankTargetLinksReport blankTargetLinksReport = new BlankTargetLinksReport(reportTitle, results);
		executor.execute(blankTargetLinksReport);
	}

	public void runLanguageErrors(ResultsReport results)
	{
		LanguageErrorsReport languageErrorsReport = new LanguageErrorsReport(results);
		executor.execute(languageErrorsReport);
	}

	public void runLanguageErrorsSummary(ResultsReport results)
	{
		LanguageErrorsSummaryReport languageErrorsReport = new LanguageErrorsSummaryReport(results);
		executor.execute(languageErrorsReport);
	}

	public void runLinkPath(String reportTitle, ResultsReport results, LinkPathType linkPathType)
	{
		// The path type chosen here is the only one whose links the report writes.
		LinkPathReport linkPathReport = new LinkPathReport(reportTitle, results, linkPathType);
		executor.execute(linkPathReport);
	}


	public void runHttpHeaders(ResultsReport results)
	{
		HttpHeadersReport report = new HttpHeadersReport(results);
		executor.execute(report);
	}

	public void runRequestHttpHeaders(ResultsReport results)
	{
		// The request and response header reports are separate jobs from the HttpHeadersReport
		// above.
		RequestHttpHeadersReport requestHttpHeadersReport = new RequestHttpHeadersReport(results);
		executor.execute(requestHttpHeadersReport);
	}

	public void runResponseHttpHeaders(ResultsReport results)
	{
		ResponseHttpHeadersReport responseHttpHeadersReport = new ResponseHttpHeadersReport(results);
		executor.execute(responseHttpHeadersReport);
	}

	public void runCookies(ResultsReport results)
	{
		// Builds CookiesReport, which writeCookiesSummary forwards to.
		CookiesReport cookiesReport = new CookiesReport(results);
		executor.execute(cookiesReport);
	}

	public void runCookieReport(ResultsReport results)
	{
		// Builds CookieReport, which writeCookies forwards to.
		CookieReport cookieReport = new CookieReport(results);
		executor.execute(cookieReport);
	}

	/*
	 * The same reports under the names the exporters ask for them by.
	 */

	public void writeTableReport(TableReportParams params)
	{
		// The exporter name for run; like every method below, it queues the job and returns at
		// once.
		run(params);
	}

	public void runReportTask(ReportTask reportTask)
	{
		// Forwards to runLinks, so the task is run inside a LinksReport.
		runLinks(reportTask);
	}

	public void exportSiteMap(SiteMapConfig config, ResultsManager resultsManager, Consumer<Boolean> result)
	{
		// Only queues the sitemap check. The callback gets whether any included page was found,
		// and no file is written here.
		runSiteMapCheck(config, resultsManager, result);
	}

	public void writeSiteMap(SiteMapReportData config)
	{
		// Queues the SiteMapWriter job that writes the sitemap.
		runSiteMapWriter(config);
	}

	public void writeCrawlOverview(ResultsReport results)
	{
		// Builds a CrawlOverviewReport from the results.
		runCrawlOverview(results);
	}

	public void writeSerpSummary(SerpSummaryData config)
	{
		// Builds a SerpSummaryReport from the given data.
		runSerpSummary(config);
	}

	public void writeImagesMissingAltTextInlinks(ResultsReport results)
	{
		// Builds ImagesMissingAltTextInlinksReport.
		runImagesMissingAltTextInlinks(results);
	}

	public void writeImagesMissingAltAttributeInlinks(ResultsReport results)
	{
		// Builds ImagesMissingAltAttributeInlinksReport.
		runImagesMissingAltAttributeInlinks(results);
	}

	public void writeImagesMissingAltAttributeAndTextInlinks(ResultsReport results)
	{
		// Maps to runImagesMissingAlt, which builds ImagesMissingAltReport.
		runImagesMissingAlt(results);
	}

	public void writeRedirects(ResultsReport results, SpiderMode spiderMode)
	{
		// Minimum chain count 1.
		runRedirects(results, spiderMode);
	}

	public void writeRedirectChains(ResultsReport results, SpiderMode spiderMode)
	{
		// Minimum chain count 2, set inside runRedirectChains.
		runRedirectChains(results, spiderMode);
	}

	public void writeCanonicalChains(ResultsReport results, SpiderMode spiderMode)
	{
		// Builds CanonicalChainReport with the given spider mode.
		runCanonicalChains(results, spiderMode);
	}

	public void writeRedirectAndCanonicalChains(ResultsReport results, SpiderMode spiderMode)
	{
		// Builds RedirectCanonicalReport with a minimum chain count of 2.
		runRedirectCanonical(results, spiderMode);
	}

	public void writeStructuredDataErrorSummary(ResultsReport results)
	{
		// Builds StructuredDataErrorsSummaryReport.
		runStructuredDataErrorsSummary(results);
	}

	public void writeStructuredDataErrors(ResultsReport results)
	{
		// Forwards to runStructuredData, which builds StructuredDataReport.
		runStructuredData(results);
	}

	public void writeRichResultsFeaturesSummary(ResultsReport results)
	{
		// Builds RichResultsSummaryReport.
		runRichResultsSummary(results);
	}

	public void writeRichResultsFeatures(ResultsReport results)
	{
		// Forwards to runStructuredDataFeatures, which builds StructuredDataFeaturesReport.
		runStructuredDataFeatures(results);
	}

	public void writeSeoElementFilter(ResultsReport results, SeoElementFilterKey filter)
	{
		// The filter key reaches StructuredDataDetailedReport through runStructuredDataDetailed.
		runStructuredDataDetailed(results, filter);
	}

	public void writeLabelledReport(String reportTitle, ResultsReport results)
	{
		// Builds ExactDuplicateAddressReport with the caller's title.
		runExactDuplicateAddress(reportTitle, results);
	}

	public void writeLabelledSummaryReport(String reportTitle, ResultsReport results)
	{
		// Builds NearDuplicateAddressReport with the caller's title.
		runNearDuplicateAddress(reportTitle, results);
	}

	public void writePageSpeedOpportunitySummary(ResultsReport results)
	{
		// Builds PageSpeedOpportunitiesReport with the results as its context.
		runPageSpeedOpportunities(results);
	}

	public void writeCssCoverageSummary(ResultsReport results)
	{
		// Builds CssCoverageSummaryReport.
		runCssCoverageSummary(results);
	}

	public void writeJavaScriptCoverageSummary(ResultsReport results)
	{
		// Forwards to runUnusedJavascript, which builds UnusedJavascriptReport.
		runUnusedJavascript(results);
	}

	public void writeAllHreflangUrls(ResultsReport results)
	{
		// Builds HreflangAllUrlsReport.
		runHreflangAll(results);
	}

	public void writeHreflangMissingReturnLinks(ResultsReport results)
	{
		// Builds HreflangMissingReturnLinksReport.
		runHreflangMissingReturnLinks(results);
	}

	public void writeHreflangNonCanonicalReturnLinks(ResultsReport results)
	{
		// Builds HreflangNonCanonicalReturnLinksReport.
		runHreflangNonCanonicalReturnLinks(results);
	}

	public void writeHreflangNoIndexReturnLinks(ResultsReport results)
	{
		// Builds HreflangNoIndexReturnLinksReport.
		runHreflangNoIndexReturnLinks(results);
	}

	public void writeHreflangInconsistentLanguageReturnLinks(ResultsReport results)
	{
		// Forwards to runHreflangIncorrectLanguageReturnLinks, which builds the incorrect-language
		// report.
		runHreflangIncorrectLanguageReturnLinks(results);
	}

	public void writeCrawlPath(UrlReport config)
	{
		// Builds CrawlPathReport from the URL report config.
		runCrawlPath(config);
	}

	public void writeOrphanPages(ResultsReport results)
	{
		// Builds OrphanPagesReport.
		runOrphanPages(results);
	}

	public void writeOversizedImagesInlinks(ResultsReport results)
	{
		// Builds OversizedImagesReport.
		runOversizedImages(results);
	}

	public void writeImagesWithLongAltText(ResultsReport results)
	{
		// Builds ImagesLongAltTextReport.
		runImagesLongAltText(results);
	}

	public void writeQueuedUrls(ResultsReport results)
	{
		// Builds QueuedUrlsReport.
		runQueuedUrls(results);
	}

	public void writeMixedContent(String reportTitle, ResultsReport results)
	{
		// Builds LinkAttributesReport with the caller's title.
		runLinkAttributes(reportTitle, results);
	}

	public void writeFormUrlInsecure(String reportTitle, ResultsReport results)
	{
		// Builds FormActionLinksReport with the caller's title.
		runFormActionLinks(reportTitle, results);
	}

	public void writeUnsafeCrossOriginLinks(String reportTitle, ResultsReport results)
	{
		// Builds BlankTargetLinksReport with the caller's title.
		runBlankTargetLinks(reportTitle, results);
	}

	public void writeSpellingAndGrammarErrors(ResultsReport results)
	{
		// Builds LanguageErrorsReport.
		runLanguageErrors(results);
	}

	public void writeSpellingAndGrammarErrorsSummary(ResultsReport results)
	{
		// Builds LanguageErrorsSummaryReport.
		runLanguageErrorsSummary(results);
	}

	public void writeLinkPathOutlinks(String reportTitle, ResultsReport results, LinkPathType linkPathType)
	{
		// Builds LinkPathReport for the given path type.
		runLinkPath(reportTitle, results, linkPathType);
	}

	public void writeHttpHeadersSummary(ResultsReport results)
	{
		// Builds HttpHeadersReport.
		runHttpHeaders(results);
	}

	public void writeRequestHttpHeaders(ResultsReport results)
	{
		// Builds RequestHttpHeadersReport.
		runRequestHttpHeaders(results);
	}

	public void writeResponseHttpHeaders(ResultsReport results)
	{
		// Builds ResponseHttpHeadersReport.
		runResponseHttpHeaders(results);
	}

	public void writeCookiesSummary(ResultsReport results)
	{
		// Builds CookiesReport through runCookies.
		runCookies(results);
	}

	public void writeCookies(ResultsReport results)
	{
		// Builds CookieReport through runCookieReport.
		runCookieReport(results);
	}

	public void writePageSpeedReport(String reportTitle, List<UrlRecord> items, ResultsReport results,
									 List<String> columnHeadings, PageSpeedLineWriter lineWriter)
	{
		// Uses the same argument order as runPageSpeedItems, which then reorders them for the
		// report constructor.
		runPageSpeedItems(reportTitle, items, results, columnHeadings, lineWriter);
	}
}

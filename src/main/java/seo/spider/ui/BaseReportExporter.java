/*
 * Exports crawl results to files. Each public export method pairs a log label with a way to find
 * the save location and a writer callback. Most callbacks wrap the shared ResultsManager in a
 * report object and hand it to the one ReportManager. Nearly every method goes through runExport,
 * which logs, asks the location supplier and runs the callback only when the location has a file.
 * The callback receives the listener from getReportWriter. exportSiteMap calls the ReportManager
 * directly. The page source and screenshot exports check the crawl configuration first; when the
 * check fails they finish the listener and show a message. Subclasses supply locations, the
 * listener, SERP filter data and messages through the abstract hooks.
 */
package seo.spider.ui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.urls.ApplicationLinks;
import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.reports.ReportDefinition;
import seo.spider.reports.ReportListener;
import seo.spider.reports.ReportManager;
import seo.spider.reports.ReportTask;
import seo.spider.reports.ResultsReport;
import seo.spider.reports.RichResultsSummaryReport;
import seo.spider.reports.SeoElementFilterInfo;
import seo.spider.reports.SerpSummaryData;
import seo.spider.reports.SiteMapReportData;
import seo.spider.reports.SourceCodeExporter;
import seo.spider.reports.StructuredDataDetailedReport;
import seo.spider.reports.TableReportParams;
import seo.spider.reports.UrlReport;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.menu.ScreenshotExporter;
import seo.spider.ui.pagespeedreport.PageSpeedAuditReport;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

public abstract class BaseReportExporter implements ReportExporter {
   private static final Logger logger = LogManager.getLogger(BaseReportExporter.class.getName());
   /**
    * The crawl data every report is built from; it is protected so that subclasses can read it
    * too.
    */
   protected ResultsManager results;
   /**
    * One ReportManager is created per exporter and reused by every export method below.
    */
   private ReportManager reportGenerator;

   public BaseReportExporter(ResultsManager results) {
      this.results = results;
      this.reportGenerator = new ReportManager();
   }

   /**
    * Lowercases the name, turns spaces, slashes and dots into underscores, drops hyphens, angle
    * brackets and exclamation marks, then collapses runs of underscores into one. For example,
    * "Crawl Overview - Summary" becomes "crawl_overview_-_summary" after the space step,
    * "crawl_overview__summary" once the hyphen is gone, and "crawl_overview_summary" after
    * collapsing. Other characters pass through unchanged, and a null name throws from toLowerCase.
    */
   public static String toSlug(String name) {
      return name.toLowerCase()
             .replace(" ", "_")
             .replace("-", "")
             .replace("/", "_")
             .replace(".", "_")
             .replace("<", "")
             .replace(">", "")
             .replace("!", "")
             .replaceAll("_+", "_");
   }

   /**
    * The location comes from the slug of the display name, and the rest is delegated to
    * exportToLocation.
    */
   @Override
   public void exportNamedReport(String name, String sheetName, String reportName, ReportTable reportTable) {
      SaveLocationData locationData = resolveReportLocation(toSlug(name));
      exportToLocation(locationData, sheetName, reportName, reportTable);
   }

   public void exportToLocation(SaveLocationData locationData, String sheetName, String reportName, ReportTable reportTable) {
      // The location is already known, so the supplier just returns it, but runExport still writes
      // nothing when its file is null. The sheet name doubles as the log label.
      runExport(sheetName,
            () -> locationData,
            (finalReport, reportWriter) -> {
               // The params bundle the sheet name, the report name and the table source with the
               // chosen location and the listener.
               TableReportParams reportParams = new TableReportParams(sheetName, this.results, reportTable, finalReport, reportWriter, reportName);
               this.reportGenerator.writeTableReport(reportParams);
            });
   }


   /**
    * The definition's title is used only for logging, and the slug of its display name becomes the
    * file name stem.
    */
   @Override
   public void exportReportData(ReportDefinition reportDefinition) {
      runExport(reportDefinition.getTitle(),
            () -> resolveReportLocation(toSlug(reportDefinition.getDisplayName())),
            (finalReport, reportWriter) -> {
               ReportTask reportTask = new ReportTask(reportDefinition, this.results, finalReport, reportWriter);
               this.reportGenerator.runReportTask(reportTask);
            });
   }

   /**
    * The image inlink exports below share one shape: a fixed file name stem, a ResultsReport
    * wrapping the results, the chosen location and the listener, and one ReportManager writer
    * call. They differ only in stem, label and writer.
    */
   @Override
   public void exportImagesMissingAltTextInlinks() {
      runExport("images missing alt text inlinks report",
            () -> resolveReportLocation("images_missing_alt_text_inlinks"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeImagesMissingAltTextInlinks(report);
            });
   }

   @Override
   public void exportImagesMissingAltAttributeInlinks() {
      runExport("images missing alt attribute inlinks report",
            () -> resolveReportLocation("images_missing_alt_attribute_inlinks"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeImagesMissingAltAttributeInlinks(report);
            });
   }

   @Override
   public void exportImagesMissingAltAttributeAndTextInlinks() {
      runExport("images missing alt attribute and text inlinks report",
            () -> resolveReportLocation("images_missing_alt_attribute_text_inlinks"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeImagesMissingAltAttributeAndTextInlinks(report);
            });
   }

   @Override
   public void exportOversizedImagesInlinks() {
      runExport("oversized images inlinks report",
            () -> resolveReportLocation("oversized_images_inlinks"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeOversizedImagesInlinks(report);
            });
   }

   @Override
   public void exportImagesWithLongAltTextInlinks() {
      runExport("images with long alt text inlinks report",
            () -> resolveReportLocation("images_with_long_alt_text"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeImagesWithLongAltText(report);
            });
   }

   @Override
   public void exportQueuedUrls() {
      runExport("Queued URLs report",
            () -> resolveReportLocation("queued_urls"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeQueuedUrls(report);
            });
   }

   /**
    * This skips runExport entirely, so no location is resolved and there is no cancellation check.
    * The caller's Consumer goes straight to the ReportManager together with the results.
    */
   public void exportSiteMap(SiteMapConfig config, Consumer<Boolean> reportWriter) {
      this.reportGenerator.exportSiteMap(config, this.results, reportWriter);
   }

   /**
    * The sitemap config's string form goes into the log label. The location comes from
    * resolveSiteMapLocation rather than resolveReportLocation, using the slug of the given name.
    */
   @Override
   public void exportSiteMapReport(SiteMapConfig config, String name) {
      runExport("sitemap, config: " + config,
            () -> resolveSiteMapLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               SiteMapReportData reportData = new SiteMapReportData(this.results, finalReport, reportWriter, config);
               this.reportGenerator.writeSiteMap(reportData);
            });
   }

   /**
    * The mode is passed through unchanged to the writer. This export and the three chain exports
    * after it differ only in file stem, label and writer method.
    */
   @Override
   public void exportRedirects(SpiderMode mode) {
      runExport("redirects report",
            () -> resolveReportLocation("redirects"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRedirects(report, mode);
            });
   }

   @Override
   public void exportRedirectChains(SpiderMode mode) {
         runExport("redirect chain report",
            () -> resolveReportLocation("redirect_chains"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRedirectChains(report, mode);
            });
   }

   @Override
   public void exportCanonicalChains(SpiderMode mode) {
         runExport("canonical chain report",
            () -> resolveReportLocation("canonical_chains"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeCanonicalChains(report, mode);
            });
   }

   @Override
   public void exportRedirectAndCanonicalChains(SpiderMode mode) {
         runExport("redirect and canonical chain report",
            () -> resolveReportLocation("redirect_and_canonical_chains"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRedirectAndCanonicalChains(report, mode);
            });
   }

   /**
    * The hreflang exports each take a fixed stem and call one writer with a ResultsReport and no
    * extra arguments.
    */
   @Override
   public void exportAllHreflangUrls() {
      runExport("All hreflang URL report",
            () -> resolveReportLocation("all_hreflang_urls"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeAllHreflangUrls(report);
            });
   }

   @Override
   public void exportHreflangMissingReturnLinks() {
      runExport("hreflang missing return links report",
            () -> resolveReportLocation("hreflang_missing_return_links"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeHreflangMissingReturnLinks(report);
            });
   }

   @Override
   public void exportHreflangNonCanonicalReturnLinks() {
      runExport("hreflang non canonical return links report",
            () -> resolveReportLocation("hreflang_non_canonical_return_links"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeHreflangNonCanonicalReturnLinks(report);
            });
   }

   @Override
   public void exportHreflangNoIndexReturnLinks() {
      runExport("hreflang no index return links report",
            () -> resolveReportLocation("hreflang_no_index_return_links"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeHreflangNoIndexReturnLinks(report);
            });
   }

   @Override
   public void exportHreflangIncorrectLanguageReturnLinks() {
      // The file stem and the writer method both use the word inconsistent, while the method name
      // says incorrect.
      runExport("hreflang incorrect language return links report",
            () -> resolveReportLocation("hreflang_inconsistent_language_return_links"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeHreflangInconsistentLanguageReturnLinks(report);
            });
   }

   @Override
   public void exportCrawlOverview() {
      runExport("overview report",
            () -> resolveReportLocation("crawl_overview"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeCrawlOverview(report);
            });
   }

   /**
    * This method builds a UrlReport from the one record passed in, alongside the results, rather
    * than a ResultsReport.
    */
   public void exportCrawlPath(UrlRecord rec) {
      runExport("crawl path report",
            () -> resolveReportLocation("crawl_path"),
            (finalReport, reportWriter) -> {
               UrlReport report = new UrlReport(rec, this.results, finalReport, reportWriter);
               this.reportGenerator.writeCrawlPath(report);
            });
   }

   /**
    * The log label and the file stem differ here; only the stem affects the saved file.
    */
   @Override
   public void exportOrphanPages() {
      runExport("Google Service Report",
            () -> resolveReportLocation("orphan_pages"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeOrphanPages(report);
            });
   }

   /**
    * The export goes ahead when the crawl config stores either original or rendered HTML; one flag
    * is enough. The writer takes the file of the chosen location directly, not a report object.
    */
   @Override
   public void exportPageSource(SpiderConfigPersistableState spiderConfig) {
      if(spiderConfig.getCrawlConfig().getStoreOriginalHtml() || spiderConfig.getCrawlConfig().getStoreRenderedHtml()) {
         runExport("Page Source",
               () -> resolveFileLocation("page_source"),
               (finalReport, reportWriter) -> SourceCodeExporter.export(reportWriter, finalReport.getFile(), this.results));
      } else {
         // No location is requested on this path. The listener is told it is done, then the user
         // gets an HTML message carrying the help link.
         this.getReportWriter().onDone();
         showMessage(String.format("Exporting page source only available when storing page source is enabled.<br />See <a href='%s'>here</a> for more information.", ApplicationLinks.getHtmlHelpUrl()));
      }
   }

   @Override
   public void exportSpellingAndGrammarErrors() {
      runExport("spelling & grammar error report",
            () -> resolveReportLocation("spelling_and_grammar_errors"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeSpellingAndGrammarErrors(report);
            });
   }

   @Override
   public void exportAnalysisReport() {
      // Both the title and the file name come from UiStrings, and the file name is used as
      // returned without going through toSlug.
      runExport(UiStrings.getSpellingAndGrammarErrorsReportSummaryTitle(),
            () -> resolveReportLocation(UiStrings.getSpellingAndGrammarErrorsReportSummaryFilename()),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeSpellingAndGrammarErrorsSummary(report);
            });
   }

   @Override
   public void exportScreenshots(SpiderConfigPersistableState spiderConfig) {
      // Only CrawlerMode.RENDER goes ahead. The exporter receives the whole location and the
      // crawl's URL map rather than a report object.
      if(spiderConfig.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER) {
         runExport("Screenshots",
               () -> resolveFileLocation("screenshots"),
               (finalReport, reportWriter) -> ScreenshotExporter.export(reportWriter, finalReport, this.results.getCrawlResults().getUrlMap()));
      } else {
         // As with page source, the listener is finished before the message and no location is
         // asked for.
         this.getReportWriter().onDone();
         showMessage("Exporting of screenshots only available when JavaScript rendering is enabled");
      }
   }



   @Override
   public void exportSerpSummary() {
      // getSerpData is called once before anything else. When it returns null, the method returns
      // without logging, resolving a location, touching the listener or showing a message.
      // Otherwise the callback captures this same filterInfo.
      final SeoElementFilterInfo filterInfo = getSerpData();
      if (null != filterInfo) {
         runExport("SERP summary",
               () -> resolveReportLocation("serp_summary"),
               (finalReport, reportWriter) -> {
                  SerpSummaryData reportData = new SerpSummaryData(this.results, finalReport, reportWriter, filterInfo);
                  this.reportGenerator.writeSerpSummary(reportData);
               });
      }
   }

   @Override
   public void exportStructuredDataErrorSummary() {
      runExport("Structured Data Validation Errors & Warnings Summary Report",
            () -> resolveReportLocation("structured_data_error_summary_report"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeStructuredDataErrorSummary(report);
            });
   }

   @Override
   public void exportStructuredDataErrors() {
      runExport("Structured Data Validation Errors & Warnings Report",
            () -> resolveReportLocation("structured_data_error_report"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeStructuredDataErrors(report);
            });
   }

   @Override
   public void exportGoogleRichResultsSummary() {
      // Both rich results exports log under RichResultsSummaryReport.reportTitle, so only the file
      // stem and the writer tell them apart.
      runExport(RichResultsSummaryReport.reportTitle,
            () -> resolveReportLocation("google_rich_results_features_summary_report"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRichResultsFeaturesSummary(report);
            });
   }

   @Override
   public void exportGoogleRichResults() {
      runExport(RichResultsSummaryReport.reportTitle,
            () -> resolveReportLocation("google_rich_results_features_report"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRichResultsFeatures(report);
            });
   }

   @Override
   public void exportSeoElementFilter(SeoElementFilterKey key) {
      // The name is built once from the key's localised name. It serves as the log label and as
      // the slug source, so the file name changes with the localised name.
      String name = StructuredDataDetailedReport.detailedReportTitle(key.getLocalisedName());
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeSeoElementFilter(report, key);
            });
   }

   @Override
   public void exportLabelledReport(String name) {
      // One name drives the log label, the file slug and the writer argument. The summary variant
      // below differs only in its writer method.
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeLabelledReport(name, report);
            });
   }

   @Override
   public void exportLabelledSummaryReport(String name) {
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeLabelledSummaryReport(name, report);
            });
   }

   @Override
   public void exportPageSpeedReport(PageSpeedReportDataType reportDataType) {
      // The audit is read once and captured. Its file name stem, title, column headers and row
      // writer feed the writer call. The log label comes from a second getReportData call.
      PageSpeedAuditReport audit = reportDataType.getReportData();
      runExport(reportDataType.getReportData().getTitle(),
            () -> resolveReportLocation(audit.getFileName()),
            (finalReport, reportWriter) -> {
               ResultsReport reportData = new ResultsReport(this.results, finalReport, reportWriter);
               // getDataItems(results) runs inside the callback, so the data items are gathered
               // only after a location with a file has been chosen.
               this.reportGenerator.writePageSpeedReport(audit.getTitle(), audit.getDataItems(this.results), reportData, audit.getColumnHeaders(), audit.getRowWriter());
            });
   }

   @Override
   public void exportPageSpeedOpportunitySummary() {
      runExport("PageSpeed Opportunity Summary",
            () -> resolveReportLocation("pagespeed_opportunities_summary"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writePageSpeedOpportunitySummary(report);
            });
   }

   @Override
   public void exportCssCoverageSummary() {
      runExport("CSS Coverage Summary",
            () -> resolveReportLocation("css_coverage_summary"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeCssCoverageSummary(report);
            });
   }

   @Override
   public void exportJavaScriptCoverageSummary() {
      runExport("JavaScript Coverage Summary",
            () -> resolveReportLocation("js_coverage_summary"),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeJavaScriptCoverageSummary(report);
            });
   }

   /**
    * The four link path exports differ only in the LinkPathType they hand to exportLinkPaths.
    */
   @Override
   public void exportAbsoluteLinks() {
      exportLinkPaths(LinkPathType.ABSOLUTE);
   }

   @Override
   public void exportProtocolRelativeLinks() {
      exportLinkPaths(LinkPathType.PROTOCOL_RELATIVE);
   }

   @Override
   public void exportRootRelativeLinks() {
      exportLinkPaths(LinkPathType.ROOT_RELATIVE);
   }

   @Override
   public void exportPathRelativeLinks() {
      exportLinkPaths(LinkPathType.PATH_RELATIVE);
   }

   private void exportLinkPaths(LinkPathType type) {
      // The localised menu label for the path type is used three ways: as the log label, as the
      // slug source and as the writer's name argument.
      String name = UiStrings.getMenuBulkExportPathTypeOutlinks(type.getUserFacingString());
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeLinkPathOutlinks(name, report, type);
            });
   }

   @Override
   public void exportMixedContent() {
      // The security exports take their name from UiStrings and pass it both to the file slug and
      // to the writer.
      String name = UiStrings.getTabSecurityFilterMixedContent();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeMixedContent(name, report);
            });
   }

   @Override
   public void exportFormUrlInsecure() {
      String name = UiStrings.getTabSecurityFilterFormUrlInsecure();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeFormUrlInsecure(name, report);
            });
   }

   @Override
   public void exportUnsafeCrossOriginLinks() {
      String name = UiStrings.getTabSecurityFilterUnsafeCrossOrigin();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeUnsafeCrossOriginLinks(name, report);
            });
   }

   @Override
   public void exportHttpHeadersSummary() {
      // The header and cookie exports take their label and slug from UiStrings, but their writers
      // receive only the report.
      String name = UiStrings.getMenuReportHttpHeadersSummary();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeHttpHeadersSummary(report);
            });
   }

   @Override
   public void exportRequestHttpHeaders() {
      String name = UiStrings.getMenuBulkExportHttpHeadersRequest();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeRequestHttpHeaders(report);
            });
   }

   @Override
   public void exportResponseHttpHeaders() {
      String name = UiStrings.getMenuBulkExportHttpHeadersResponse();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeResponseHttpHeaders(report);
            });
   }

   @Override
   public void exportCookiesSummary() {
      String name = UiStrings.getMenuReportCookiesSummary();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeCookiesSummary(report);
            });
   }

   @Override
   public void exportCookies() {
      String name = UiStrings.getMenuBulkExportCookies();
      runExport(name,
            () -> resolveReportLocation(toSlug(name)),
            (finalReport, reportWriter) -> {
               ResultsReport report = new ResultsReport(this.results, finalReport, reportWriter);
               this.reportGenerator.writeCookies(report);
            });
   }

   /**
    * Called anew each time an export runs or is refused. runExport passes the result into the
    * callback, and the refusal paths in exportPageSource and exportScreenshots call onDone on it.
    */
   protected abstract ReportListener getReportWriter();

   /**
    * Must not return null, because runExport calls getFile on the result directly. A null file is
    * what runExport treats as cancelled.
    */
   protected abstract SaveLocationData resolveReportLocation(String reportName);

   /**
    * Used only by exportSiteMapReport.
    */
   protected abstract SaveLocationData resolveSiteMapLocation(String reportName);

   /**
    * Used by the page source and screenshot exports, whose writers take the location itself.
    */
   protected abstract SaveLocationData resolveFileLocation(String name);

   /**
    * A null return makes exportSerpSummary do nothing at all.
    */
   protected abstract SeoElementFilterInfo getSerpData();

   /**
    * Receives plain text for screenshots, and HTML with a link for page source.
    */
   protected abstract void showMessage(String message);

   /**
    * The callback runs directly on the calling thread, so any exception it throws reaches the
    * caller of the export method. The location supplier is only asked after the first log line.
    */
   private void runExport(String name, Supplier<SaveLocationData> locationProvider, LocationSelectedHandler handler) {
      logger.info("Exporting {}", name);
      SaveLocationData saveLocationData = locationProvider.get();
      // A null file is the only cancellation signal. In that branch the listener is never fetched
      // or notified.
      if (null != saveLocationData.getFile()) {
         logger.info("Saving {}", name);
         handler.handleLocationSelected(saveLocationData, this.getReportWriter());
      } else {
         logger.info("Export of {} cancelled", name);
      }

   }
}

/*
 * Shows how the crawl reached its pages as a force-directed graph: each page hangs off the page it
 * was first found on, from the start URL outwards, drawn by the force-directed page inside the
 * shared visualisation window. Data comes from CrawlMapJsonGenerator capped at 10000 nodes. The
 * page calls back into Java to open a URL in the browser.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.FddCrawlMapVisConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ForceDirectedCrawlDiagram extends AbstractFddVisualisationPanel<FddCrawlMapVisConfiguration> implements UrlVisJavaBridge {
   private static final Logger LOG = LogManager.getLogger(ForceDirectedCrawlDiagram.class);

   /**
    * Read once when the class loads, then used as the window title and passed to openVis by both
    * show methods.
    */
   static final String crawlMapTitle = UiStrings.getMenuVisualisationsForceDirectedCrawlTitle();

   /**
    * Private, so instances come only from the suppliers that show and showFor hand to openVis;
    * each supplied configuration is a fresh FddCrawlMapVisConfiguration for the given theme.
    */
   private ForceDirectedCrawlDiagram(Window parent, ResultsManager resultsManager, SpiderTheme theme) {
      super(crawlMapTitle, "/visualisations/force_directed_graph/vis.html", parent, resultsManager, () -> new FddCrawlMapVisConfiguration(theme));
   }

   public static void show(Window parent, ResultsManager resultsManager, SpiderTheme theme) {
      openVis(crawlMapTitle, () -> new ForceDirectedCrawlDiagram(parent, resultsManager, theme));
   }

   public static void showFor(Window parent, String url, ResultsManager resultsManager, SpiderTheme theme) {
      openVis(crawlMapTitle, url, () -> new ForceDirectedCrawlDiagram(parent, resultsManager, theme));
   }

   @Override
   public void jsToJavaOpenInBrowser(String url) {
      LOG.info("open in browser " + url);
      // Platform.runLater queues the open on the JavaFX application thread instead of running it
      // on the calling thread.
      Platform.runLater(() -> BrowserOpener.open(url));
   }

   @Override
   protected void applyDataType() {
      style.setVisDataType(VisDataType.CRAWL_MAP);
      // The legend text comes from the configured scale item, so it follows the configuration each
      // time the data type is applied.
      getLegend().setText(describeScaleItem(getConfiguration().getScaleItem()));
   }

   @Override
   protected void loadData(ContentRequest contentRequest,
                           String url,
                           RateLimitedMessageForwarder<Progress> progress,
                           WasCancelledChecker wasCancelledChecker,
                           Consumer<CrawlMapResult> resultsCallback) {
      // The 10000 node cap is the figure the help text gives, and the boolean showNonIndexable
      // setting maps to the generator's YES or NO; the result, progress and cancellation all go
      // through the passed callbacks rather than a return value.
      CrawlMapJsonGenerator.generate(10000,
              url,
              getConfiguration().showNonIndexable() ? CrawlMapJsonGenerator.ShowNonIndexable.YES : CrawlMapJsonGenerator.ShowNonIndexable.NO,
              resultsManager,
              progress,
              wasCancelledChecker,
              resultsCallback);
   }

   @Override
   protected String getHeading() {
      // The encoded URL of the first visible node, searched from index 0; with no visible node the
      // heading is null.
      return VisNodes.findNextVisible(0, nodes)
              .map(PageData::getEncodedUrl)
              .orElse(null);
   }

   @Override
   protected String getExtraHelpHtml() {
      return "This graph shows how the SEO Spider performed the crawl: each page is linked to the page it was first"
              + " discovered from, starting at the start URL. </br></br>The maximum number of nodes that can be displayed"
              + " is 10000 and the maximum crawl depth is 100. You can however right click and select focus on any"
              + " truncated nodes.";
   }

   @Override
   protected String getInitScript() {
      // Tells the page's chart to draw crawl map data, using the string form of the same
      // VisDataType that applyDataType sets on the style.
      return "chart.visDataType('" + VisDataType.CRAWL_MAP + "');";
   }
}

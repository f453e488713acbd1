/*
 * Shows crawled URLs as a force-directed graph grouped by directory path, drawn by a bundled HTML
 * page inside the shared visualisation frame. The static open methods pass a factory to openVis,
 * so a window is built only through it, and the configuration factory runs only when the base
 * class asks for it. Data comes from a JsonGraphBuilder capped at 10000 nodes and goes back
 * through the base class's results callback. The page calls back into Java through the bridge
 * interface to open a URL in the browser.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.FddDirectoryVisConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ForceDirectedDirectoryVis extends AbstractFddVisualisationPanel<FddDirectoryVisConfiguration> implements UrlVisJavaBridge {
   private static final Logger LOG = LogManager.getLogger(ForceDirectedDirectoryVis.class);
   private static final String visId = UiStrings.getMenuVisualisationsForceDirectedDirectoryTreeTitle();

   /**
    * The configuration is passed as a supplier, so createConfiguration runs each time the base
    * class asks for a fresh default, always with the theme captured here.
    */
   private ForceDirectedDirectoryVis(Window parent, ResultsManager resultsManager, SpiderTheme theme) {
      super(visId, "/visualisations/force_directed_graph/vis.html", parent, resultsManager, () -> createConfiguration(theme));
   }

   public static void open(Window parent, ResultsManager resultsManager, SpiderTheme theme) {
      // openVis gets a factory rather than an instance, so nothing is built unless openVis calls
      // the factory.
      openVis(visId, () -> new ForceDirectedDirectoryVis(parent, resultsManager, theme));
   }

   public static void openWith(Window parent, String url, ResultsManager resultsManager, SpiderTheme theme) {
      // Same as open, but also passes the URL the graph should start from.
      openVis(visId, url, () -> new ForceDirectedDirectoryVis(parent, resultsManager, theme));
   }

   @Override
   public void jsToJavaOpenInBrowser(String url) {
      LOG.info("open in browser " + url);
      Platform.runLater(() -> BrowserOpener.open(url));
   }

   @Override
   protected void applyDataType() {
      // The legend text is rebuilt from the configured scale item every time, so it follows the
      // current configuration rather than the one the window opened with.
      style.setVisDataType(VisDataType.DIRECTORY);
      getLegend().setText(describeScaleItem(getConfiguration().getScaleItem()));
   }

   @Override
   protected void loadData(ContentRequest contentRequest,
                           String url,
                           RateLimitedMessageForwarder<Progress> progress,
                           WasCancelledChecker wasCancelledChecker,
                           Consumer<CrawlMapResult> resultsCallback) {
      // 10000 is the node cap given in the help text. A larger graph is truncated, and the user
      // can focus on a truncated node to see the rest.
      new JsonGraphBuilder(10000,
              url,
              contentRequest,
              progress,
              wasCancelledChecker)
              .buildJson(resultsCallback);
   }

   @Override
   protected String getHeading() {
      // No heading is shown for this view, so an empty string is returned rather than null.
      return "";
   }

   @Override
   protected String getExtraHelpHtml() {
      return "This graph shows URLs in a directory tree structure. This view shows how the html files may be stored on your web server disk. You can choose to collapse or expand nodes to focus in on certain areas of the site. </br></br>The maximum number of nodes that can be displayed is 10000. You can however right click and select focus on any truncated nodes.";
   }

   @Override
   protected String getInitScript() {
      // Must name the same data type as applyDataType so the page starts in directory mode.
      return "chart.visDataType('" + VisDataType.DIRECTORY + "');";
   }

   private static FddDirectoryVisConfiguration createConfiguration(SpiderTheme theme) {
      // Starts from the theme's defaults and then overrides four layout values for this view. The
      // same four values come back whenever a new default configuration is requested.
      FddDirectoryVisConfiguration configuration = new FddDirectoryVisConfiguration(theme);
      configuration.setTextDisplayDepth(3);
      configuration.setNodeOverlap(0.5f);
      configuration.setLineDistance(94);
      configuration.setNodeSeparation(-184);
      return configuration;
   }
}

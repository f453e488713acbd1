/*
 * Shows crawled URLs as a collapsible tree grouped by directory path, on the same tree page the
 * crawl tree uses. The static open methods pass a factory to openVis, and the base panel gets the
 * page path and a theme-based configuration supplier. Data comes from a JsonGraphBuilder capped at
 * 10000 nodes, which gets the content request and reports progress and cancellation. Unlike the
 * crawl tree, this view adds no extra controls, has no browser bridge and shows no heading.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.TreeDirectoryVisConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class TreeDirectoryVis
        extends AbstractTreeVisualisationPanel<TreeDirectoryVisConfiguration> {
   private static final String visId = UiStrings.getMenuVisualisationsDirectoryTreeTitle();

   private TreeDirectoryVis(Window parent,
                            ResultsManager resultsManager,
                            SpiderTheme theme) {
      // The page path is the same as the crawl tree's. The directory behaviour comes only from the
      // data type this class sends.
      super(parent,
            visId,
            "/visualisations/tree_graph/vis.html",
            resultsManager,
            () -> new TreeDirectoryVisConfiguration(theme));
   }

   public static void open(Window parent,
                           ResultsManager resultsManager,
                           SpiderTheme theme) {
      // Only the factory is passed, so building the panel is left to openVis.
      openVis(visId,
              () -> new TreeDirectoryVis(parent,
                                                       resultsManager,
                                                       theme));
   }

   public static void openWith(Window parent,
                               String url,
                               ResultsManager resultsManager,
                               SpiderTheme theme) {
      // Same as open, but also passes the URL the tree should start from.
      openVis(visId,
              url,
              () -> new TreeDirectoryVis(parent,
                                                       resultsManager,
                                                       theme));
   }

   @Override
   protected void applyDataType() {
      // Sets only the data type, with no legend update as in the force-directed directory view.
      style.setVisDataType(VisDataType.DIRECTORY);
   }

   @Override
   protected String getExtraHelpHtml() {
      return "This graph shows URLs in a directory tree structure."
              + " This view shows how the html files may be stored on your web"
              + " server disk. You can choose to collapse or expand nodes"
              + " to focus in on certain areas of the site. </br></br>The"
              + " maximum number of nodes that can be displayed is 10000. You can"
              + " however right click and select focus on any truncated nodes.";
   }

   @Override
   protected void loadData(ContentRequest contentRequest,
                           String url,
                           RateLimitedMessageForwarder<Progress> progress,
                           WasCancelledChecker wasCancelledChecker,
                           Consumer<CrawlMapResult> resultsCallback) {
      // The 10000 cap matches the help text. The content request goes straight to the builder,
      // which hands its result to the base class's callback.
      new JsonGraphBuilder(10000,
              url,
              contentRequest,
              progress,
              wasCancelledChecker)
              .buildJson(resultsCallback);
   }

   @Override
   protected String getHeading() {
      // Returns an empty string rather than null, so no heading is shown.
      return "";
   }

   @Override
   protected String getInitScript() {
      // Must agree with applyDataType so the page starts in directory mode.
      return "chart.visDataType('" + VisDataType.DIRECTORY + "');";
   }
}

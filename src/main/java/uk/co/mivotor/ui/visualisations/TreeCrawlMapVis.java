/*
 * Shows the crawl as a collapsible tree on the shared tree page, with crawl-map data from
 * CrawlMapJsonGenerator capped at 10000 nodes. Non-indexable pages are included when the
 * configuration says so. The static open methods go through openVis with a factory, the
 * constructor gives the base panel the page path and a configuration supplier, and the page calls
 * back through the bridge interface to open URLs. The heading is the encoded URL of the first
 * visible node. A node-label drop-down is added before the base tree controls, and it writes to
 * both the configuration and the live chart.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.TreeCrawlMapVisConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class TreeCrawlMapVis
        extends AbstractTreeVisualisationPanel<TreeCrawlMapVisConfiguration>
implements UrlVisJavaBridge {
   private static final Logger LOG = LogManager.getLogger(TreeCrawlMapVis.class);

   private static final String visId = UiStrings.getMenuVisualisationsCrawlTreeTitle();

   private TreeCrawlMapVis(Window parent,
                           ResultsManager resultsManager,
                           SpiderTheme theme) {
      // Uses the same tree page as TreeDirectoryVis. The two differ only in the data type set by
      // applyDataType and getInitScript.
      super(parent,
            visId,
            "/visualisations/tree_graph/vis.html",
            resultsManager,
            () -> new TreeCrawlMapVisConfiguration(theme));
   }

   public static void open(Window parent,
                           ResultsManager resultsManager,
                           SpiderTheme theme) {
      // A factory is passed, so the panel is built only if openVis calls it.
      openVis(visId, () -> new TreeCrawlMapVis(parent,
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
              () -> new TreeCrawlMapVis(parent,
                                                      resultsManager,
                                                      theme));
   }

   @Override
   public void jsToJavaOpenInBrowser(String url) {
      // Called from page script, then handed to the JavaFX application thread through
      // Platform.runLater.
      Platform.runLater(() -> openInBrowser(url));
   }

   @Override
   protected List<ConfigRow<TreeCrawlMapVisConfiguration>> createControls() {
      List<ConfigRow<TreeCrawlMapVisConfiguration>> extraConfigs = new ArrayList<>();
      extraConfigs.add(createNodeLabelControl(getConfiguration()));
      // ListUtils.union puts the node-label row first, followed by the base panel's rows.
      return ListUtils.union(extraConfigs, super.createControls());
   }

   @Override
   protected void applyDataType() {
      // Unlike the directory tree, this sets only the data type and has no legend to update.
      style.setVisDataType(VisDataType.CRAWL_MAP);
   }

   @Override
   protected String getExtraHelpHtml() {
      return "This graph is similar to the "
              + ForceDirectedCrawlDiagram.crawlMapTitle
              + " and shows how the SEO Spider performed the crawl"
              + " but in a tree view. You can choose to collapse or expand nodes"
              + " to focus in on certain areas of the crawl. </br></br>The maximum"
              + " number of nodes that can be displayed is 10000 and the maximum"
              + " crawl depth is 100. You can however right click and select focus"
              + " on any truncated nodes. </br></br><strong>Note</strong> that for"
              + " larger crawls the tree can get quite wide and it may be better to"
              + " use the "
              + ForceDirectedCrawlDiagram.crawlMapTitle
              + " graph in these cases.";
   }

   @Override
   protected void loadData(ContentRequest contentRequest,
                           String url,
                           RateLimitedMessageForwarder<Progress> progress,
                           WasCancelledChecker wasCancelledChecker,
                           Consumer<CrawlMapResult> resultsCallback) {
      // The configuration's boolean becomes the generator's YES or NO value. Data is read from
      // resultsManager, and the contentRequest argument is not passed on.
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
      // Looks for the first visible node from index 0 and uses its encoded URL. If there is none
      // the result is null, not an empty string.
      return VisNodes.findNextVisible(0, nodes)
              .map(PageData::getEncodedUrl)
              .orElse(null);
   }

   @Override
   protected String getInitScript() {
      // Must name the same data type as applyDataType so the page starts in crawl-map mode.
      return "chart.visDataType('" + VisDataType.CRAWL_MAP + "');";
   }

   private void openInBrowser(String url) {
      LOG.info("open in browser {}", url);
      BrowserOpener.open(url);
   }

   private ConfigRow<TreeCrawlMapVisConfiguration> createNodeLabelControl(TreeCrawlMapVisConfiguration configuration) {
      // Every NodeLabel value is offered, and the starting selection comes from the configuration.
      DropDown<NodeLabel> dropDown = new DropDown<>(Arrays.asList(NodeLabel.values()));
      dropDown.setSelectedItem(configuration.getNodeLabel());
      // A change is logged, stored in the configuration and sent to the chart at once, so no
      // redraw is needed to see it.
      dropDown.setOnAction(action -> {
         UserEventLogger.logUserClick("nodeLabel " + action);
         configuration.setNodeLabel(action);
         style.setNodeLabel(action);
      });
      // This local list is only the row's widgets. It is separate from the inherited nodes field
      // that getHeading reads.
      List<Node> nodes = Arrays.asList(new Label("Node Label"),
                                       dropDown.getNode());
      // The refresh callback moves only the drop-down to the new configuration's label and sends
      // nothing to the chart.
      return new ConfigRow<>(nodes,
                                             c -> dropDown.setSelectedItem(c.getNodeLabel()));
   }
}

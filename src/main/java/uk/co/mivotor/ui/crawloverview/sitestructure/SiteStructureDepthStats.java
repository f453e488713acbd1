/*
 * Builds a panel that shows the crawl depth distribution as either a chart or a table, switched by
 * a dropdown in a toolbar. In CRAWL_DIFF mode both views use diff sources built from the crawl
 * results; in other modes they read depth data from the CRAWL storage through suppliers. The
 * export button appears only in table view and follows whether the table is empty. It sits inside
 * a wrapper that package callers disable or enable separately.
 */
package uk.co.mivotor.ui.crawloverview.sitestructure;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.CrawlResults;
import seo.spider.results.CrawlStorageType;
import seo.spider.ui.ExportDialog;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.ui.crawloverview.DepthChartModel;
import uk.co.mivotor.ui.crawloverview.DepthChartSource;
import uk.co.mivotor.ui.crawloverview.DepthTableModel;
import uk.co.mivotor.ui.crawloverview.DepthTableSource;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.Translatable;

public class SiteStructureDepthStats
{
   private final DepthTableModel depthTableModel;
   private final DepthChartModel depthChartModel;
   private final Region content;
   private final Label titleLabel = new Label();
   /**
    * Disabling this wrapper disables the button inside without touching the button's own disabled
    * flag, so the empty-table rule and disableExport/enableExport don't overwrite each other.
    */
   private Node exportWrapper;
   private Button exportButton;

   public SiteStructureDepthStats(SpiderMode mode, CrawlResults crawlResults)
   {
      // The table model must exist before createExportButton runs, because that method listens to
      // its row count; buildView runs last because it uses every other field.
      depthTableModel = createTableModel(mode, crawlResults);
      depthChartModel = new DepthChartModel(null,
         createChartModel(mode, crawlResults),
         this::formatDepth);
      exportButton = createExportButton(crawlResults);
      exportWrapper = new StackPane(exportButton);
      titleLabel.setFont(new Font(16));
      content = buildView();
   }

   public Node getContent()
   {
      return content;
   }

   public void refresh()
   {
      // Only the table model is refreshed here; refreshAll reloads it and also refreshes the
      // chart.
      depthTableModel.refresh();
   }

   void disableExport()
   {
      exportWrapper.setDisable(true);
   }

   void enableExport()
   {
      exportWrapper.setDisable(false);
   }

   public void refreshAll()
   {
      depthTableModel.reload();
      depthChartModel.refresh();
   }

   private Region buildView()
   {
      BorderPane pane = new BorderPane();
      pane.setMinHeight(0);
      DropDown<View> dropDown = new DropDown<>(List.of(View.values()), View::getLocalizedName);
      dropDown.setId("site_structure_view_dropdown_id");
      dropDown.setOnAction(v ->
      {
         // Chart view shows the title and hides the export button; table view clears the title and
         // shows the button, since export uses the table's columns.
         switch (v)
         {
            case CHART:
               titleLabel.setText(Localisation.get("overviewpanel.depth_stats.title"));
               pane.setCenter(depthChartModel.getNode());
               exportButton.setVisible(false);
               break;
            case TABLE:
               titleLabel.setText("");
               pane.setCenter(depthTableModel.getNode());
               exportButton.setVisible(true);
               break;
            default:
               // Reached only if a View constant is added without a case here.
               throw new IllegalStateException("Unexpected view type: " + v);
         }
      });
      dropDown.setSelectedItem(View.CHART);

      ToolBar toolbar = new ToolBar();
      // The two glues place the title between the export control on the left and the view selector
      // on the right.
      toolbar.getItems().addAll(
         exportWrapper,
         Padding.createHorizontalGlue(),
         titleLabel,
         Padding.createHorizontalGlue(),
         new Label(Localisation.get("overviewpanel.depth_stats.view")),
         dropDown.getNode());
      pane.setTop(toolbar);
      return pane;
   }

   private Button createExportButton(CrawlResults crawlResults)
   {
      Button button = new ButtonBuilder()
         .text(Localisation.get("button.export"))
         .tooltip(Localisation.get("button.export.tooltip"))
         .id("site_structure_depth_stats_export_button")
         .graphic(FontAwesome.Glyph.UPLOAD)
         .disabled()
         .eventHandler((Callback) () -> exportDepthStats(crawlResults))
         .build();

      // Each row-count change re-checks the button and disables it while the table is empty;
      // before the first change it keeps the disabled state set by the builder.
      depthTableModel.getRowCountProperty().addListener(
         (ChangeListener<? super Number>) (observable, oldValue, newValue) -> button.setDisable(depthTableModel.isEmpty()));

      return button;
   }

   private void exportDepthStats(CrawlResults crawlResults)
   {
      // The panel must be attached to a scene, because the dialog's owner window comes from it.
      ExportDialog exportDialog = new ExportDialog(content.getScene().getWindow(), crawlResults);
      final String crawl_depth =
         Localisation.get("overviewpanel.site_structure.column.crawl_depth");
      // The same localised crawl depth label is passed for all three string arguments.
      exportDialog.export(CrawlStorageType.CRAWL, crawl_depth, crawl_depth, crawl_depth,
         depthTableModel.getExportColumns());
   }

   /**
    * Used as the chart's label formatter; any depth other than 10, e.g. 3, is shown as the plain
    * number.
    */
   private String formatDepth(int depth)
   {
      // depth 10 is labelled "10+"
      return depth + (depth == 10 ? "+" : "");
   }

   private DepthChartSource createChartModel(SpiderMode mode, CrawlResults crawlResults)
   {
      DepthChartSource source = null;
      if (mode == SpiderMode.CRAWL_DIFF)
      {
         source = new DiffDepthChartSource(crawlResults);
      }
      else
      {
         // The supplier defers reading the CRAWL storage until the source calls it, so each call
         // sees the storage's current depths.
         source = new CrawlDepthChartSource(
            () -> crawlResults.getStorage(CrawlStorageType.CRAWL).getDepthData().getDepths());
      }
      return source;
   }

   private DepthTableModel createTableModel(SpiderMode mode, CrawlResults crawlResults)
   {
      DepthTableSource source = null;
      if (mode == SpiderMode.CRAWL_DIFF)
      {
         source = new DiffDepthTableSource(crawlResults);
      }
      else
      {
         source = new CrawlDepthTableSource(
            () -> crawlResults.getStorage(CrawlStorageType.CRAWL).getDepthData());
      }
      return source;
   }

   public enum View implements Translatable
   {
      /**
       * Labels are localised once, when the enum is first loaded.
       */
      CHART(Localisation.get("overviewpanel.depth_stats.view.chart")),
      TABLE(Localisation.get("overviewpanel.depth_stats.view.table"));

      private final String mUserFacingString;

      View(String userFacingString)
      {
         mUserFacingString = userFacingString;
      }

      @Override
      public String getLocalizedName()
      {
         return mUserFacingString;
      }

      @Override
      public String getDevName()
      {
         return this.name();
      }
   }
}

/*
 * Shows crawl depth statistics as either a bar chart or a table, switched with a dropdown in a
 * toolbar; the chart is selected first. Both views read from ResultsManager through suppliers, so
 * refresh picks up the latest stats: the table refreshes, and the chart rewrites its bars in
 * place. refreshTable only clears the table, despite its name.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.Translatable;

public class SiteStructureDepthStats {
    private final DepthTable depthTable;
    private final StatsBarChart depthChart;
    private final Region view;

    public SiteStructureDepthStats(ResultsManager results) {
        // The method reference runs again on every read, so the table is not tied to one stats
        // snapshot.
        this.depthTable = new DepthTable(results::getStats);
        // The chart is titled Crawl Depth, and formatDepth turns each bar index into its axis
        // label.
        this.depthChart = new StatsBarChart("Crawl Depth", new DepthCategoryModel(() -> results.getStats().getDepthStats()),
                this::formatDepth);
        view = buildView();
    }

    public Node getNode() {
        return view;
    }

    public void refreshTable() {
        depthTable.clear();
    }

    public void refresh() {
        depthTable.refresh();
        depthChart.updateValues();
    }

    private Region buildView() {
        BorderPane container = new BorderPane();
        ToolBar top = new ToolBar();
        top.getItems().add(Padding.createHorizontalGlue());
        DropDown<View> viewSelection = new DropDown<>(List.of(View.values()), Translatable::getLocalizedName);
        viewSelection.setOnAction(selection -> {
            // Selecting an option swaps the centre of the border pane; the default branch is
            // reached only by a View constant that has no case here.
            switch (selection) {
                case CHART:
                    container.setCenter(depthChart.getNode());
                    break;
                case TABLE:
                    container.setCenter(depthTable.getNode());
                    break;
                default:
                    throw new IllegalStateException("Unexpected view type: " + selection);
            }
        });
        viewSelection.setSelectedItem(View.CHART);
        // Glue added first pushes the label and dropdown to the right-hand end of the toolbar.
        top.getItems().addAll(new Label("View:"),
                viewSelection.getNode());
        container.setTop(top);
        return container;
    }

    private String formatDepth(int depth) {
        // Index 10 is the last bucket and is labelled "10+", e.g. 3 gives "3" and 10 gives "10+".
        return depth + (depth == 10 ? "+" : "");
    }

    enum View implements Translatable {
        CHART("Chart"),
        TABLE("Table");

        private final String mUserFacingString;

        View(String userFacingString) {
            mUserFacingString = userFacingString;
        }

        @Override
        public String getLocalizedName() {
            return mUserFacingString;
        }
    }
}

/*
 * Builds the sitemap dialog's priority pane: a checkbox for the priority tag and a grid with one
 * spinner per crawl depth. create makes a short-lived instance that holds the config and the list
 * of nodes the checkbox governs. buildPane fills that list through addCrawlDepthGrid and then
 * applies the disabled state once. Checkbox changes write the config and re-apply that state, and
 * each spinner reports to a CrawlDepthListener built for its depth.
 */
package seo.spider.configwindows.sitemap;

import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * This class handles the pane that allows user to set the priority per crawl depth.
 */
class PriorityTab
{
    /**
     * Deepest depth with its own row; the loop includes it, so there are 6 rows (0 to 5) and only
     * the last label gets "+".
     */
    private static final int MAX_DEPTH = 5;

    private final SiteMapConfig config;
    /**
     * Holds two nodes per depth, a label and a spinner, all enabled or disabled together by
     * updateEnabledState.
     */
    private final List<Node> dependentNodes;

    private PriorityTab(final SiteMapConfig config)
    {
        this.config = config;
        this.dependentNodes = new LinkedList<>();
    }

    /**
     * Create Priority page/pane
     */
    public static Pane create(final SiteMapConfig config)
    {
        return new PriorityTab(config).buildPane();
    }

    private Pane buildPane()
    {
        final VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(10, 0, 0, 0));

        SiteMapConfigDialog.createCheckBoxInPane("Include <priority> tag", config.isIncludePriority(),
            "Will include the <priority> tag in the sitemap file if selected", vbox, checked -> {
                config.setIncludePriority(checked);
                updateEnabledState();
            });

        addCrawlDepthGrid(vbox);
        // Must run after addCrawlDepthGrid has filled dependentNodes. Without it, the rows start
        // enabled even when the config has the tag switched off.
        updateEnabledState();
        return vbox;
    }

    /**
     * One row per crawl depth 0 to 5; the last one stands for every deeper page too.
     */
    private void addCrawlDepthGrid(final VBox parent)
    {
        final GridPane crawlDepthGrid = new GridPane();
        crawlDepthGrid.setAlignment(Pos.CENTER_LEFT);
        crawlDepthGrid.setHgap(10.0);
        crawlDepthGrid.setVgap(10.0);

        for (int crawlDepth = 0; crawlDepth <= MAX_DEPTH; crawlDepth++)
        {
            final Label depthLabel = new Label("Crawl Depth " + crawlDepth + (crawlDepth == MAX_DEPTH ? "+" : ""));

            // A depth missing from the map shows 0.5 rather than failing.
            final Double current = config.getCrawlDepthToPriority().get(crawlDepth);
            // Values run from 0.0 to 1.0 in steps of 0.1.
            final Spinner<Double> prioritySpinner = new Spinner<>(0.0, 1.0, current == null ? 0.5 : current, 0.1);
            SpinnerUtils.makeDoubleEditable(prioritySpinner);
            prioritySpinner.valueProperty().addListener(new CrawlDepthListener(config, crawlDepth));

            dependentNodes.add(depthLabel);
            dependentNodes.add(prioritySpinner);
            crawlDepthGrid.addRow(crawlDepth, depthLabel, prioritySpinner);
        }

        SiteMapConfigDialog.addToPane(parent, crawlDepthGrid);
    }

    private void updateEnabledState()
    {
        for (Node node : dependentNodes)
        {
            // Reads the flag from the config on each call, so every node matches the current
            // setting.
            node.setDisable(!config.isIncludePriority());
        }
    }
}

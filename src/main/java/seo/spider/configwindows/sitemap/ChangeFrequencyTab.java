/*
 * Builds the sitemap Change Frequency pane: an include checkbox, a mode dropdown and a grid of six
 * rows pairing crawl depths 0 to 5 with a frequency dropdown. Every edit is written straight into
 * SiteMapConfig. Nodes are kept in two lists so updateEnabledState can recompute which are
 * disabled from the include flag and the selected mode. buildPane must add all controls before the
 * first updateEnabledState call, because that method only touches nodes already in the lists.
 */
package seo.spider.configwindows.sitemap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.sitemap.SiteMapConfig.ChangeFrequencyMode;
import seo.spider.sitemap.SiteMapConstants.ChangeFrequency;

import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * This class handles the pane that allows user to set the change frequency.
 */
class ChangeFrequencyTab
{
    private final SiteMapConfig config;
    /**
     * Nodes greyed out whenever the changefreq tag is excluded; only the mode dropdown is added
     * here.
     */
    private final List<Node> dependentNodes;
    /**
     * Labels and frequency dropdowns of the six depth rows, enabled only in crawl-depth mode with
     * the tag included.
     */
    private final List<Node> crawlDepthNodes;
    /**
     * Maps each depth from 0 to 5 to its dropdown, so one change can resave all depths.
     */
    private final Map<Integer, DropDown<ChangeFrequency>> frequencyDropDowns;
    private final DropDown<ChangeFrequencyMode> modeDropDown;

    /**
     * Constructor
     */
    private ChangeFrequencyTab(final SiteMapConfig config)
    {
        this.config = config;
        this.dependentNodes = new LinkedList<>();
        this.crawlDepthNodes = new LinkedList<>();
        this.frequencyDropDowns = new HashMap<>();
        // Built in the constructor so updateEnabledState can read its selection even before
        // addModeDropDown places it.
        this.modeDropDown = new DropDown<>(Arrays.asList(ChangeFrequencyMode.values()), Translatable::getLocalizedName);
    }

    /**
     * Create Change Frequency page/pane
     */
    public static Pane create(final SiteMapConfig config)
    {
        return new ChangeFrequencyTab(config).buildPane();
    }

    /**
     * Build change frequency pane
     */
    private Pane buildPane()
    {
        final VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(10, 0, 0, 0));
        addControls(vbox);
        // Sets the starting disabled state once the node lists are full.
        updateEnabledState();
        return vbox;
    }

    /**
     * Add controls to pane
     */
    private void addControls(VBox parent)
    {
        SiteMapConfigDialog.createCheckBoxInPane("Include <changefreq> tag", config.isIncludeChangeFrequency(),
            "Will include the <changefreq> tag in the sitemap file if selected", parent, checked -> {
                    config.setIncludeChangeFrequency(checked);
                    // Rechecks both node lists, since excluding the tag also disables the depth
                    // rows.
                    updateEnabledState();
                });

        addModeDropDown(parent);
        addCrawlDepthGrid(parent);
    }

    /**
     * Add Mode dropdown
     */
    private void addModeDropDown(final VBox parent)
    {
        modeDropDown.setSelectedItem(config.getChangeFrequencyMode());
        modeDropDown.setTooltip("Either specify Change Frequency manually based on crawl depth, or have it derived "
            + "based on urls Last-Modified header");
        modeDropDown.setOnAction(mode -> {
            // Stores the dropdown's current selection; updateEnabledState also reads the mode from
            // the dropdown, not from config.
            config.setChangeFrequencyMode(modeDropDown.getSelectedItem());
            updateEnabledState();
        });
        SiteMapConfigDialog.addToPane(parent, modeDropDown.getNode());
        // Registered so it greys out when the tag is excluded.
        dependentNodes.add(modeDropDown.getNode());
    }

    /**
     * Create crawl depth label
     */
    private Label createCrawlDepthLabel(int depth)
    {
        Label label = new Label("Crawl Depth " + depth);

        // add '+' if last depth
        if (depth == 5)
        {
            // 5 must equal the last depth of the loop in addCrawlDepthGrid; that row reads "Crawl
            // Depth 5+".
            label.setText(label.getText() + "+");
        }
        crawlDepthNodes.add(label);
        return label;
    }

    /**
     * Create frequency drop down for selected crawl depth
     */
    private DropDown<ChangeFrequency> createFrequencyDropDown(int depth)
    {
        // A depth with no entry in the config map gives null, which is passed as is to
        // setSelectedItem.
        final ChangeFrequency selectedFrequency = config.getCrawlDepthToChangeFrequency().get(depth);
        DropDown<ChangeFrequency> frequencyDropDown =
            new DropDown<>(Arrays.asList(ChangeFrequency.values()), Translatable::getLocalizedName);
        frequencyDropDown.setSelectedItem(selectedFrequency);

        frequencyDropDown.setOnAction((item) -> {
            // Any single change rewrites the selection of every depth, not only the edited one.
            saveFrequencies();
        });

        // store in map to lookup onchange
        frequencyDropDowns.put(depth, frequencyDropDown);

        crawlDepthNodes.add(frequencyDropDown.getNode());

        return frequencyDropDown;
    }

    /**
     * Add crawl depth grid
     */
    private void addCrawlDepthGrid(final VBox parent)
    {
        GridPane crawlDepthGrid = new GridPane();
        crawlDepthGrid.setAlignment(Pos.CENTER_LEFT);
        crawlDepthGrid.setHgap(10.0);
        crawlDepthGrid.setVgap(10.0);

        // Create a row of crawl depth label and change frequency for each depth
        for (int crawlDepth = 0; crawlDepth <= 5; crawlDepth++)
        {
            // Create crawl depth labels 0-5
            Label depth = createCrawlDepthLabel(crawlDepth);

            // Now create change frequency for corresponding depth
            DropDown<ChangeFrequency> frequencyDropDown = createFrequencyDropDown(crawlDepth);

            // The grid row index equals the crawl depth, so row 0 is depth 0.
            crawlDepthGrid.addRow(crawlDepth, depth, frequencyDropDown.getNode());
        }

        SiteMapConfigDialog.addToPane(parent, crawlDepthGrid);
    }

    /**
     * Set enabled nodes.
     */
    private void updateEnabledState()
    {
        // update enabled nodes
        for (Node node : dependentNodes)
        {
            // The include flag is read from config, which the checkbox callback has just updated.
            node.setDisable(!config.isIncludeChangeFrequency());
        }

        // disable crawl depth controls if using last modified
        boolean crawlDepthModeActive = modeDropDown.getSelectedItem() == ChangeFrequencyMode.CRAWL_DEPTH && config.isIncludeChangeFrequency();
        // Example: with the tag included but the mode not CRAWL_DEPTH, the mode dropdown stays
        // enabled and all six rows are disabled; with the tag excluded, everything is disabled
        // whatever the mode.
        for (Node node : crawlDepthNodes)
        {
            node.setDisable(!crawlDepthModeActive);
        }
    }

    /**
     * Save selected frequencies.
     */
    private void saveFrequencies()
    {
        for (Map.Entry<Integer, DropDown<ChangeFrequency>> entry : frequencyDropDowns.entrySet())
        {
            Integer key = entry.getKey();
            ChangeFrequency value = entry.getValue().getSelectedItem();
            // Puts each depth's selection into the map the config returns, replacing any earlier
            // value for that key.
            config.getCrawlDepthToChangeFrequency().put(key, value);
        }
    }
}

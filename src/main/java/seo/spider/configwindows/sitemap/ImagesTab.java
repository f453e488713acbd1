/*
 * Builds the sitemap Images pane as a grid: an Include Images checkbox in pages mode only, an
 * include-noindex checkbox, a relevant-images row with an inlink limit spinner, and a CDN regex
 * text area. Every control writes its changes straight into SiteMapConfig. Nodes collected in a
 * list are disabled whenever image inclusion is off, and the spinner also needs the only-relevant
 * flag. updateEnabledState dereferences the spinner, so it may only run after addInlinksRow has
 * created it.
 */
package seo.spider.configwindows.sitemap;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.configwindows.RegexListFormatter;
import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.string.RegexUtils;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.ValidatedTextArea;
import uk.co.mivotor.utils.ui.components.ValidatedTextInput.IndicatorPosition;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

class ImagesTab {
    private final SiteMapConfig config;
    /**
     * Decides whether the Include Images checkbox is shown.
     */
    private final SiteMapConfigDialog.Mode mode;
    /**
     * Controls disabled whenever image inclusion is off; the Include Images checkbox is left out
     * so it can be ticked again.
     */
    private final List<Node> nodes;
    /**
     * Null until addInlinksRow runs.
     */
    private Spinner<Integer> inlinksSpinner;


    /**
     * Constructor
     */
    private ImagesTab(SiteMapConfig config, SiteMapConfigDialog.Mode mode) {
        this.config = config;
        this.mode = mode;
        this.nodes = new LinkedList<>();
    }

    /**
     * Create Image Tab page/pane
     */
    public static Pane create(SiteMapConfig config, SiteMapConfigDialog.Mode mode) {


        return new ImagesTab(config, mode).buildPane();
    }

    /**
     * Build Image tab pane
     */
    private Pane buildPane() {
        // Counts grid rows so an optional row shifts the rest: in PAGES mode the rows are 0
        // include, 1 noindex, 2 inlinks and 3 CDN; in IMAGES mode noindex starts at 0 and CDN ends
        // at 2.
        int row = 0;

        // add grid panel for binding controls together
        final GridPane inlinksPanel = new GridPane();
        inlinksPanel.setPadding(new Insets(10, 0, 0, 0));
        inlinksPanel.setHgap(10.0);
        inlinksPanel.setVgap(10.0);
        inlinksPanel.setAlignment(Pos.CENTER_LEFT);

        if (mode == SiteMapConfigDialog.Mode.PAGES) {
            CheckBox cbIncludeImages = SiteMapConfigDialog.createCheckBox("Include Images", config.isIncludeImages(),
                    "Will include <image:image> elements for urls with images.", checked -> {
                        config.setIncludeImages(checked);
                        updateEnabledState();
                    });
            // Not added to nodes, so unticking it does not disable the checkbox itself.
            inlinksPanel.addRow(row++, cbIncludeImages);
        }

        //Include noindex (non-mode dependent)
        CheckBox cbIncludeNoIndex = SiteMapConfigDialog.createCheckBox("Include Noindex Images", config.isIncludeNoindexImages(), "Will include images marked as Noindex", checked -> {
            config.setIncludeNoindexImages(checked);
            updateEnabledState();
        });

        inlinksPanel.addRow(row++, cbIncludeNoIndex);
        nodes.add(cbIncludeNoIndex);

        // create inlinks row
        addInlinksRow(inlinksPanel, row++);
        // create cdn row
        addCdnRow(inlinksPanel, row);


        // Runs after addInlinksRow, since this method needs inlinksSpinner to be set.
        updateEnabledState();

        return new VBox(inlinksPanel);
    }

    /**
     * Enable appropriate controls
     */
    private void updateEnabledState() {
        // update enabled nodes
        for (Node node : nodes) {
            node.setDisable(!config.isIncludeImages());
        }

        // disable inlinks spinner unless only relevant images are included
        boolean onlyIncludeRelevant = config.isIncludeImages() && config.isIncludeOnlyRelevantImages();
        // Overrides what the loop above set for the spinner, which is also in nodes. Example: with
        // images on but only-relevant off, the checkbox stays enabled and the spinner is disabled.
        inlinksSpinner.setDisable(!onlyIncludeRelevant);
    }

    /**
     * Add 'Only include relevant images.
     */
    private void addInlinksRow(GridPane pane, int row) {

        CheckBox cbOnlyIncludeRelevant = SiteMapConfigDialog.createCheckBox("Include only relevant Images with up to",
                config.isIncludeOnlyRelevantImages(), "Images linked to more than 'X' times via src attribute in image elements will " +
                        "not be included. See IMG Inlinks on the Images tab to see totals.", checked -> {
                    config.setIncludeOnlyRelevantImages(checked);
                    updateEnabledState();
                });


        // The limit can run from 0 to 1,000,000 in steps of 1, starting from the stored value.
        inlinksSpinner = new Spinner<>(0, 1000000, config.getRelevantImagesInlinks(), 1);
        SpinnerUtils.makeIntegerEditable(inlinksSpinner);
        // An invalidation listener, so it reads the spinner's current value instead of taking it
        // as an argument.
        inlinksSpinner.valueProperty().addListener(observable -> config.setRelevantImagesInlinks(inlinksSpinner.getValue()));
        inlinksSpinner.setTooltip(ComponentFactory.createTooltip("Images linked to more than 'X' times via src attribute in image elements will " +
                "not be included. See IMG Inlinks on the Images tab to see totals."));
        Label inlinksLabel = new Label("inlinks");
        inlinksLabel.setTooltip(ComponentFactory.createTooltip("Images linked to more than 'X' times via src attribute in image elements will " +
                "not be included. See IMG Inlinks on the Images tab to see totals."));

        pane.addRow(row, cbOnlyIncludeRelevant, inlinksSpinner, inlinksLabel);
        nodes.add(cbOnlyIncludeRelevant);
        nodes.add(inlinksSpinner);
        nodes.add(inlinksLabel);

    }

    /**
     * Add CDN row
     */
    private void addCdnRow(GridPane pane, int row) {
        // add label
        Label label = new Label("Regex list of CDNs hosting images to be included");
        label.setTooltip(ComponentFactory.createTooltip("By default only internal images are included in the sitemap. Images on CDNs, that appear in the External tab, can be included by listing them here"));

        // create cdn text box
        ValidatedTextArea cdnListTextBox = new ValidatedTextArea(text -> this.validateCdnRegexes(text), IndicatorPosition.BOTTOM);
        // The stored regex list is shown as text; the listener below parses the text back on each
        // edit, whether or not validation passes.
        cdnListTextBox.setText(RegexListFormatter.format(config.getImageCDNRegexes()));

        // handle onchange
        cdnListTextBox.textProperty().addListener(observable -> config.setImageCDNRegexes(RegexListFormatter.parse(cdnListTextBox.getText())));

        cdnListTextBox.setTooltip(ComponentFactory.createTooltip("By default only internal images are included in the sitemap. Images on CDNs, that appear in the External tab, can be included by listing them here"));
        cdnListTextBox.setPrefHeight(70.0d);

        Node node = cdnListTextBox.getNode();

        // add to dependent nodes
        nodes.add(label);
        nodes.add(node);

        // bind together and add to pane
        final VBox vbox = new VBox(2);
        vbox.getChildren().add(label);
        vbox.getChildren().add(node);
        // Spans three columns so the CDN box sits under the checkbox, spinner and label of the row
        // above.
        pane.add(vbox, 0, row, 3, 1);
    }

    /**
     * Validate CDN regexes, one per line
     */
    private BooleanWithReason validateCdnRegexes(String text) {
        // Splits on any line break (\n, \r\n and others), trims each line and keeps blank lines as
        // empty strings; "a \r\n b" becomes ["a", "b"].
        List<String> list = Stream.of(text.split("\\R")).map(String::trim).collect(Collectors.toList());
        BooleanWithReason result = RegexUtils.validateRegexes(list);
        // Handed back to the ValidatedTextArea, which was given this method as its check.
        return result;
    }

}

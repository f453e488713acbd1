/*
 * Builds the "Preferences" pane of length and width thresholds in three bordered groups: page
 * title width, meta description width and other limits. The title and description groups each have
 * a pixel row and a character row, with Min and Max spinners side by side. Every spinner listener
 * writes straight into the watermark config. The owning CrawlSettings decides once, at build time,
 * whether the "Other" group is visible. The lock state captured in the constructor disables only
 * the image alt text row.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;

final class PageWidthsPane extends ScrollConfigPanel
{
    /**
     * Used only to ask whether the "Other" group should be shown.
     */
    private final CrawlSettings owner;
    private final SpiderFilterWatermarkConfig watermarkConfig;
    /**
     * Holds states.isLocked(). true means locked, and it is passed as the disabled flag in
     * createFourthOtherRow.
     */
    private final boolean enabled;

    PageWidthsPane(final SpiderConfig spiderConfig, final CrawlSettings parent, final UIStateCoordinator states)
    {
        super("Preferences", spiderConfig, states);
        owner = parent;
        watermarkConfig = spiderConfig.getFilterWatermarkConfig();
        // Read once at construction, so a later change in lock state is not reflected in an
        // already-built pane.
        enabled = states.isLocked();
    }

    @Override
    List<Node> createControls()
    {
        // Groups appear top to bottom in this order.
        return Arrays.asList(createTitleWidthGroup(), createMetaWidthGroup(), createOtherGroup());
    }

    private Node createTitleWidthGroup()
    {
        final Pane wrapper = new VBox(10);
        wrapper.getChildren().add(createTitleWidthPixelsPane());
        wrapper.getChildren().add(createTitleWidthCharsPane());
        // ControlsFX Borders wraps the VBox in a titled line border. buildAll returns the outer
        // node that is placed in the pane.
        return Borders.wrap(wrapper)
                      .lineBorder()
                      .title("Page Title Width")
                      .buildAll();
    }

    private Pane createTitleWidthPixelsPane()
    {
        // All Min/Max spinners here range from 0 to 10000 and are disabled when
        // isLicenceRequired() is true. Min and Max write their own settings independently, and
        // this pane does not compare them.
        final Pane minField = createLabeledSpinner("Min",
                                                   watermarkConfig.getTitleMinPixels(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setTitleMinPixels(newValue));
        // The id is set on the HBox that wraps the label and spinner, not on the spinner itself.
        minField.setId("preferences_min_page_title_width_pixels");
        final Pane maxField = createLabeledSpinner("Max",
                                                   watermarkConfig.getTitleMaxPixels(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setTitleMaxPixels(newValue));
        maxField.setId("preferences_max_page_title_width_pixels");
        // Min and Max sit side by side. createRow then puts the unit label ("Pixels") in front of
        // them.
        final Pane rowPane = createHBox(minField, maxField);
        return createRow(createLabel("Pixels"), rowPane);
    }

    private Pane createTitleWidthCharsPane()
    {
        // Same layout as the pixel row, bound to the title character limits.
        final Pane minField = createLabeledSpinner("Min",
                                                   watermarkConfig.getTitleMinCharacters(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setTitleMinCharacters(newValue));
        minField.setId("preferences_min_page_title_width_chars");
        final Pane maxField = createLabeledSpinner("Max",
                                                   watermarkConfig.getTitleMaxCharacters(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setTitleMaxCharacters(newValue));
        maxField.setId("preferences_max_page_title_width_chars");
        final Pane rowPane = createHBox(minField, maxField);
        return createRow(createLabel("Characters"), rowPane);
    }


    private Node createMetaWidthGroup()
    {
        final Pane wrapper = new VBox(10);
        wrapper.getChildren().add(createMetaWidthPixelsPane());
        wrapper.getChildren().add(createMetaWidthCharsPane());
        return Borders.wrap(wrapper)
                      .lineBorder()
                      .title("Meta Description Width")
                      .buildAll();
    }

    private Pane createMetaWidthPixelsPane()
    {
        // Meta description rows mirror the title rows but read and write the description settings.
        final Pane minField = createLabeledSpinner("Min",
                                                   watermarkConfig.getDescriptionMinPixels(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setDescriptionMinPixels(newValue));
        minField.setId("preferences_min_meta_description_width_pixels");
        final Pane maxField = createLabeledSpinner("Max",
                                                   watermarkConfig.getDescriptionMaxPixels(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setDescriptionMaxPixels(newValue));
        maxField.setId("preferences_max_meta_description_width_pixels");
        final Pane rowPane = createHBox(minField, maxField);
        return createRow(createLabel("Pixels"), rowPane);
    }

    private Pane createMetaWidthCharsPane()
    {
        // Character limits for the meta description, built with the same Min/Max layout.
        final Pane minField = createLabeledSpinner("Min",
                                                   watermarkConfig.getDescriptionMinCharacters(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setDescriptionMinCharacters(newValue));
        minField.setId("preferences_min_meta_description_width_chars");
        final Pane maxField = createLabeledSpinner("Max",
                                                   watermarkConfig.getDescriptionMaxCharacters(),
                                                   0,
                                                   10000,
                                                   (observable, previousValue, newValue) -> watermarkConfig.setDescriptionMaxCharacters(newValue));
        maxField.setId("preferences_max_meta_description_width_chars");
        final Pane rowPane = createHBox(minField, maxField);
        return createRow(createLabel("Characters"), rowPane);
    }

    private Node createOtherGroup()
    {
        final Pane wrapper = new VBox(10);
        wrapper.getChildren().add(createFirstOtherRow());
        wrapper.getChildren().add(createSecondOtherRow());
        wrapper.getChildren().add(createThirdOtherRow());
        wrapper.getChildren().add(createFourthOtherRow());
        wrapper.getChildren().add(createFifthOtherRow());
        // Rows are added in display order: URL, H1, H2, image alt text, image size, low content
        // word count.
        wrapper.getChildren().add(createLowContentWordCountRow());
        final Node retVal = Borders.wrap(wrapper).lineBorder().title("Other").buildAll();
        // setVisible only hides the group. A hidden JavaFX node stays managed, so it still takes
        // up layout space.
        retVal.setVisible(owner.showOtherPreferences());
        return retVal;
    }

    private Pane createFirstOtherRow()
    {
        // These single-spinner rows range from 0 to 10000, have no tooltip and are never disabled,
        // unlike the Min/Max spinners above.
        return createSpinnerRow(UiStrings.getConfigurationPreferencesMaxUrlChars(),
                                watermarkConfig.getUriMaxCharacters(),
                                0,
                                10000,
                                false,
                                "",
                                (observable, previousValue, newValue) -> watermarkConfig.setUriMaxCharacters(
                                        newValue));
    }

    private Pane createSecondOtherRow()
    {
        return createSpinnerRow(UiStrings.getConfigurationPreferencesMaxH1(),
                                watermarkConfig.getH1MaxCharacters(),
                                0,
                                10000,
                                false,
                                "",
                                (observable, previousValue, newValue) -> watermarkConfig.setH1MaxCharacters(newValue));
    }

    private Pane createThirdOtherRow()
    {
        return createSpinnerRow(UiStrings.getConfigurationPreferencesMaxH2(),
                                watermarkConfig.getH2MaxCharacters(),
                                0,
                                10000,
                                false,
                                "",
                                (observable, previousValue, newValue) -> watermarkConfig.setH2MaxCharacters(newValue));
    }

    private Pane createFourthOtherRow()
    {
        String toolTip = "";
        // The local copy shadows the field. When locked, the row is disabled and shows the locked
        // tooltip; otherwise the tooltip stays empty.
        boolean enabled = this.enabled;
        if(enabled)
        {
            toolTip = UiStrings.getMenuConfigurationLockedTooltip();
        }
        return createSpinnerRow(UiStrings.getConfigurationPreferencesMaxImageAltText(),
                                watermarkConfig.getImageAltTextMaxCharacters(),
                                0,
                                10000,
                                enabled,
                                toolTip,
                                (observable, previousValue, newValue) -> watermarkConfig.setImageAltTextMaxCharacters(
                                        newValue));
    }

    private Pane createFifthOtherRow()
    {
        // Stored and shown in kilobytes with no conversion, unlike the crawl page-size limit,
        // which converts from bytes.
        return createSpinnerRow(UiStrings.getConfigurationPreferencesMaxImageSizeKb(),
                                watermarkConfig.getImageMaxSizeKiloBytes(),
                                0,
                                10000,
                                false,
                                "",
                                (observable, previousValue, newValue) -> watermarkConfig.setImageMaxSizeKiloBytes(
                                        newValue));
    }

    private Pane createLowContentWordCountRow()
    {
        // The label is a literal string rather than a UiStrings lookup.
        return createSpinnerRow("Low Content Word Count",
                                watermarkConfig.getLowContentWordCount(),
                                0,
                                10000,
                                false,
                                "",
                                (observable, previousValue, newValue) -> watermarkConfig.setLowContentWordCount(newValue));
    }

    /**
     * Lays the given nodes out in a row with a spacing of 10.
     */
    private Pane createHBox(final Node... nodes)
    {
        final HBox row = new HBox(10);
        row.getChildren().addAll(nodes);
        return row;
    }

    private Pane createLabeledSpinner(final String labelText,
                                      final int currentValue,
                                      final int minimum,
                                      final int maximum,
                                      final ChangeListener<Integer> changeListener)
    {
        // labelText goes to the spinner and also to a separate visible Label. The spinner is
        // disabled when isLicenceRequired() is true and has no tooltip.
        final Spinner<Integer> spinner = createSpinner(labelText,
                                                       currentValue,
                                                       minimum,
                                                       maximum,
                                                       isLicenceRequired(),
                                                       "",
                                                       changeListener);
        setSpinnerWidth(spinner, 100);
        final Label label = createLabel(labelText);
        final HBox box = new HBox(10);
        box.getChildren().addAll(label, spinner);
        // Baseline alignment keeps the label text level with the spinner's text.
        box.setAlignment(Pos.BASELINE_LEFT);
        return box;
    }

    private void setSpinnerWidth(final Spinner<Integer> spinner, final int width)
    {
        // Only the maximum width is capped at 100, so the spinner can still shrink below it.
        spinner.setMaxWidth(width);
    }
}

/*
 * Config tab for choosing a dimension for each Google Analytics metric. It stacks an intro text
 * with a link above a dimension table and a reset button. The table edits the shared
 * SpiderGAConfig through each box's action handler. The reset button clears the user's choices in
 * the config first, then rebuilds the table rows from it, so the boxes show the defaults. The
 * table field is assigned during construction and only read later, by the button's handler.
 */
package seo.spider.configwindows.google.metrics;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.google.service.ConfigTab;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class DimensionsTab implements ConfigTab {

    private final SpiderGAConfig config;
    /**
     * Returned to the dialog. It wraps content so the dialog never touches the padded content pane
     * directly.
     */
    private final BorderPane root;
    private final BorderPane content;
    private DimensionTable table;

    DimensionsTab(SpiderGAConfig config) {
        this.config = config;
        this.content = createContentPane();
        content.setTop(createIntroText());
        // createTablePane must run before the reset button is used, since it assigns the table
        // field the button handler relies on.
        VBox vBox = new VBox(10, createTablePane(), createButtons());
        content.setCenter(vBox);
        root = new BorderPane(content);
    }

    @Override
    public BorderPane getContent() {
        return root;
    }

    @Override
    public String getTitle() {
        return "Dimensions";
    }

    @Override
    public String getDescription() {
        return "Select the url type dimension for each metric";
    }

    /**
     * Only the centre (table and button) is disabled, so the intro text and its link stay usable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        content.getCenter().setDisable(!enabled);
    }

    private BorderPane createContentPane() {
        BorderPane content = new BorderPane();
        content.setPadding(new Insets(10d, 0d, 0d, 0d));
        return content;
    }

    private Node createTablePane() {
        table = new DimensionTable(new DimensionMapping(config));
        TableView<DimensionRow> tableView = table.getView();
        VBox.setVgrow(tableView, Priority.ALWAYS);
        return tableView;
    }

    private TextFlow createIntroText() {
        return TextFlowUtils.createFromHtml("Select the dimension for each metric item. " +
                                            "You can find details of each dimension " +
                                            "<a href='https://developers.google" +
                                            ".com/analytics/devguides/reporting/core/dimsmets'>here</a>. ");
    }

    private Node createButtons() {
        Button resetButton = new ButtonBuilder()
            .text("Reset to Default")
            .graphic(FontAwesome.Glyph.UNDO)
            .eventHandler((Callback) () -> {
                // The config must be reset before the table is rebuilt, because resetFrom reads
                // the active dimensions from the config.
                config.resetUserSelectedDimensions();
                table.resetFrom(config);
            })
            .build();

        HBox buttons = new HBox(resetButton);
        buttons.setAlignment(Pos.CENTER_RIGHT);

        return buttons;
    }
}

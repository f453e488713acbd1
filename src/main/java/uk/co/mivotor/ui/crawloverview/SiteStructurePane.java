/*
 * Builds the site-structure view. A toolbar holds the level buttons and level label, an export
 * button and a column-view drop-down. The tree table sits below it, and a bottom bar shows the
 * maximum level. The export button, the drop-down and both level buttons start disabled. Listeners
 * on the table's level property enable them whenever that value is non-zero and disable them again
 * at zero. So none is usable until the tree reports some depth. reload and refresh only forward to
 * the table, and the owning tab decides when they run.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.TreeTableExportModel;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.Translatable;

class SiteStructurePane {
    private final SiteStructureTable table;
    private final Node content;

    SiteStructurePane(Window window, ContentRequest contentRequest,
                      DialogSaveLocations saveLocations, BooleanSupplier reloadOnFinish,
                      Consumer<List<String>> openInTreeViewHandler) {
        table = new SiteStructureTable(window, contentRequest,
                reloadOnFinish, openInTreeViewHandler);
        content = createPane(saveLocations);
    }

    Node getContent() {
        return content;
    }

    void reload() {
        table.reload();
    }

    void refresh() {
        table.refresh();
    }

    private BorderPane createPane(DialogSaveLocations saveLocations) {
        final BorderPane pane = new BorderPane();

        final DropDown<SiteStructureColumns> dropDown = createDropDown();
        // Shows 2 before any click. After a click, the text comes from the value returned by
        // increaseLevel or decreaseLevel, not from the level property.
        final Label levelLabel = new Label("Level: 2");

        // Decrease comes first so its left-pill style and the increase button's right-pill style
        // join into one pill-shaped pair.
        final HBox levelBox = new HBox(createDecreaseButton(levelLabel), createIncreaseButton(levelLabel));
        levelBox.setAlignment(Pos.CENTER);

        final ToolBar toolBar = new ToolBar();
        // The horizontal glue pushes the View label and drop-down to the right edge of the
        // toolbar.
        toolBar.getItems().addAll(levelBox, levelLabel,
                new Separator(Orientation.VERTICAL),
                createExportButton(saveLocations, dropDown),
                Padding.createHorizontalGlue(), new Label("View:"), dropDown.getNode());

        pane.setTop(toolBar);
        pane.setCenter(table.getTreeView());
        pane.setBottom(createMaxLevelBar());

        return pane;
    }

    private Button createExportButton(DialogSaveLocations saveLocations, DropDown<SiteStructureColumns> dropDown) {
        final Button button = new Button(UiStrings.getButtonExport(), FontAwesomeUtils.create(FontAwesome.Glyph.UPLOAD));
        button.setDisable(true);
        button.setOnAction(event -> exportData(saveLocations, dropDown));
        button.setTooltip(new Tooltip(UiStrings.getButtonExportTooltip()));
        button.setId("site_structure_export_button");

        // The button follows the depth value: a change from 0 to 3 enables it, and a change back
        // to 0 disables it again.
        table.levelProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> button.setDisable(newValue.intValue() == 0));
        return button;
    }

    private Node createMaxLevelBar() {

        final HBox bar = new HBox(5, Padding.createHorizontalGlue());
        bar.setPadding(new Insets(0,5,0,5));

        final Label maxLevelValueLabel = new Label("0");

        // Shows the raw maximum depth, so this label can differ from the level label when the user
        // has chosen a lower expansion level.
        table.levelProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> maxLevelValueLabel.setText(newValue.toString()));

        bar.getChildren().addAll(new Label("Max Level:"), maxLevelValueLabel);
        return bar;
    }

    private DropDown<SiteStructureColumns> createDropDown() {
        final DropDown<SiteStructureColumns> dropDown = new DropDown<>(Arrays.asList(SiteStructureColumns.values()),
                Translatable::getLocalizedName);

        // Posted with runLater, so it always runs after setOnAction below is registered. The first
        // INDEXABILITY selection can therefore reach table::setColumns.
        Platform.runLater(() -> dropDown.setSelectedItem(SiteStructureColumns.INDEXABILITY));
        dropDown.setOnAction(table::setColumns);

        dropDown.setDisable(true);

        table.levelProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> dropDown.setDisable(newValue.intValue() == 0));
        return dropDown;
    }

    private Button createIncreaseButton(Label levelLabel) {
        final Button button = ComponentFactory.createToolbarButton(FontAwesome.Glyph.PLUS_SQUARE_ALT, "Increase Level",
                event -> {
                    // increaseLevel returns the level after the attempt. At maximum depth this is
                    // the unchanged level, and that value is logged and shown.
                    final int level = table.increaseLevel();
                    UserEventLogger.logUserClick("increase SiteStructure Level to " + level);
                    setLevelText(levelLabel, level);
                });
        button.getStyleClass().add("right-pill");
        button.setDisable(true);
        table.levelProperty().addListener((ChangeListener<Number>)(observable, oldValue, newValue) -> button.setDisable(newValue.intValue() == 0));
        return button;
    }

    private Button createDecreaseButton(Label levelLabel) {
        final Button button = ComponentFactory.createToolbarButton(FontAwesome.Glyph.MINUS_SQUARE_ALT, "Decrease Level",
                event -> {
                    // Once the level is 0, decreaseLevel leaves it there and returns 0, so the
                    // label stays at "Level: 0".
                    final int level = table.decreaseLevel();
                    UserEventLogger.logUserClick("Decrease SiteStructure Level to " + level);
                    setLevelText(levelLabel, level);
                });
        button.getStyleClass().add("left-pill");
        button.setDisable(true);
        table.levelProperty().addListener((ChangeListener<Number>)(observable, oldValue, newValue) -> button.setDisable(newValue.intValue() == 0));
        return button;
    }

    private void exportData(DialogSaveLocations saveLocations, DropDown<SiteStructureColumns> dropDown) {
        // The selected view's localized name is passed for all three name arguments of the named
        // report. The data comes from the tree table wrapped in a TreeTableExportModel.
        final String title = dropDown.getSelectedItem().getLocalizedName();
        saveLocations.exportNamedReport(title, title, title,
                new TreeTableExportModel(table.getTreeView()));
    }

    private void setLevelText(Label levelLabel, int level) {
        levelLabel.setText("Level: " + level);
    }

}

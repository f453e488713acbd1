/*
 * Builds and shows the custom extraction settings window: a header, a list holding one
 * ExtractionRow per configured filter, and Add and Delete All buttons. Rows write their edits
 * straight into the shared SpiderCustomExtractionConfig, and every action that changes the filter
 * count edits that config first and then calls reloadRows to rebuild all rows from it.
 * createContent must run before applyChanges because it records the snapshot that applyChanges
 * compares against; show keeps that order by building the content before the dialog can close. The
 * callback given to show runs only when the final filters differ from that snapshot.
 */
package seo.spider.configwindows.customextraction;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.configwindows.cells.GraphicListCell;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.seoelements.CustomExtractionElement;
import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public final class CustomExtractionDialog extends LicensedConfigPanel {

    /**
     * Package-visible so that ExtractionRow logs through this same logger.
     */
    static final Logger log = LogManager.getLogger(CustomExtractionDialog.class.getName());

    /**
     * Package-visible because each ExtractionRow reaches the shared custom extraction config
     * through it, looking its filter up by index.
     */
    final SpiderConfig settings;

    private final ListView<ExtractionRow> rowView;

    /**
     * Sorted snapshot of the filters as they stood when the content was built; it stays null until
     * createContent runs.
     */
    private List<CustomExtractionInfo> initialInfos;

    private CustomExtractionDialog(final SpiderConfig settings, UIStateCoordinator uiStateCoordinator) {
        super(settings.isFullVersion(), uiStateCoordinator);

        this.rowView = createListView();
        this.settings = settings;
    }

    public static void show(final Window owner, final SpiderConfig settings, UIStateCoordinator uiStateCoordinator,
                            Callback callback) {
        final CustomExtractionDialog dialog = new CustomExtractionDialog(settings, uiStateCoordinator);


        Dialog.show(
                owner,
                "Custom Extraction",
                dialog.createContent(),
                t -> dialog.applyChanges(callback), new ButtonType[0]
        );
    }

    /**
     * Both lists are sorted by toString, so only a difference in content counts as a change, not
     * row order. For example, adding a filter and deleting it again before closing gives equal
     * lists, so the callback is not called.
     */
    private void applyChanges(Callback callback) {
        final List<CustomExtractionInfo> newInfos = collectInfos();

        final boolean changed = !initialInfos.equals(newInfos);

        if (changed) {
            log.info(() -> "Custom Extraction updated " + newInfos);
            callback.call();
        } else {
            log.info(() -> "No changes");
        }
    }

    /**
     * When no licence is required the licence label is shown; when one is required and active the
     * active-licence label is shown; when one is required but inactive neither label is added.
     */
    private VBox createHeader() {
        VBox header = new VBox(10);
        header.setPadding(new Insets(0, 0, 10, 0));

        if (!isLicenceRequired()) {
            header.getChildren().add(createLicenceLabel());
        } else if (isLicenceActive()) {
            header.getChildren().add(createActiveLicenceLabel());
        }

        header.getChildren().add(
            TextFlowUtils.createFromHtml(
                "Extract selected elements of internal HTML pages. See our <a href='" + ApplicationLinks.getCustomExtractionHelpUrl() + "'>User Guide</a> " +
                    "for examples. The results can be seen in the " + CustomExtractionElement.typeName + " Tab."
            )
        );
        return header;
    }

    /**
     * Builds a new CustomExtractionInfo from each row's current info, then sorts them by their
     * string form so that the position of a row in the list cannot affect the equality check in
     * applyChanges.
     */
    private List<CustomExtractionInfo> collectInfos() {
        final List<CustomExtractionInfo> result = rowView.getItems().stream()
                .map(row -> new CustomExtractionInfo(row.getInfo()))
                .collect(Collectors.toList());

        result.sort((a, b) -> a.toString().compareTo(b.toString()));
        return result;
    }

    private Node createContent() {
        // The rows must exist before the snapshot is taken, because collectInfos reads them rather
        // than the config.
        reloadRows();

        initialInfos = collectInfos();

        SpiderCustomExtractionConfig conf = settings.getCustomExtractionConfig();

        // 100 is the filter cap: with 100 filters Add starts disabled. The row copy buttons use
        // the same limit.
        Button addButton = new ButtonBuilder()
            .text(UiStrings.getConfigurationCustomAdd())
            .graphic(Glyph.PLUS)
            .eventHandler(() -> {
                conf.addDefaultFilter();
                reloadRows();
            })
            .id("configuration_custom_extraction_add").disabled(conf.getFilterCount() >= 100)
            .build();

        Button deleteAllButton = new ButtonBuilder().text(UiStrings.getConfigurationCustomDeleteAll())
            .graphic(Glyph.TRASH)
            .eventHandler(() -> {
                conf.clearFilters();
                reloadRows();
            })
            .id("configuration_custom_extraction_delete_all")
            .isDangerous()
            .disabled(rowView.getItems().isEmpty())
            .build();

        // This listener is attached after the first reloadRows, so the starting disabled states
        // come from the builders above. After that, every setAll in reloadRows recomputes both
        // buttons; for example, deleting the last row empties the list and disables Delete All.
        rowView.getItems().addListener((ListChangeListener<ExtractionRow>) c -> {
            addButton.setDisable(c.getList().size() >= 100);
            deleteAllButton.setDisable(c.getList().isEmpty());
        });

        HBox bottomBox = new ButtonRowBuilder().leftButtons(deleteAllButton)
                                               .rightButtons(addButton)
                                               .padding(new Insets(5))
                                               .useEmbeddedStyle()
                                               .withBorders()
                                               .build();

        BorderPane content = new BorderPane();
        content.setTop(createHeader());
        content.setCenter(new VBox(rowView, bottomBox));

        rowView.getStyleClass().addAll("sf-border", "config-row-list-view");
        VBox.setVgrow(rowView, Priority.ALWAYS);

        // Only the centre, which holds the list and the buttons, is disabled, so the header and
        // its User Guide link stay usable.
        content.getCenter().setDisable(!isEditable());

        return content;
    }

    private static ListView<ExtractionRow> createListView() {
        ListView<ExtractionRow> listView = new ListView<>();
        listView.setFixedCellSize(40);
        listView.setCellFactory(p -> new GraphicListCell<>());

        // Clear any selection as soon as it changes, so rows never stay selected.
        listView.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // runLater delays the clear until the current selection change has been delivered,
            // instead of changing the selection from inside its own listener.
            Platform.runLater(() -> listView.getSelectionModel().clearSelection());
        });

        listView.setPrefWidth(1050);
        listView.setId("configuration_custom_extraction_listview");

        listView.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Custom Extractors Configured", TextAlignment.CENTER));

        return listView;
    }

    /**
     * Rows hold only an index into the config, so after any add, duplicate, delete or clear every
     * row is rebuilt so that each one points at the filter now at its position.
     */
    void reloadRows() {
        SpiderCustomExtractionConfig conf = settings.getCustomExtractionConfig();
        final List<ExtractionRow> rows = new ArrayList<>();
        for (int i = 0; i < conf.getFilterCount(); i++) {
            rows.add(new ExtractionRow(this, i));
        }

        rowView.getItems().setAll(rows);
    }
}

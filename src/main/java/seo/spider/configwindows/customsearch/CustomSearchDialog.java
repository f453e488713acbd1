/*
 * Shows the custom search settings as a list of editable rows, one for each search in the spider
 * config's custom search config, with delete-all and add buttons underneath. show builds the panel
 * through buildContent, which loads the rows and snapshots the searches before any edit. Rows and
 * buttons then change the config directly and call reloadRows so the list matches it again. When
 * the dialog's button handler runs, commitChanges takes a second snapshot and calls the onOK
 * callback only if it differs from the first.
 */
package seo.spider.configwindows.customsearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.configwindows.cells.GraphicListCell;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.urls.ApplicationLinks;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public final class CustomSearchDialog extends LicensedConfigPanel {

    private static final Logger LOG = LogManager.getLogger(CustomSearchDialog.class);

    /**
     * Package-visible so each CustomSearchRow can reach the custom search config through its
     * owner.
     */
    final SpiderConfig spiderConfig;
    /**
     * Built by a static factory in the field initializer, so the list exists before the
     * constructor body runs.
     */
    private final ListView<CustomSearchRow> rowList = createRowList();
    /**
     * Set by buildContent and null until then, so commitChanges depends on buildContent having run
     * first.
     */
    private List<CustomSearchInfo> initialSearches;

    private CustomSearchDialog(
            final SpiderConfig spiderConfig,
            final UIStateCoordinator uiStateCoordinator) {
        super(spiderConfig.isFullVersion(), uiStateCoordinator);
        this.spiderConfig = spiderConfig;
    }

    public static void show(final Window parent, final SpiderConfig spiderConfig,
                            final UIStateCoordinator uiStateCoordinator, final Callback onOK) {
        final CustomSearchDialog customSearchDialog = new CustomSearchDialog(spiderConfig, uiStateCoordinator);
        // buildContent is evaluated as an argument here, so the initial snapshot exists before the
        // handler can ever call commitChanges.
        Dialog.show(parent, UiStrings.getConfigurationCustomSearchWindowTitle(), customSearchDialog.buildContent(),
                (buttonType) -> customSearchDialog.commitChanges(onOK));
    }

    /**
     * Edits have already been written into the config by the rows, so this discards nothing; it
     * only decides whether the caller is told through onOk.
     */
    private void commitChanges(final Callback onOk) {
        final List<CustomSearchInfo> searches = collectSearches();
        // Equality here depends on CustomSearchInfo.equals, applied element by element to the two
        // sorted lists.
        final boolean hasChanged = !initialSearches.equals(searches);
        if (hasChanged) {
            LOG.info(() -> "Custom Search updated " + searches);
            onOk.call();
        } else {
            LOG.info(() -> "No changes");
        }
    }

    /**
     * Builds a CustomSearchInfo from each row's search, in the current row order.
     */
    private List<CustomSearchInfo> collectSearches() {
        final List<CustomSearchInfo> searches = rowList.getItems()
                .stream()
                .map(row -> new CustomSearchInfo(row.getSearchInfo()))
                .collect(Collectors.toList());
        // Sorting by toString text makes the comparison independent of position, so two lists
        // holding the same searches in a different order still compare equal.
        searches.sort((left, right) -> left.toString().compareTo(right.toString()));
        return searches;
    }

    private Node buildContent() {
        // Rows are loaded before the snapshot so that the snapshot reflects what the config holds
        // when the dialog opens.
        reloadRows();
        initialSearches = collectSearches();
        final SpiderCustomSearchConfig customSearchConfig = spiderConfig.getCustomSearchConfig();
        final Button addSearchButton = new ButtonBuilder()
                .text(UiStrings.getConfigurationCustomAdd())
                .graphic(FontAwesome.Glyph.PLUS)
                .eventHandler(() -> {
                    customSearchConfig.addSearch();
                    reloadRows();
                })
                .id("configuration_custom_search_add")
                .build();
        // Caps the list at 100 searches: with 99 the button is enabled, and after one add the
        // listener below sees 100 rows and disables it.
        addSearchButton.setDisable(customSearchConfig.getSearchCount() >= 100);
        final Button deleteAllButton = new ButtonBuilder()
                .text(UiStrings.getConfigurationCustomDeleteAll())
                .graphic(FontAwesome.Glyph.TRASH)
                .eventHandler(() -> {
                    customSearchConfig.clearSearches();
                    reloadRows();
                })
                .id("configuration_custom_search_delete_all")
                .isDangerous()
                .build();
        deleteAllButton.setDisable(rowList.getItems().isEmpty());
        // Keeps both buttons in step with the row count after every reloadRows, because setAll
        // replaces the items in a single change.
        rowList.getItems().addListener((ListChangeListener<CustomSearchRow>) c -> {
            addSearchButton.setDisable(c.getList().size() >= 100);
            deleteAllButton.setDisable(c.getList().isEmpty());
        });

        final HBox buttonRow = new ButtonRowBuilder()
                .leftButtons(deleteAllButton)
                .rightButtons(addSearchButton)
                .padding(new Insets(5))
                .useEmbeddedStyle()
                .withBorders()
                .build();
        final BorderPane customSearchPane = new BorderPane();
        customSearchPane.setTop(buildHeader());
        customSearchPane.setCenter(new VBox(rowList, buttonRow));
        rowList.getStyleClass().addAll("sf-border", "config-row-list-view");
        VBox.setVgrow(rowList, Priority.ALWAYS);
        // When the panel is not editable, the list and the button row are disabled together; the
        // header stays active.
        customSearchPane.getCenter().setDisable(!isEditable());
        return customSearchPane;
    }

    private VBox buildHeader() {
        final VBox header = new VBox(10);
        header.setPadding(new Insets(0, 0, 10, 0));
        // Adds the plain licence label when no licence is required; otherwise it adds the
        // active-licence label only if the licence is active, and adds neither label if it is not.
        if (!isLicenceRequired()) {
            header.getChildren().add(createLicenceLabel());
        } else if (isLicenceActive()) {
            header.getChildren().add(createActiveLicenceLabel());
        }
        final Node helpText = TextFlowUtils.createFromHtml(UiStrings.getConfigurationCustomSearchHelp(CustomSearchElement.typeName, ApplicationLinks.getCustomSearchHelpUrl()));
        header.getChildren().add(helpText);
        return header;
    }

    // Rebuilds one row per configured search; also called by CustomSearchRow
    final void reloadRows() {
        // Rows address their search by position, so after any add, copy, delete or clear, every
        // row is rebuilt so that row i again refers to search i.
        final SpiderCustomSearchConfig customSearchConfig = spiderConfig.getCustomSearchConfig();
        final Collection<CustomSearchRow> newRows = new ArrayList<>();
        for (int i = 0; i < customSearchConfig.getSearchCount(); i++) {
            newRows.add(new CustomSearchRow(this, i));
        }
        rowList.getItems().setAll(newRows);
    }

    /**
     * Static because it is called from a field initializer, before the instance is fully built.
     */
    private static ListView<CustomSearchRow> createRowList() {
        final ListView<CustomSearchRow> rowList = new ListView<>();
        // A fixed cell height of 40 lets the list size its cells without measuring each row.
        rowList.setFixedCellSize(40);
        rowList.setCellFactory(cell -> new GraphicListCell<>());
        // The clearing is deferred with runLater so the selection model is not changed while it is
        // still notifying this listener.
        rowList.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) ->
                // Rows are never shown as selected: clear any selection straight away
                Platform.runLater(() -> rowList.getSelectionModel().clearSelection()));
        rowList.setPrefWidth(1050);
        rowList.setId("configuration_custom_search_list_view");
        rowList.setPlaceholder(PlaceholderUtils.createTextPlaceholder(
                UiStrings.getConfigurationCustomSearchPlaceholder(),
                TextAlignment.CENTER));
        return rowList;
    }
}

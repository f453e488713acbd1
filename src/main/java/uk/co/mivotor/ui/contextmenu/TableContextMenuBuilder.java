/*
 * Builds the context menu entries for a URL table, with one path for a single selected row and
 * another for several. Each path first turns table rows into UrlRecord objects through the
 * subclass hooks. It then adds items gated by the crawl settings: respider only when available,
 * export only when allowed, and visualisations only outside SERP mode. A single row gets copy,
 * open, respider, remove, export and third-party lookup items. Several rows get copy, open, bulk
 * respider and remove, plus an export menu built from the default tab names.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.stage.Window;

import seo.spider.spider.UglyUrls;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.MainWindow;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.ui.visualisations.VisNodes;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckBackLinksSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckIndexSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OpenInBrowserContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OpenRobotsContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OtherDomainsOnIpContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.SeparatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.SpeedSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;

public abstract class TableContextMenuBuilder<T> implements ContextMenuData<T> {

    /**
     * Shared UI state passed to the respider, remove and visualisation items.
     */
    private final MainWindow uiState;
    /**
     * Read on every menu build, so a settings change shows up on the next menu.
     */
    private final CrawlSettings preferences;
    private final DialogSaveLocations exporter;
    private final DetailsPanel exportProvider;
    /**
     * Owner window for the export progress dialogs.
     */
    protected final Window window;

    protected TableContextMenuBuilder(MainWindow uiState, CrawlSettings preferences, DialogSaveLocations exporter,
                                      Window window, DetailsPanel exportProvider) {
        this.uiState = uiState;
        this.preferences = preferences;
        this.exporter = exporter;
        this.window = window;
        this.exportProvider = exportProvider;
    }

    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(
            T selectedItem,
            TableCopyHandler copyhandler,
            TableSelectionModel<T> selectionModel,
            Callback updateUiCallback
    ) {
        List<ContextMenuItem> menuItems = new ArrayList<>();

        // The subclass may return null; in that case only the generic copy item is offered.
        final UrlRecord record = toDataRecord(selectedItem);
        if (record != null) {
            // When UglyUrls reports that the record needs an ugly URL, pretty and ugly variants
            // are offered; otherwise the table's own copy handler and a single encoded-URL open
            // are used.
            if (isUrlDisplayable(record)) {
                menuItems.add(new CopyUrlMenu(record));
                menuItems.add(new OpenUrlMenu(record));
            } else {
                // Back to standard copy / open options
                menuItems.add(new CopyContextMenuItem(copyhandler));
                menuItems.add(new OpenInBrowserContextMenuItem(Collections.singletonList(record.getEncodedUrl())));
            }

            // A one-element list lets the bulk respider and remove items handle a single row.
            final List<UrlRecord> records = Collections.singletonList(record);

            // Respider
            if (preferences.isRespiderAvailable()) {
                // Respider appears only when the settings report it available; remove is always
                // offered.
                menuItems.add(new RespiderMenuItem(records, uiState, updateUiCallback));
            }
            // Remove
            menuItems.add(new RemoveMenuItem(records, uiState, updateUiCallback));

            // Separator
            menuItems.add(new SeparatorContextMenuItem());

            // The single-row export includes the crawl path report for this record.
            if (preferences.isExportAvailable()) {

                // Export
                menuItems.add(new ExportMenu(exportProvider, exporter, window, record));
            }

            // Visualisations
            if (!preferences.getMode().equals(SpiderMode.SERP) && VisNodes.isVisibleNode(record)) { // Not available in SERP mode
                // Requires both a non-SERP mode and a record that VisNodes accepts; the menu
                // instance comes from the main window's tab pane.
                menuItems.add(new VisualisationsMenuItem(uiState.getTabPane().getVisualisationsMenu(), record));
            }

            // Retrieve from a third party
            menuItems.add(new CheckIndexSubContextMenu(record.getEncodedUrl()));

            // Retrieve from a third party
            menuItems.add(new CheckBackLinksSubContextMenu(record.getEncodedUrl()));

            // Validation
            menuItems.add(new ValidatorMenuItem(record.getEncodedUrl()));

            // History Lookup
            menuItems.add(new HistoryMenu(record.getEncodedUrl()));

            // Page Speed
            menuItems.add(new SpeedSubContextMenu(record.getEncodedUrl()));

            // Other Domains on IP
            menuItems.add(new OtherDomainsOnIpContextMenuItem(record.getEncodedUrl()));

            // The lookups and the robots item all take the encoded URL, not the pretty form.
            menuItems.add(new OpenRobotsContextMenuItem(record.getEncodedUrl()));

        } else {
            // Back to standard copy option
            menuItems.add(new CopyContextMenuItem(copyhandler));
        }

        // Items appear in the order they were added: for a record needing no ugly URL, with
        // respider and export off, the order is copy, open, remove, separator, visualisations if
        // allowed, then the lookups.
        return menuItems;

    }

    /**
     * Copy is added before any conversion, so it is present even with an empty selection.
     */
    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(
            List<T> selectedItems,
            TableCopyHandler copyhandler,
            TableSelectionModel<T> selectionModel,
            Callback updateUiCallback) {

        List<ContextMenuItem> menuItems = new ArrayList<>();

        // Copies
        menuItems.add(new CopyContextMenuItem(copyhandler));

        // Set back to full data record before proceeding with row mappings
        final List<UrlRecord> records = toDataRecords(selectedItems);

        // If the converted list is empty, the menu holds only the copy item.
        if (!records.isEmpty()) {

            // Add open in browser
            addOpenInBrowserMenu(menuItems, records);

            // Add bulk (Respider) if appropriate
            addOptionalBulkItem(menuItems, records, updateUiCallback);

            // Bulk (Remove)
            addBulkItem(menuItems, records, updateUiCallback);

            // Separator
            menuItems.add(new SeparatorContextMenuItem());

            // Export here uses the default tab names and no crawl path report, since no single
            // record applies.
            if (preferences.isExportAvailable()) {

                // Export
                menuItems.add(new ExportMenu(exportProvider, exporter, window));
            }

        }

        return menuItems;

    }

    /**
     * Opens every non-null record's encoded URL from one item.
     */
    private static void addOpenInBrowserMenu(Collection<ContextMenuItem> menuItems, List<UrlRecord> selectedItems) {
        menuItems.add(new OpenInBrowserContextMenuItem(toUrls(selectedItems)));
    }

    /**
     * Respider for the whole selection, shown only when the settings allow it.
     */
    private void addOptionalBulkItem(Collection<ContextMenuItem> menuItems, List<UrlRecord> selectedItems, Callback updateUiCallback) {

        if (preferences.isRespiderAvailable()) {
            menuItems.add(new RespiderMenuItem(selectedItems, uiState, updateUiCallback));
        }

    }

    /**
     * Remove is added unconditionally once the selection is non-empty.
     */
    private void addBulkItem(Collection<ContextMenuItem> menuItems, List<UrlRecord> selectedItems, Callback updateUiCallback) {
        menuItems.add(new RemoveMenuItem(selectedItems, uiState, updateUiCallback));
    }

    // Transforms the data row object to a real url object if appropriate
    protected abstract UrlRecord toDataRecord(T selectedItem);

    // Transforms the data row objects to real url objects if appropriate
    protected abstract List<UrlRecord> toDataRecords(List<T> selectedItems);

    /**
     * Returns UglyUrls.needsUglyUrl for the record; true selects the pretty/ugly submenus.
     */
    private boolean isUrlDisplayable(UrlRecord record) {
        return UglyUrls.needsUglyUrl(record);
    }

    /**
     * Null entries are dropped before encoded URLs are read: three records with one null give two
     * URLs.
     */
    private static List<String> toUrls(List<UrlRecord> selectedItems) {
        return selectedItems.stream()
                .filter(Objects::nonNull)
                .map(PageData::getEncodedUrl)
                .collect(Collectors.toList());
    }

}

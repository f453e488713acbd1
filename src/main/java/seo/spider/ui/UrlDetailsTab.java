/*
 * Shows a Name/Value table describing a single selected URL. Selecting a URL clears the table and
 * starts a UrlDetailsTask on a cancellable executor. That task hands its rows back to showValues
 * on the JavaFX thread, which fills the table and marks the tab as loaded. The loaded flag gates
 * exporting, and the same table view feeds both the exporter and the toolbar export action.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.TableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;
import uk.co.mivotor.utils.utils.CancellableExecutor;
import uk.co.mivotor.utils.utils.NameValue;
import uk.co.mivotor.utils.utils.StateCounter;

public class UrlDetailsTab implements DetailsTab {
    /**
     * Shared by every instance, because it is static; it is bumped each time any tab finishes
     * showing values.
     */
    public static final StateCounter updateCounter = new StateCounter();

    private static final Logger LOG = LogManager.getLogger(UrlDetailsTab.class);
    private static final String title = UiStrings.getDetailsTabUrlDetails();
    /**
     * These are the same two column definitions for every instance: Name, which can be searched by
     * default, and Value, with preferred widths of 250 and 1000.
     */
    private static final List<DetailsColumn<NameValue, String>> columns =
            Arrays.asList(
                    DetailsColumn.newBuilder("Name", 250, NameValue::getName)
                            .enableDefaultSearch().build(),
                    DetailsColumn.newBuilder("Value", 1000, NameValue::getValue).build());

    private final DetailsTable<NameValue> detailsTable;
    private final List<NameValue> rows;
    private final ReportExporter owner;
    private final CancellableExecutor executor = new CancellableExecutor("UrlDetailsTable");
    /**
     * This is false from the start of each setUrls call until showValues runs, and it is passed to
     * the exporter so that only a loaded table is offered for export.
     */
    private final BooleanProperty loaded = new SimpleBooleanProperty();

    public UrlDetailsTab(ReportExporter owner) {
        this.owner = owner;
        detailsTable = new DetailsTable<>((ContextMenuData) new CopyOnlyContextMenuData(), title);
        detailsTable.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        detailsTable.setColumns(columns);
        // Holds the list returned by getItems, so reset and showValues change the table's contents
        // by editing this list directly.
        rows = detailsTable.getItems();
    }

    @Override
    public void setUrls(List<UrlRecord> urls) {
        // Clears the previous URL's rows first, so an empty selection ends with an empty table and
        // the default message.
        reset();
        loaded.set(false);
        if (urls.size() == 1) {
            detailsTable.showSpinner(UiStrings.getDetailsTableUrlDetailsGetting());
            // The lambda builds a task that answers through showValues; only the first and only
            // URL in the list is used.
            executor.execute(() -> new UrlDetailsTask(this::showValues, urls));
        }
        else if (urls.size() > 1) {
            detailsTable.showMessage("Multiple URLs selected", TextAlignment.CENTER);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void loadAsync(Callback callback) {
        // Hands the callback to the executor's flush rather than loading anything here.
        executor.flush(callback);
    }

    @Override
    public void reset() {
        rows.clear();
        detailsTable.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
    }

    @Override
    public Node getContent() {
        // The status bar wrapper is applied first, then the toolbar wraps it; the toolbar adds the
        // export action and column preferences taken from the same details table.
        return detailsTable.getTableHandle()
                .decorate((UnaryOperator<TableWrapper<NameValue>>) StatusBarTableWrapper::new)
                .decorate((UnaryOperator<TableWrapper<NameValue>>) tw -> ToolbarTableWrapper.builder(tw)
                        .withExportAction(this::exportDetails)
                        .withColumnPrefs(detailsTable)
                        .build())
                .getNode();
    }

    @Override
    public Optional<Exporter> getExporter() {
        return Optional.of(Exporter.ofOptional(detailsTable.getView(), loaded));
    }

    @Override
    public boolean applyFilter(CrawlSettings filter) {
        return filter.isUrlDetailsEnabled();
    }

    /**
     * Called on the JavaFX thread through Platform.runLater in UrlDetailsTask. Restoring the
     * default message replaces the loading spinner.
     */
    private void showValues(List<NameValue> infoPairs) {
        rows.addAll(infoPairs);
        detailsTable.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        loaded.set(true);
        updateCounter.update();
        LOG.info(String.format("Displaying %d values on URL Details tab", infoPairs.size()));
    }

    private void exportDetails() {
        // Uses the tab title for the first three export arguments and exports the table view as it
        // is currently displayed.
        owner.exportNamedReport(title, title, title, detailsTable.getView());
    }
}

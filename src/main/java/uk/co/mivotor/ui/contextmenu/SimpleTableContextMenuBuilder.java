/*
 * Context menu builder for tables whose rows are already UrlRecord objects, so both row
 * conversions return their input unchanged.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;

import javafx.stage.Window;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.MainWindow;

import uk.co.mivotor.seospider.data.UrlRecord;

public class SimpleTableContextMenuBuilder extends TableContextMenuBuilder<UrlRecord> {

    public SimpleTableContextMenuBuilder(MainWindow uiState, CrawlSettings preferences, DialogSaveLocations exporter, Window window, DetailsPanel exportProvider) {
        super(uiState, preferences, exporter, window, exportProvider);
    }

    /**
     * A null row passes straight through, which makes the base class fall back to the plain copy
     * item.
     */
    @Override
    protected UrlRecord toDataRecord(UrlRecord selectedItem) {
        return selectedItem;
    }

    @Override
    protected List<UrlRecord> toDataRecords(List<UrlRecord> selectedItems) {
        return selectedItems;
    }

}

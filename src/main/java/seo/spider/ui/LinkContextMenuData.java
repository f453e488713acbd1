/*
 * Builds the context menu for image link rows. When a single cell is selected, the menu offers
 * four actions: copy the From URL, copy the To URL, and open either URL in the external browser.
 * Each action logs a user click before it acts. When several cells are selected, the menu offers
 * only the generic copy item bound to the table's copy handler.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.contextmenu.ExternalLinkMenuItem;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class LinkContextMenuData implements ContextMenuData<ImageLinkRow> {

    public List<ContextMenuItem> buildContextMenu(ImageLinkRow imageLink, TableCopyHandler tableCopyHandler, TableSelectionModel<ImageLinkRow> tableSelectionModel, Callback onItemClicked) {
        // The items are listed as copy from, copy to, open from and open to. The two copy labels
        // are literal strings, and the two open labels come from UiStrings.
        return Arrays.asList(
                new ContextMenuItem("Copy From URL", event -> copyFrom(imageLink), null, FontAwesome.Glyph.COPY),
                new ContextMenuItem("Copy To URL", event -> copyTo(imageLink), null, FontAwesome.Glyph.COPY),
                new ExternalLinkMenuItem(UiStrings.getContextMenuLinksOpenInBrowserFrom(), event -> openFromInBrowser(imageLink)),
                new ExternalLinkMenuItem(UiStrings.getContextMenuLinksOpenInBrowserTo(), event -> openToInBrowser(imageLink))
        );
    }

    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<ImageLinkRow> items, TableCopyHandler tableCopyHandler, TableSelectionModel<ImageLinkRow> tableSelectionModel, Callback onItemClicked) {
        // Per-row actions are left out for multi-cell selection, because copying goes through the
        // table copy handler.
        return Arrays.asList(new CopyContextMenuItem(tableCopyHandler));
    }

    private void copyFrom(ImageLinkRow imageLink) {
        // The click is logged under the same text as the menu label before the clipboard is
        // written.
        UserEventLogger.logUserClick("Copy From URL");
        ClipboardHelpers.writeToClipboard(imageLink.getFrom());
    }

    private void copyTo(ImageLinkRow imageLink) {
        UserEventLogger.logUserClick("Copy To URL");
        ClipboardHelpers.writeToClipboard(imageLink.getTo());
    }

    private void openFromInBrowser(ImageLinkRow imageLink) {
        UserEventLogger.logUserClick("Open From In Browser");
        // The row's stored string is handed to BrowserOpener as it is.
        BrowserOpener.open(imageLink.getFrom());
    }

    private void openToInBrowser(ImageLinkRow imageLink) {
        UserEventLogger.logUserClick("Open To In Browser");
        BrowserOpener.open(imageLink.getTo());
    }

    /**
     * Delegates so that single-cell selection and a direct build give the same menu.
     */
    public List<ContextMenuItem> getSingleCellSelectContextMenu(ImageLinkRow imageLink, TableCopyHandler tableCopyHandler, TableSelectionModel<ImageLinkRow> tableSelectionModel, Callback onItemClicked) {
        return buildContextMenu(imageLink, tableCopyHandler, tableSelectionModel, onItemClicked);
    }
}

/*
 * Builds the right-click menus for the duplicate content table. A single-cell selection gets a
 * copy item plus two items that open either the row's address or its near duplicate address in the
 * browser. A multi-cell selection gets only the copy item. Each open action records the click
 * under its menu label before launching the browser.
 */
package seo.spider.ui.duplicatecontent;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.ui.contextmenu.ExternalLinkMenuItem;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class DuplicateContentContextMenu implements ContextMenuData<DuplicateContentDetailsInfo> {

    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(DuplicateContentDetailsInfo row, TableCopyHandler copyAction,
                                                  TableSelectionModel<DuplicateContentDetailsInfo> table, Callback pause) {
        // The lambdas capture the row passed in here, so the items act on the row the menu was
        // built for, and List.of makes the returned list unmodifiable.
        return List.of(
            new CopyContextMenuItem(copyAction),
            new ExternalLinkMenuItem("Open Address in Browser",
                e -> openAddress(row)),
            new ExternalLinkMenuItem("Open Near Duplicate Address in Browser",
                e -> openNearDuplicateAddress(row))
        );
    }

    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<DuplicateContentDetailsInfo> rows,
                                                               TableCopyHandler copyAction,
                                                               TableSelectionModel<DuplicateContentDetailsInfo> table,
                                                               Callback refreshTable) {
        return Arrays.asList(
            new CopyContextMenuItem(copyAction)
        );
    }

    /**
     * Logs under the same label as the menu item, then opens the first URL, the one shown in the
     * Address column.
     */
    private static void openAddress(DuplicateContentDetailsInfo row) {
        UserEventLogger.logUserClick("Open Address in Browser");
        BrowserOpener.open(row.getUrl1());
    }
    /**
     * Same pattern as openAddress, but opens the second URL, the one shown in the Near Duplicate
     * Address column.
     */
    private static void openNearDuplicateAddress(DuplicateContentDetailsInfo row) {
        UserEventLogger.logUserClick("Open Near Duplicate Address in Browser");
        BrowserOpener.open(row.getUrl2());
    }
}

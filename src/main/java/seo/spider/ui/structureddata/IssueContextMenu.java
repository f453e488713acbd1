/*
 * Supplies the right-click menu for a table of ValidationIssue rows. A single selected cell always
 * gets a copy item. It also gets an open-in-browser item when the issue's feature code is
 * non-empty; that value is treated as the URL and is opened after the click is logged. A
 * multi-cell selection offers copy only.
 */
package seo.spider.ui.structureddata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.ui.contextmenu.ExternalLinkMenuItem;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class IssueContextMenu implements ContextMenuData<ValidationIssue> {

    private static final String openInBrowserLabel = UtilsKeys.urlContextMenuOpenInBrowser();

    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(final ValidationIssue issue, TableCopyHandler copyHandler,
            TableSelectionModel<ValidationIssue> selectionModel, Callback listRefresher) {
        final List<ContextMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new CopyContextMenuItem(copyHandler));
        // The feature code is used as the link target and must not be null, since isEmpty is
        // called on it; an empty value means no browser entry.
        final String url = issue.getFeatureCode();
        if (!url.isEmpty()) {
            // The URL is captured now, so the item opens the issue that was clicked even if the
            // selection changes later.
            menuItems.add(new ExternalLinkMenuItem(openInBrowserLabel, e -> openUrl(url)));
        }
        return menuItems;
    }

    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<ValidationIssue> issues, 
        TableCopyHandler copyHandler,
        TableSelectionModel<ValidationIssue> selectionModel, Callback listRefresher) {
        // Arrays.asList returns a fixed-size list, so callers cannot add items to this menu.
        return Arrays.asList(new CopyContextMenuItem(copyHandler));
    }

    private static void openUrl(String url) {
        // The click is logged before the browser is asked to open the address.
        UserEventLogger.logUserClick(openInBrowserLabel);
        BrowserOpener.open(url);
    }

}

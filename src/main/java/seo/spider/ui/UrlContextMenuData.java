/*
 * Builds the context menu for Link rows, with all labels taken from UiStrings. When a single cell
 * is selected, the menu offers copy and open actions for the link's source and target URLs. Each
 * action logs a user click, then wraps the Link with FatLink.from to read the URL. When several
 * cells are selected, the menu offers only the generic copy item.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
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

/**
 * Context menu options for a {@link Link}
 */
public class UrlContextMenuData implements ContextMenuData<Link> {

    public List<ContextMenuItem> buildContextMenu(Link link, final TableCopyHandler tableCopyHandler,
                                                  TableSelectionModel<Link> tableSelectionModel, final Callback onItemClicked) {
        // The copy items carry the copy glyph, and the open items use the external link item type.
        return Arrays.asList(
                new ContextMenuItem(UiStrings.getContextMenuLinksCopyUrlFrom(), event -> copyFrom(link), null,
                        FontAwesome.Glyph.COPY),
                new ContextMenuItem(UiStrings.getContextMenuLinksCopyUrlTo(), event -> copyTo(link), null,
                        FontAwesome.Glyph.COPY),
                new ExternalLinkMenuItem(UiStrings.getContextMenuLinksOpenInBrowserFrom(), event -> openFromInBrowser(link)),
                new ExternalLinkMenuItem(UiStrings.getContextMenuLinksOpenInBrowserTo(), event -> openToInBrowser(link))
        );
    }

    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<Link> items, TableCopyHandler tableCopyHandler,
                                                               TableSelectionModel<Link> tableSelectionModel,
                                                               Callback onItemClicked) {

        // Per-link actions are left out for multi-cell selection, because copying goes through the
        // table copy handler.
        return Arrays.asList(new CopyContextMenuItem(tableCopyHandler));
    }

    private void copyFrom(Link link) {
        UserEventLogger.logUserClick("Copy From URL");
        // FatLink.from runs inside the action, so the URL is read when the item is clicked, not
        // when the menu is built.
        ClipboardHelpers.writeToClipboard(FatLink.from(link).getSourceUrl());
    }

    private void copyTo(Link link) {
        UserEventLogger.logUserClick("Copy To URL");
        ClipboardHelpers.writeToClipboard(FatLink.from(link).getTargetUrl());
    }

    private void openFromInBrowser(Link link) {
        UserEventLogger.logUserClick("Open From In Browser");
        BrowserOpener.open(FatLink.from(link).getSourceUrl());
    }

    private void openToInBrowser(Link link) {
        UserEventLogger.logUserClick("Open To In Browser");
        BrowserOpener.open(FatLink.from(link).getTargetUrl());
    }

    public List<ContextMenuItem> getSingleCellSelectContextMenu(Link link, TableCopyHandler tableCopyHandler,
                                                                TableSelectionModel<Link> tableSelectionModel,
                                                                Callback onItemClicked) {
        // Returns the same four-item menu as buildContextMenu.
        return buildContextMenu(link, tableCopyHandler, tableSelectionModel, onItemClicked);
    }

}

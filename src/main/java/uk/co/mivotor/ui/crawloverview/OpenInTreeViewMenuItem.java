/*
 * Context-menu entry that logs the click and hands the chosen structure item's path components to
 * the caller's handler. The handler opens that path in the tree view. The third argument to the
 * base constructor is passed as null.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;
import java.util.function.Consumer;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.SiteStructureItem;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

final class OpenInTreeViewMenuItem extends ContextMenuItem {

    public OpenInTreeViewMenuItem(SiteStructureItem item, Consumer<List<String>> openInTreeViewHandler) {
        super("View in Internal Tab Tree View",
              event -> openInTreeView(item, openInTreeViewHandler),
              null, FontAwesome.Glyph.ARROW_CIRCLE_LEFT);
    }

    private static void openInTreeView(SiteStructureItem item, Consumer<List<String>> openInTreeViewHandler) {
        UserEventLogger.logUserClick("Open in Tree View");
        openInTreeViewHandler.accept(item.getPathComponents());
    }

}

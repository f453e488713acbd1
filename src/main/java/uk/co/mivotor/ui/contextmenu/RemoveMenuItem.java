/*
 * Context-menu entry with a trash icon that removes URL records from the main window. Its click
 * handler logs a "Remove" user click. Then, only when the record list is non-empty, it runs the
 * callback and asks the main window to remove those records.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.MainWindow;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

/**
 * Provides a context menu item to remove a {@link UrlRecord}.
 */
class RemoveMenuItem extends ContextMenuItem {

  RemoveMenuItem(final List<UrlRecord> records, final MainWindow main, final Callback callback) {
    super(UiStrings.getContextMenuRemove(), event -> remove(records, main, callback),
        null, FontAwesome.Glyph.TRASH_ALT);
  }

  private static void remove(final List<UrlRecord> records, final MainWindow main,
      final Callback callback) {
    UserEventLogger.logUserClick("Remove");

    // An empty list still logs the click, but it neither runs the callback nor touches the window.
    if (!records.isEmpty()) {
      // The callback runs first, before the records are passed to removeRecords.
      callback.call();
      main.removeRecords(records);
    }
  }
}

/*
 * Context-menu entry with a refresh icon that re-spiders URL records through the main window. Its
 * click handler logs a "Re-Spider" user click. Then, only for a non-empty record list, it runs the
 * callback and passes the records to respider.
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
 * Provides a context menu item to re-spider a {@link UrlRecord}.
 */
class RespiderMenuItem extends ContextMenuItem {

  RespiderMenuItem(final List<UrlRecord> records, final MainWindow main, final Callback callback) {
    super(UiStrings.getContextMenuRespider(), event -> respider(records, main, callback),
        null, FontAwesome.Glyph.REFRESH);
  }

  private static void respider(final List<UrlRecord> records, final MainWindow main,
      final Callback callback) {
    UserEventLogger.logUserClick("Re-Spider");

    // An empty list still logs the click, but it neither runs the callback nor starts a re-spider.
    if (!records.isEmpty()) {
      // The callback runs before the records are handed to the main window.
      callback.call();
      main.respider(records);
    }
  }
}

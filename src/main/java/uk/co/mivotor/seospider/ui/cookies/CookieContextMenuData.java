/*
 * Builds the right-click menus for the cookie details table. A single selected cell gets three
 * entries that copy the cookie's name, value or domain to the clipboard. A multi-cell selection
 * gets one generic copy entry driven by the table's copy handler. Each copy action logs the click
 * under the same localized label the menu shows, so the log text and the menu text stay identical
 * only while both use the same UiStrings calls.
 */
package uk.co.mivotor.seospider.ui.cookies;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class CookieContextMenuData implements ContextMenuData<Cookie> {
  /**
   * Each lambda captures the given cookie, so the field is read from that cookie when the entry is
   * clicked, not when the menu is built. Arrays.asList returns a fixed-size list, so callers
   * cannot add or remove entries from it.
   */
  public List<ContextMenuItem> cookieContextMenu(Cookie cookie, TableCopyHandler tableCopyHandler, TableSelectionModel<Cookie> tableSelectionModel, Callback callback) {
    return Arrays.asList(
      new ContextMenuItem(
        UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnName()),
        event -> copyName(cookie),
        null,
        FontAwesome.Glyph.COPY
      ),
      new ContextMenuItem(
        UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnValue()),
        event -> copyValue(cookie),
        null,
        FontAwesome.Glyph.COPY
      ),
      new ContextMenuItem(
        UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnDomain()),
        event -> copyDomain(cookie),
        null,
        FontAwesome.Glyph.COPY
      )
    );
  }

  @Override
  public List<ContextMenuItem> getMultiCellSelectContextMenu(List<Cookie> list, TableCopyHandler tableCopyHandler, TableSelectionModel<Cookie> tableSelectionModel, Callback callback) {
    // With several cells selected there is no single cookie to copy from, so the copy is left
    // entirely to the table's copy handler.
    return Collections.singletonList(new CopyContextMenuItem(tableCopyHandler));
  }

  /**
   * The click is logged before the clipboard write, so the log entry exists even if the write
   * itself fails.
   */
  private static void copyName(Cookie cookie) {
    UserEventLogger.logUserClick(UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnName()));
    ClipboardHelpers.writeToClipboard(cookie.getName());
  }

  private static void copyValue(Cookie cookie) {
    UserEventLogger.logUserClick(UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnValue()));
    ClipboardHelpers.writeToClipboard(cookie.getValue());
  }

  private static void copyDomain(Cookie cookie) {
    UserEventLogger.logUserClick(UiStrings.getDetailsContextMenuCopy(UiStrings.getCookiesDetailsColumnDomain()));
    ClipboardHelpers.writeToClipboard(cookie.getDomain());
  }

  /**
   * Single-cell menus reuse the same three copy entries that cookieContextMenu builds for that
   * row's cookie.
   */
  @Override
  public List getSingleCellSelectContextMenu(Cookie object, TableCopyHandler tableCopyHandler, TableSelectionModel<Cookie> tableSelectionModel, Callback callback) {
    return cookieContextMenu(object, tableCopyHandler, tableSelectionModel, callback);
  }
}

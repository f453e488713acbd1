/*
 * Static helpers that empty a menu after detaching its handlers, or that enable or disable every
 * leaf item under a menu.
 */
package seo.spider.ui.menu;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public final class MenuHelper {

  public static void clearMenu(final Menu menu) {
    menu.getItems().forEach(item -> item.setOnAction(null));
    menu.getItems().clear();
  }

  public static void setMenuEnabled(final Menu menu, final boolean enabled) {
    for (final MenuItem item : menu.getItems()) {
      if (item instanceof Menu) {
        // Submenus are recursed into rather than disabled themselves, so only leaf items change
        // state.
        setMenuEnabled((Menu) item, enabled);
      } else {
        item.setDisable(!enabled);
      }
    }
  }
}

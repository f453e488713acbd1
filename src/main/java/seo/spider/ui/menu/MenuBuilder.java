/*
 * Turns a MenuNode tree into JavaFX menu items, recursively. A child carrying MenuEntry data
 * becomes a clickable item, and a child without data becomes a submenu built from its own
 * children. Each title supplies both the text and the ID.
 */
package seo.spider.ui.menu;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public final class MenuBuilder {

  public static List<MenuItem> buildMenuItems(final MenuNode<MenuEntry> node) {
    final List<MenuItem> menuItems = new ArrayList<>();
    for (final MenuNode<MenuEntry> item : node.getChildren()) {
      final MenuItem menuItem;
      if (item.getData().isPresent()) {
        // entry with an action
        menuItem = new javafx.scene.control.MenuItem(item.getTitle());
        // Mnemonic parsing is off, so underscores in titles show literally.
        menuItem.setMnemonicParsing(false);
        menuItem.setId(JavaFxIds.fromUserFacingString(item.getTitle()));
        // The entry's Runnable goes straight to runLater, so it runs on the JavaFX thread after
        // the click event.
        menuItem.setOnAction(event -> Platform.runLater(item.getData().get().getAction()));
        menuItems.add(menuItem);
      } else {
        // submenu
        final Menu subMenu = new Menu(item.getTitle());
        subMenu.setId(JavaFxIds.fromUserFacingString(item.getTitle()));
        subMenu.getItems().setAll(buildMenuItems(item));
        menuItems.add(subMenu);
      }
    }
    return menuItems;
  }
}

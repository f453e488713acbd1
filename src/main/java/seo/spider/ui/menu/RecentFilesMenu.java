/*
 * Keeps a menu of recent entries from a RecentItemsStore, followed by a Clear item. Each entry is
 * labelled through the formatter and passed back unchanged to onSelect when clicked. The items are
 * rebuilt on the JavaFX thread after construction and after each refresh or clear. If a filter is
 * set, they are also rebuilt each time the menu opens, after the store has been pruned.
 */
package seo.spider.ui.menu;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import seo.spider.ui.RecentItemsStore;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.string.SfStringUtils;

public class RecentFilesMenu {

  private final Menu menu;
  private final UnaryOperator<String> labelFormatter;
  private final Consumer<String> onSelect;
  private final RecentItemsStore recentStore;
  /**
   * Optional; while it is null, opening the menu shows the items from the last rebuild and leaves
   * the store untouched.
   */
  private Predicate<String> filter;

  public RecentFilesMenu(
      String title,
      UnaryOperator<String> labelFormatter,
      Consumer<String> onSelect,
      RecentItemsStore recentStore) {
    this.menu = new Menu(title);
    this.menu.setOnShowing(event -> onShowing());
    this.labelFormatter = labelFormatter;
    this.onSelect = onSelect;
    this.recentStore = recentStore;
    refresh();
  }

  public void setFilter(Predicate<String> filter) {
    this.filter = filter;
  }

  public Menu getMenu() {
    return menu;
  }

  public void refresh() {
    Platform.runLater(this::rebuildItems);
  }

  public void setVisible(final boolean visible) {
    menu.setVisible(visible);
  }

  private void onShowing() {
    if (filter != null) {
      recentStore.filter(filter);
      // Called directly, not through runLater, because the showing handler already runs on the
      // JavaFX thread and the items must be current before the menu appears.
      rebuildItems();
    }
  }

  private void rebuildItems() {
    MenuHelper.clearMenu(menu);
    final List<String> recents = recentStore.getItems();
    for (final String recent : recents) {
      // Labels are middle-truncated to 100 characters, keeping both ends of long paths visible;
      // onSelect still receives the full, unformatted value.
      final MenuItem item = new MenuItem(SfStringUtils.middleTruncate(labelFormatter.apply(recent), 100));
      item.setMnemonicParsing(false);
      item.setOnAction(
          event -> {
            UserEventLogger.logUserClick("Recent Menu->" + recent);
            onSelect.accept(recent);
          });
      menu.getItems().add(item);
    }
    if (!recents.isEmpty()) {
      menu.getItems().add(new SeparatorMenuItem());
    }
    final MenuItem clear = new MenuItem("Clear");
    // With no recent entries there is no separator, and Clear shows disabled.
    clear.setDisable(recents.isEmpty());
    clear.setOnAction(event -> clearRecent());
    menu.getItems().add(clear);
  }

  private void clearRecent() {
    recentStore.clear();
    refresh();
  }
}

/*
 * Supplies context menus for the URL tree in the crawl overview panel. For one selected item it
 * lists expand and collapse entries when the item is a directory, with expand-to-level only when
 * the first path component is "http/" or "https/". It then adds a copy entry and an entry that
 * hands the item to the list consumer for opening in the tree view. A multi-cell selection gets
 * only the copy entry. All fields are fixed at construction.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import javafx.stage.Window;

import seo.spider.ui.SiteStructureItem;
import seo.spider.ui.TreeItemActionListener;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.CollapseAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandToLevelContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;

/**
 * Provides the context menu for the url tree in the crawl overview panel.
 */
final class CrawlOverviewTreeMenu implements ContextMenuData<SiteStructureItem> {

  private final Window window;
  private final TreeItemActionListener treeHandler;
  private final Consumer<List<String>> listConsumer;
  private final IntSupplier levelSupplier;

  /**
   * Create the context menu data generator for the url tree in the crawl overview panel.
   *
   * @param treeHandler provides functionality for the expand menu options.
   * @param listConsumer consumer to pass the urls to be opened in the tree view.
   */
  public CrawlOverviewTreeMenu(final Window window, final TreeItemActionListener treeHandler,
      final IntSupplier levelSupplier, final Consumer<List<String>> listConsumer) {
    this.window = window;
    this.treeHandler = treeHandler;
    this.listConsumer = listConsumer;
    this.levelSupplier = levelSupplier;
  }

  public List<ContextMenuItem> buildContextMenu(final SiteStructureItem record,
      final TableCopyHandler table, final TableSelectionModel<SiteStructureItem> selectionModel,
      final Callback callback) {
    // Starts from a mutable ArrayList so the copy and tree-view entries can be appended; for a
    // non-directory item the menu holds just those two.
    final List<ContextMenuItem> items = buildExpansionMenus(record);

    items.addAll(List.of(new CopyContextMenuItem(table), new OpenInTreeViewMenuItem(
        record, listConsumer)));

    return items;
  }

  @Override
  public List<ContextMenuItem> getMultiCellSelectContextMenu(
      final List<SiteStructureItem> records, final TableCopyHandler table,
      final TableSelectionModel<SiteStructureItem> selectionModel,
      final Callback callback) {
    // Returns an immutable one-entry list whatever the number of selected records.
    return List.of(new CopyContextMenuItem(table));
  }

  private List<ContextMenuItem> buildExpansionMenus(final SiteStructureItem item) {
    final List<ContextMenuItem> menuItems = new ArrayList<>();
    if (item.isDirectory()) {
      if (isHttpUrl(item)) {
        // The supplier is read when the menu is built; the level chosen through this entry is then
        // applied to the item's tree node.
        menuItems.add(new ExpandToLevelContextMenu(window, levelSupplier.getAsInt(),
            level -> treeHandler.expandToLevel(item.getTreeItem(), level)));
      }
      menuItems.add(new ExpandAllContextMenu(event -> treeHandler.expandAll(item.getTreeItem())));
      menuItems.add(
          new CollapseAllContextMenu(event -> treeHandler.collapseAll(item.getTreeItem())));
    }

    return menuItems;
  }

  private boolean isHttpUrl(final SiteStructureItem item) {
    // Index 0 is read without a size check, so the item needs at least one path component.
    return item.getPathComponents().get(0).equals("http/") || item.getPathComponents().get(0).equals("https/");
  }

  public List getSingleCellSelectContextMenu(final SiteStructureItem object, final TableCopyHandler table,
      final TableSelectionModel<SiteStructureItem> selectionModel, final Callback callback) {
    // Single-cell requests go to buildContextMenu, returned as a raw List.
    return buildContextMenu(object, table, selectionModel, callback);
  }
}

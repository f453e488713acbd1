/*
 * Builds the context menu for the URL tree view on top of TableContextMenuBuilder. For a directory
 * item it first adds expand and collapse entries, which act on the item's tree node through the
 * TreeItemActionListener. Expand-to-level is offered only when the first path component is "http/"
 * or "https/". It then appends the parent's single-cell menu. SiteStructureItems are turned into
 * UrlRecords through getSpiderUrl, so the inherited actions work on crawl data.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import javafx.stage.Window;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.MainWindow;
import seo.spider.ui.SiteStructureItem;
import seo.spider.ui.TreeItemActionListener;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.CollapseAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandToLevelContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.SeparatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;

public class UrlTreeContextMenuProvider extends TableContextMenuBuilder<SiteStructureItem> {

  /**
   * Receives the expand-all, collapse-all and expand-to-level actions, each applied to the clicked
   * item's tree node.
   */
  private final TreeItemActionListener treeHandler;
  /**
   * Read each time a menu is built, giving the level handed to the expand-to-level entry.
   */
  private final IntSupplier levelSupplier;

  /**
   * Public constructor.
   *
   * @param treeHandler the tree item handler.
   * @param levelSupplier provide the tree level to expand to.
   */
  public UrlTreeContextMenuProvider(final MainWindow main,
      final CrawlSettings crawlSettings, final DialogSaveLocations saveLocations,
      final DetailsPanel detailsPanel,
      final TreeItemActionListener treeHandler,
      final IntSupplier levelSupplier, final Window window) {
    super(main, crawlSettings, saveLocations, window, detailsPanel);
    this.treeHandler = treeHandler;
    this.levelSupplier = levelSupplier;
  }

  /**
   * Public access to build the list of context menu items to display in the url tree view.
   */
  public List<ContextMenuItem> buildContextMenu(final SiteStructureItem record,
      final TableCopyHandler table, final TableSelectionModel<SiteStructureItem> selectionModel,
      final Callback callback) {
    final List<ContextMenuItem> items = buildExpansionMenus(record);

    // The parent version is called explicitly because this class overrides
    // getSingleCellSelectContextMenu to call buildContextMenu, so an unqualified call would
    // recurse without end.
    final List<ContextMenuItem> cellMenu = super
        .getSingleCellSelectContextMenu(record, table, selectionModel, callback);
    // The separator is added only when the cell menu has entries, so an empty cell menu adds
    // nothing after the expansion entries.
    if (!cellMenu.isEmpty()) {
      items.add(new SeparatorContextMenuItem());
    }
    items.addAll(cellMenu);

    return items;
  }

  @Override
  protected UrlRecord toDataRecord(final SiteStructureItem object) {
    return object.getSpiderUrl();
  }

  @Override
  protected List<UrlRecord> toDataRecords(final List<SiteStructureItem> items) {
    // Items without a spider URL are dropped, so the result can be shorter than the input; three
    // items with one null URL yield two records.
    return items.stream().map(SiteStructureItem::getSpiderUrl)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * Index 0 is read without a size check, so the item needs at least one path component; a list
   * starting with "https/" gives true and one starting with "ftp/" gives false.
   */
  private boolean isHttpUrl(final SiteStructureItem item) {
    return item.getPathComponents().get(0).equals("http/") || item.getPathComponents().get(0).equals("https/");
  }

  private List<ContextMenuItem> buildExpansionMenus(final SiteStructureItem item) {

    final List<ContextMenuItem> menuItems = new ArrayList<>();
    // Non-directory items get no expansion entries, so an empty list comes back.
    if (item.isDirectory()) {
      if (isHttpUrl(item)) {
        // The supplier's current value is read here when the menu is built; the lambda then
        // receives the level chosen through this entry.
        menuItems.add(new ExpandToLevelContextMenu(window, levelSupplier.getAsInt(),
            expandNumber -> treeHandler.expandToLevel(item.getTreeItem(), expandNumber)));
      }

      menuItems.add(new ExpandAllContextMenu(event -> treeHandler.expandAll(item.getTreeItem())));
      menuItems.add(
          new CollapseAllContextMenu(event -> treeHandler.collapseAll(item.getTreeItem())));
    }

    return menuItems;
  }

  /**
   * Casts without checking, so an object that is not a SiteStructureItem raises
   * ClassCastException.
   */
  protected UrlRecord toDataObject(final Object object) {
    return toDataRecord((SiteStructureItem) object);
  }

  @Override
  public List getSingleCellSelectContextMenu(final SiteStructureItem object, final TableCopyHandler table,
      final TableSelectionModel<SiteStructureItem> selectionModel,
      final Callback callback) {
    // Routes single-cell requests through buildContextMenu, so callers using the parent type also
    // get the expansion entries ahead of the parent's menu.
    return buildContextMenu(object, table, selectionModel, callback);
  }
}

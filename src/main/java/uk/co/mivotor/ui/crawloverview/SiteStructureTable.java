/*
 * Owns the site-structure tree table. It wires a loader that builds the tree from the content
 * request, a listener that passes URL changes to that loader, and cell selection, copying and a
 * context menu. setColumns rebuilds the columns: the path column comes first, then a descending
 * URL-count sort column, then the chosen view's columns. The expansion level lives in dialogHelper
 * and is capped by the loader's max depth property. treeLoader and dialogHelper are
 * package-visible so the listener classes can reach them.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.results.ResultsUpdateListener;
import seo.spider.ui.SiteStructureItem;
import seo.spider.ui.SiteStructureTreeLoader;
import seo.spider.ui.TableCellBehaviourImpl;
import seo.spider.ui.treeview.TreeExpansionHelper;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;

class SiteStructureTable {
    private final TreeTableView<SiteStructureItem> treeView;
    final SiteStructureTreeLoader treeLoader;
    private final TreeTableSelectionModel<SiteStructureItem> selectionModel;
    final TreeExpansionHelper dialogHelper;
    private final Map<String, Integer> columnIndexes;
    private final ResultsUpdateListener listener;
    private TreeTableColumn<SiteStructureItem, Number> sortColumn;

    SiteStructureTable(Window window, ContentRequest contentRequest,
                       BooleanSupplier reloadOnFinish,
                       Consumer<List<String>> openInTreeViewHandler) {
        treeView = new TreeTableView<>();
        selectionModel = new TreeTableSelectionModel<>(treeView);
        dialogHelper = new TreeExpansionHelper(window);
        columnIndexes = new HashMap<>();
        // The listener is registered on the request only at the end of the constructor, after
        // treeLoader exists, because its callbacks use treeLoader.
        listener = new SiteStructureTableListener(this, reloadOnFinish);
        setupTable(window, openInTreeViewHandler);

        treeLoader = new SiteStructureTreeLoader(window, contentRequest, treeView, SiteStructureStats.factory, 2);

        treeView.setRoot(treeLoader.getRoot());

        contentRequest.addListener(listener);
    }

    TreeTableView<SiteStructureItem> getTreeView() {
        return treeView;
    }

    void reload() {
        // Does nothing while a filter pass is running. Otherwise the root is detached and an empty
        // filter with no terms rebuilds the tree. The callback then reattaches the root and sets
        // sortColumn, which is assigned only in setColumns, as the sort order.
        if (!treeLoader.isFiltering()) {
            treeView.setRoot(null);
            treeLoader.applyFilter("", Collections.emptyList(), t -> {
                // The sort order is cleared and sortColumn added back after the new root is in
                // place, so the table sorts it by URL count.
                treeView.getSortOrder().clear();
                treeView.setRoot(treeLoader.getRoot());
                treeView.getSortOrder().add(sortColumn);
            });
        }
    }

    void refresh() {
        // The loader is flushed first, then the tree is sorted and redrawn, in that order.
        treeLoader.flush();
        treeView.sort();
        treeView.refresh();
    }

    void setColumns(SiteStructureColumns columns) {
        // Columns and sort order are cleared together, so the old sortColumn does not stay in the
        // sort order once its column is removed.
        treeView.getColumns().clear();
        treeView.getSortOrder().clear();
        final TreeTableColumn<SiteStructureItem, String> nameColumn = createNameColumn();
        sortColumn = createSortColumn();

        final List<TreeTableColumn<SiteStructureItem, ?>> tableColumns =
                SiteStructureColumns.generateColumns(columns, columnIndexes, selectionModel);

        treeView.getColumns().add(nameColumn);
        treeView.getColumns().add(sortColumn);
        treeView.getColumns().addAll(tableColumns);
        treeView.getSortOrder().add(sortColumn);
    }

    int increaseLevel() {
        // The level is capped at the loader's max depth. At level 3 with max depth 3, nothing
        // changes and 3 is returned. On success, the loader is given the new level.
        if (dialogHelper.getExpandLevel() < treeLoader.maxDepthProperty().get()) {
            dialogHelper.expandToLevel(treeView.getRoot(), dialogHelper.getExpandLevel() + 1, this::refresh);
            treeLoader.setExpandDepth(dialogHelper.getExpandLevel());
        }
        return dialogHelper.getExpandLevel();
    }

    int decreaseLevel() {
        // From level 2, this expands to level 1, tells the loader and returns 1. At 0 nothing
        // changes.
        if (dialogHelper.getExpandLevel() != 0) {
            dialogHelper.expandToLevel(treeView.getRoot(), dialogHelper.getExpandLevel() - 1, this::refresh);
            treeLoader.setExpandDepth(dialogHelper.getExpandLevel());
        }
        return dialogHelper.getExpandLevel();
    }

    IntegerProperty levelProperty() {
        // This is the loader's maximum depth, not the current expansion level. The pane uses it to
        // enable controls and fill the Max Level label.
        return treeLoader.maxDepthProperty();
    }

    private void setupTable(Window window, Consumer<List<String>> openInTreeViewHandler) {
        treeView.setId("site_structure_table");
        treeView.setPlaceholder(new VBox());
        treeView.setShowRoot(false);
        treeView.setColumnResizePolicy(TreeTableView.UNCONSTRAINED_RESIZE_POLICY);
        treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        treeView.getSelectionModel().setCellSelectionEnabled(true);
        // A sort moves rows under the selected cells, so the selection is cleared on each sort.
        treeView.setOnSort(event -> treeView.getSelectionModel().clearSelection());

        final TreeTableViewCopyHandler copyHandler = new TreeTableViewCopyHandler(treeView);

        final SiteStructureTreeItemListener listener = new SiteStructureTreeItemListener(this);

        // The menu reads the expansion level through a method reference, so it gets the current
        // level each time it asks.
        final CrawlOverviewTreeMenu tableContextMenu = new CrawlOverviewTreeMenu(
                window, listener, dialogHelper::getExpandLevel, openInTreeViewHandler);
        new TableContextMenu(selectionModel, copyHandler, tableContextMenu).enable();
    }

    private TreeTableColumn<SiteStructureItem, String> createNameColumn() {
        final TreeTableColumn<SiteStructureItem, String> column = new TreeTableColumn<>(UiStrings.getColumnPath());
        // Shows only the item's own path component; the nesting of tree rows supplies the rest of
        // the path.
        column.setCellValueFactory(features -> new SimpleStringProperty(features.getValue().getValue().getPathComponent()));
        column.setPrefWidth(300);
        // Ordering comes from sortColumn, so the path column cannot be sorted.
        column.setSortable(false);
        column.setCellFactory(new ComposableTableCellFactory<SiteStructureItem, String>(
                Arrays.asList(new MouseSelectCellBehaviour(), new TableCellBehaviourImpl()), selectionModel)
                .getTreeTableCellFactory());
        return column;
    }

    private TreeTableColumn<SiteStructureItem, Number> createSortColumn() {
        // Uses each item's total with an identity mapping and width 60. Descending order puts the
        // path with the most URLs first.
        final TreeTableColumn<SiteStructureItem, Number> column = SiteStructureColumns.createColumn(
                UiStrings.getColumnUrls(), selectionModel, columnIndexes, 60,
                SiteStructureItem::getTotal, Function.identity());
        column.setSortable(true);
        column.setSortType(TreeTableColumn.SortType.DESCENDING);
        return column;
    }

}

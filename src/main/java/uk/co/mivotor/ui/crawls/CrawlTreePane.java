/*
 * Shows saved crawls in a tree table, grouped under nested project folders, and lets the user
 * open, delete, filter and drag-move them. Folder nodes are built from each path in the project
 * store and from each crawl's project path. Crawl nodes are loaded from the crawl files on disk.
 * The same population code fills either the full root or the filtered root, whichever the table
 * currently shows. A folder's modified time follows the newest crawl beneath it, and its size is
 * summed from its descendants when the cell asks for it. A drag carries the source row index, and
 * a timeline keeps scrolling while a drag is outside the table.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.ProjectPathCodec;
import uk.co.mivotor.seospider.dbproject.ProjectPathStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;

public class CrawlTreePane {

  private static final Logger log = LogManager.getLogger(CrawlTreePane.class);
  /**
   * A row drag carries only its Integer row index under this format, and canDropOnRow reads it
   * back.
   */
  private static final DataFormat dragFormat = new DataFormat("application/x-java-serialized-object");

  private final TreeTableView<CrawlNode> table = new ResettingTreeTableView<>(this);

  private final CrawlsActions actions;
  private final ProjectPathStore projects;
  /**
   * Two separate roots let an empty filter switch back to the full tree without sharing nodes with
   * the filtered view. populateTree refills whichever root is installed.
   */
  private final TreeItem<CrawlNode> allRoot;
  private final TreeItem<CrawlNode> filteredRoot;
  /**
   * Driven by bindDragScroll. scrollStep is the signed amount added to the vertical scroll bar on
   * each tick.
   */
  private Timeline scrollTimeline = new Timeline();
  private double scrollStep = 0.0;

  /**
   * Both roots must exist before configureTable installs allRoot, and populateTree fills whichever
   * root is installed, so this order matters. The byte total it returns seeds the actions' total
   * size.
   */
  CrawlTreePane(CrawlsActions actions, ProjectPathStore projects) {
    this.actions = actions;
    this.projects = projects;
    this.allRoot = createRoot();
    this.filteredRoot = createRoot();

    configureTable();
    bindContextMenu(actions);

    long size = populateTree("");
    actions.setTotalSize(size);
    bindRowFactory();
    bindDragScroll();
    bindKeyHandler();
  }

  TreeTableView<CrawlNode> getTable() {
    return table;
  }

  /**
   * Removes a node and recomputes each ancestor's modified time from the children that are left.
   * For example, removing a crawl at 300 from a folder holding crawls at 100 and 300 sets the
   * folder to 100, and a folder left empty gets 0. The item must have a parent.
   */
  void removeItem(TreeItem<CrawlNode> item) {
    TreeItem<CrawlNode> parent = item.getParent();
    parent.getChildren().remove(item);

    // the parent and its ancestors take the largest value among their remaining children
    for (TreeItem<CrawlNode> p = parent; p != null; p = p.getParent()) {
      p.getValue().setLastModified(p.getChildren().stream().mapToLong(child -> child.getValue().getLastModified()).max().orElse(0L));
    }
  }

  void removeItems(List<TreeItem<CrawlNode>> items) {
    items.forEach(this::removeItem);
  }

  /**
   * Places the item under the folder chain for its crawl's project path, creating folders as
   * needed. Each ancestor's modified time is raised only if the new crawl is newer, so a folder at
   * 200 that receives a crawl at 150 stays at 200.
   */
  void addItem(TreeItem<CrawlNode> item) {
    TreeItem<CrawlNode> parent = findOrCreateNode(item.getValue().getCrawl().getProjectPath());

    for (TreeItem<CrawlNode> p = parent; p != null; p = p.getParent()) {
      if (p.getValue().getLastModified() < item.getValue().getLastModified()) {
        p.getValue().setLastModified(item.getValue().getLastModified());
      }
    }

    parent.getChildren().add(item);
  }

  void addItems(List<TreeItem<CrawlNode>> items) {
    items.forEach(this::addItem);
  }

  void clearSelection() {
    table.getSelectionModel().clearSelection();
  }

  /**
   * Walks the path one segment at a time from the root currently shown, so the same path builds
   * folders in allRoot or in filteredRoot depending on the active filter. An empty path returns
   * the root itself.
   */
  TreeItem<CrawlNode> findOrCreateNode(List<String> pathList) {
    TreeItem<CrawlNode> node = table.getRoot();

    for (int i = 0; i < pathList.size(); i++) {
      node = findOrCreateChild(node, pathList.get(i));
    }

    return node;
  }

  /**
   * An empty filter shows the full root and anything else shows the filtered root; either way the
   * tree is rebuilt from the store and from disk. Selection is cleared first because the old items
   * are discarded.
   */
  void applyFilter(String filter) {
    table.getSelectionModel().clearSelection();
    table.setRoot(filter.isEmpty() ? allRoot : filteredRoot);
    populateTree(filter);
  }

  private TreeItem<CrawlNode> createRoot() {
    TreeItem<CrawlNode> root = new TreeItem<>(new CrawlNode(Collections.emptyList()));
    root.setExpanded(true);
    return root;
  }

  private void configureTable() {
    table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    table.setShowRoot(false);
    table.setId("crawl_table_id");
    table.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Crawls", TextAlignment.CENTER));
    table.setRoot(allRoot);
    configureColumns();
    Platform.runLater(table::refresh);
  }

  private void bindRowFactory() {
    // Each row handles double-click opening and acts as both a drag source and a drop target for
    // moving the selection into a folder.
    table.setRowFactory(v -> {
      TreeTableRow<CrawlNode> row = new TreeTableRow<>();

      row.setOnMouseClicked(m -> {
        // A double-click acts on the current selection rather than on the clicked row, and it
        // opens something only when the selection is a crawl.
        TreeItem selectedItem = getTable().getSelectionModel().getSelectedItem();

        if (m.getClickCount() == 2 && selectedItem != null) {
          if (isCrawl(selectedItem)) {
              actions.openSelectedCrawl();
          }
        }
      });

      row.setOnDragDetected(m -> {
        // A drag starts only when every selected item is a project folder; otherwise the event is
        // left unconsumed.
        if (TreeSelections.allSelectedAreProjects(this)) {
          Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
          db.setDragView(row.snapshot(null, null));

          // the dragged row is identified by its index
          ClipboardContent cc = new ClipboardContent();
          cc.put(dragFormat, row.getIndex());

          db.setContent(cc);
          m.consume();
        }
      });

      row.setOnDragOver(m -> {
        if (canDropOnRow(m.getDragboard(), row)) {
          m.acceptTransferModes(TransferMode.COPY_OR_MOVE);
          m.consume();
        }
      });

      row.setOnDragDropped(m -> {
        if (canDropOnRow(m.getDragboard(), row)) {
          // An empty row resolves to the invisible root, which was created with an empty list, so
          // a drop there targets the top level.
          List<String> projectPath = itemForRow(row).getValue().getProjectPath();

          UserEventLogger.logUserDragTo(
            "1 or more crawls", String.format("dest projectPath '%s'", ProjectPathCodec.toPathString(projectPath))
          );

          actions.moveToProject(projectPath);
          m.setDropCompleted(true);
          m.consume();
        }
      });

      return row;
    });
  }

  private void configureColumns() {
    TreeTableColumn<CrawlNode, String> nameCol = new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnName());
    // The name and modified columns bind to live node properties. The other columns wrap a value
    // built when the cell value is requested.
    nameCol.setCellValueFactory(f -> f.getValue().getValue().nameProperty());
    nameCol.setCellFactory(f -> new FolderTreeCell());
    table.getColumns().add(nameCol);

    TreeTableColumn<CrawlNode, String> urlCol = new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnUrl());
    urlCol.setCellValueFactory(f -> new ReadOnlyStringWrapper(
      isCrawl(f.getValue()) ? f.getValue().getValue().getCrawl().getUrl() : ""
    ));
    table.getColumns().add(urlCol);

    TreeTableColumn<CrawlNode, String> modeCol = new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnMode());
    modeCol.setCellValueFactory(f -> new ReadOnlyStringWrapper(
      isCrawl(f.getValue()) ? f.getValue().getValue().getCrawl().getMode().toString() : ""
    ));
    table.getColumns().add(modeCol);

    TreeTableColumn<CrawlNode, Number> countCol = new TreeTableColumn<>(UiStrings.getColumnUrls());
    // Folders get a null value, so these numeric cells stay blank for them.
    countCol.setCellValueFactory(f -> isCrawl(f.getValue()) ?
      new ReadOnlyLongWrapper(f.getValue().getValue().getCrawl().getUrlCount()) : null);
    countCol.setCellFactory(f -> new NumberTreeCell<>());
    table.getColumns().add(countCol);

    TreeTableColumn<CrawlNode, Number> percentCol =
      new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnPercentComplete());
    percentCol.setCellValueFactory(f ->
      isCrawl(f.getValue()) ?
        new ReadOnlyDoubleWrapper(f.getValue().getValue().getCrawl().getPercentComplete()) : null
    );
    percentCol.setCellFactory(f -> new PercentageTreeCell<>());
    table.getColumns().add(percentCol);

    TreeTableColumn<CrawlNode, Number> modifiedCol =
      new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnModified());
    modifiedCol.setCellValueFactory(f -> f.getValue().getValue().lastModifiedProperty());
    modifiedCol.setCellFactory(f -> new LastModifiedCell());
    table.getColumns().add(modifiedCol);

    TreeTableColumn<CrawlNode, Number> sizeCol = new TreeTableColumn<>(UiStrings.getCrawlsDialogColumnSize());
    // A folder's size is recomputed recursively from its descendants rather than stored.
    sizeCol.setCellValueFactory(f ->
      isCrawl(f.getValue()) ?
        new ReadOnlyLongWrapper(f.getValue().getValue().getFileSize()) :
        new ReadOnlyLongWrapper(sumChildSizes(f.getValue()))
    );
    sizeCol.setCellFactory(f -> new FileSizeCell());
    table.getColumns().add(sizeCol);

    // Newest first by default; this sort is applied at the end of populateTree.
    modifiedCol.setSortType(TreeTableColumn.SortType.DESCENDING);
    table.getSortOrder().add(modifiedCol);

    table.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
    // The 1f factor forces float arithmetic so the product cannot overflow int. The multipliers
    // add up to 100, giving each column a share of the width under the constrained policy; the URL
    // column, for example, gets 30 of 100.
    nameCol.setMaxWidth(1f * Integer.MAX_VALUE * 20);
    urlCol.setMaxWidth(1f * Integer.MAX_VALUE * 30);
    modeCol.setMaxWidth(1f * Integer.MAX_VALUE * 7);
    countCol.setMaxWidth(1f * Integer.MAX_VALUE * 8);
    percentCol.setMaxWidth(1f * Integer.MAX_VALUE * 10);
    modifiedCol.setMaxWidth(1f * Integer.MAX_VALUE * 19);
    sizeCol.setMaxWidth(1f * Integer.MAX_VALUE * 6);
  }

  /**
   * Adds the file sizes of all crawls under the item at any depth. An empty folder sums to 0.
   */
  private long sumChildSizes(TreeItem<CrawlNode> item) {
    long sum = 0;

    for (TreeItem<CrawlNode> child : item.getChildren()) {
      sum += isCrawl(child) ? child.getValue().getFileSize() : sumChildSizes(child);
    }

    return sum;
  }

  /**
   * Rebuilds the current root: clears it, creates folders for stored project paths that match the
   * filter, then loads each crawl file and adds it when its name, URL or any project path segment
   * matches. An empty filter matches every string, so everything is shown. Returns the summed file
   * size of the crawls added.
   */
  private long populateTree(String filter) {
    table.getRoot().getChildren().clear();

    // Folders from the store are created even when they hold no crawls, so empty projects still
    // appear.
    projects.getPaths()
            .stream()
            .filter(project -> filter.isEmpty() || listContainsIgnoreCase(project, filter))
            .forEach(this::findOrCreateNode);

    long size = 0;

    for (File file : CrawlFiles.getCrawlFiles()) {
      String path = file.getAbsolutePath();

      if (CrawlFiles.isCrawlPath(path)) {
        Crawl crawl = Crawl.load(path);
        boolean show = containsIgnoreCase(crawl.getName(), filter)
            || containsIgnoreCase(crawl.getUrl(), filter)
            || crawl.getProjectPath().stream().anyMatch(f -> containsIgnoreCase(f, filter));

        if (show) {
          CrawlNode crawlNode = new CrawlNode(crawl);

          if (crawlNode.isCrawl()) {
            size += crawlNode.getFileSize();
            log.debug(crawlNode::getCrawl);
          }

          TreeItem<CrawlNode> item = new TreeItem<>(crawlNode);
          // addItem creates any folders in the crawl's project path that the store did not already
          // produce.
          addItem(item);
        }
      }
    }

    // Through ResettingTreeTableView, this also clears the selection.
    table.sort();
    return size;
  }

  /**
   * Case-insensitive substring test over each segment; for a path of Clients and Blog, the filter
   * blo matches.
   */
  private boolean listContainsIgnoreCase(List<String> list, String string) {
    return list
            .stream()
            .map(String::toLowerCase)
            .anyMatch(s -> s.contains(string.toLowerCase()));
  }

  private boolean containsIgnoreCase(String s1, String s2) {
    return s1.toLowerCase().contains(s2.toLowerCase());
  }

  /**
   * Reuses an existing folder child with the same name, skipping crawl nodes even if one has that
   * name. Otherwise it appends a new folder whose path is the full chain from the root. The child
   * is expanded in both cases, so new and existing branches stay open.
   */
  private TreeItem<CrawlNode> findOrCreateChild(TreeItem<CrawlNode> node, String name) {
    Optional<TreeItem<CrawlNode>> foundChild = node.getChildren()
            .stream()
            .filter(d -> !isCrawl(d))
            .filter(d -> d.getValue().getName().equals(name))
            .findFirst();

    TreeItem<CrawlNode> child;

    if (foundChild.isPresent()) {
      child = foundChild.get();
    } else {
      List<String> list = buildPathNames(node, name);
      child = new TreeItem<>(new CrawlNode(list));
      node.getChildren().add(child);
    }

    child.setExpanded(true);
    return child;
  }

  /**
   * Collects names from the node up to the root, drops the root's entry, reverses them into
   * root-first order and appends the new name. For a folder B under A, adding C gives A, B, C.
   */
  private List<String> buildPathNames(TreeItem<CrawlNode> node, String name) {
    List<String> folders = new ArrayList<>();
    TreeItem<CrawlNode> curNode = node;

    while (curNode != null) {
      folders.add(curNode.getValue().getName());
      curNode = curNode.getParent();
    }

    // drop the invisible root
    folders.remove(folders.size() - 1);
    Collections.reverse(folders);
    folders.add(name);

    return folders;
  }

  private void bindDragScroll() {
    // keeps scrolling while a drag has left the table above or below
    scrollTimeline.setCycleCount(Timeline.INDEFINITE);
    scrollTimeline.getKeyFrames()
            .add(new KeyFrame(Duration.millis(20), "Scroll", e -> scrollOneStep()));

    // Leaving through the bottom scrolls down, and leaving anywhere else scrolls up. Each step is
    // one expanded row's share of a 0 to 1 range, matching the clamp in scrollOneStep; with 50
    // expanded rows that is 0.02 every 20 ms.
    table.setOnDragExited(e -> {
      if (e.getY() > 0) {
        scrollStep = 1.0 / table.getExpandedItemCount();
      } else {
        scrollStep = -1.0 / table.getExpandedItemCount();
      }

      scrollTimeline.play();
    });

    // Re-entering the table or finishing the drag stops the scrolling.
    table.setOnDragEntered(e -> scrollTimeline.stop());
    table.setOnDragDone(e -> scrollTimeline.stop());
  }

  private void bindKeyHandler() {
    // Enter opens a selected crawl or toggles a selected folder. Delete, or the shared delete
    // combination, deletes the selection. Nothing happens when no row is selected.
    table.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
      TreeItem selectedItem = getTable().getSelectionModel().getSelectedItem();

      if (selectedItem != null) {
        if (event.getCode().equals(KeyCode.ENTER)) {
          if (isCrawl(selectedItem)) {
            actions.openSelectedCrawl();
            event.consume();
          } else if (isExpandable(selectedItem)) {
            selectedItem.setExpanded(!selectedItem.isExpanded());
            event.consume();
          }
        } else if (event.getCode().equals(KeyCode.DELETE) || KeyCombinations.getDelete().match(event)) {
          actions.deleteSelected();
          event.consume();
        }
      }
    });
  }

  /**
   * The value is clamped so repeated steps stop at the ends instead of overshooting. Nothing
   * happens if no vertical bar is found.
   */
  private void scrollOneStep() {
    ScrollBar sb = findVerticalScrollBar();

    if (sb != null) {
      sb.setValue(Math.max(Math.min(sb.getValue() + scrollStep, 1), 0));
    }
  }

  /**
   * Looks the bar up in the skin on each tick. If several vertical bars match, the last one found
   * wins, and null is returned when none exists yet.
   */
  private ScrollBar findVerticalScrollBar() {
    ScrollBar result = null;

    for (Node n : table.lookupAll(".scroll-bar")) {
      if (n instanceof ScrollBar) {
        ScrollBar bar = (ScrollBar) n;

        if (bar.getOrientation().equals(Orientation.VERTICAL)) {
          result = bar;
        }
      }
    }

    return result;
  }

  /**
   * The copy handler and the crawl menu share one selection-model wrapper over this table.
   */
  private void bindContextMenu(CrawlsActions actions) {
    TreeTableSelectionModel model = new TreeTableSelectionModel(table);

    new TableContextMenu(
            model,
            new TreeTableViewCopyHandler(table),
            new CrawlsContextMenu(model, actions, projects)
    ).enable();
  }

  /**
   * A drop is allowed only when all of these hold: the drag came from a row here (the index format
   * is present), the selection is all folders, the target is a different row whose item is a
   * folder, and the dragged item is not already a direct child of that folder. A missing source
   * item is logged and refused.
   */
  private boolean canDropOnRow(Dragboard db, TreeTableRow<CrawlNode> row) {
    boolean canDrop = false;

    if (db.hasContent(dragFormat) && TreeSelections.allSelectedAreProjects(this)) {
      int sourceIndex = (int) db.getContent(dragFormat);
      boolean rowDifferent = row.getIndex() != sourceIndex;

      if (rowDifferent) {
        TreeItem source = table.getTreeItem(sourceIndex);

        if (source != null) {
          TreeItem target = itemForRow(row);
          boolean notCrawl = !isCrawl(target);
          boolean notSameParent = !isDirectChild(target, source);

          canDrop = notCrawl && notSameParent;
        } else {
          log.warn("Got null source for tree item");
        }
      }
    }

    return canDrop;
  }

  /**
   * Empty rows below the last item resolve to the root.
   */
  private TreeItem<CrawlNode> itemForRow(TreeTableRow<CrawlNode> row) {
    TreeItem node = table.getRoot();

    if (!row.isEmpty()) {
      node = row.getTreeItem();
    }

    return node;
  }

  private boolean isDirectChild(TreeItem<CrawlNode> parent, TreeItem<CrawlNode> toCheck) {
    return toCheck.getParent() == parent;
  }

  /**
   * Folders can be toggled, but the root (whose path is empty) and crawls cannot.
   */
  private boolean isExpandable(TreeItem<CrawlNode> item) {
    CrawlNode crawlNode = item.getValue();
    return !crawlNode.isCrawl()
            && crawlNode.getProjectPath() != null
            && !crawlNode.getProjectPath().isEmpty();
  }

  private boolean isCrawl(TreeItem<CrawlNode> treeItem) {
    return treeItem.getValue().isCrawl();
  }

}

/*
 * Runs the Crawls dialog's user actions (open, compare, rename, duplicate, export, delete, create
 * and rename projects, move crawls) against the tree held by a CrawlTreePane built over the base
 * class's crawl model. Each action reads the current tree selection through TreeSelections and
 * calls crawlManager or CrawlFiles for the stored data. Long-running work goes through
 * runWithProgress, and tree changes are posted with Platform.runLater so they run on the JavaFX
 * application thread. A running byte total of crawl sizes is kept in step as crawls are duplicated
 * or deleted. changeCallback fires after a crawl or comparison is opened, and refreshCallback
 * fires after the tree's contents change.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.MainWindow;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.DbProjectException;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

/**
 * Provides UI Actions on the table data using a abstract tree model.
 *
 * @see CrawlTreePane
 */
public class CrawlsActions extends ProjectDialogBase {

  private static final Logger LOG = LogManager.getLogger(CrawlsActions.class);

  private final Callback  changeCallback;
  private final Callback  refreshCallback;
  private final CrawlTreePane crawlTree;
  private final CrawlProjectsCallbacks parentDialog;
  /**
   * Running sum of crawl directory sizes in bytes; it starts from whatever setTotalSize supplies,
   * grows when a duplicate is added and shrinks by the cached node sizes when crawls or folders
   * are deleted.
   */
  private       long          totalSize;

  public CrawlsActions(Window owner,
                       MainWindow parent,
                       Callback changeCallback,
                       Callback refreshCallback) {
    // The base class supplies the window, crawlManager, getCrawlModel and runWithProgress that
    // every action below uses.
    super(owner, parent);

    this.changeCallback = changeCallback;
    this.refreshCallback = refreshCallback;
    // The tree pane receives this instance so its own UI can call back into these actions.
    crawlTree = new CrawlTreePane(this, getCrawlModel());
    // The same parent object serves as both the MainWindow and the callbacks target that
    // ProjectExporter reports to.
    parentDialog = parent;
  }

  long getTotalSize() {
    return totalSize;
  }

  void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  /**
   * Compares the two selected crawls.
   */
  public void compareSelectedCrawls() {
    List<TreeItem<CrawlNode>> sel = TreeSelections.getSelectedCrawls(crawlTree);
    assert sel.size() == 2;
    assert TreeSelections.allSelectedAreProjects(crawlTree);
    // changeCallback fires only when the comparison reports that it opened.
    if (openCrawlDiff(sel.get(0).getValue().getCrawl(), sel.get(1).getValue().getCrawl())) {
      changeCallback.call();
    }
  }

  /**
   * Opens the single selected crawl.
   */
  public void openSelectedCrawl() {
    TreeItem<CrawlNode> sel = TreeSelections.getSelectedItem(crawlTree);
    assert sel.getValue().isCrawl();
    // changeCallback fires only when the crawl reports that it opened.
    if (openCrawl(sel.getValue().getCrawl())) {
      changeCallback.call();
    }
  }

  /**
   * Rename the selected crawl file.
   */
  public void renameSelectedCrawl() {
    TreeItem<CrawlNode> sel = TreeSelections.getSelectedItem(crawlTree);
    assert sel.getValue().isCrawl();
    renameCrawl(sel.getValue().getCrawl());
  }

  /**
   * Exports the selected crawl to a file chosen by the user.
   */
  public void exportSelectedCrawl() {
    TreeItem<CrawlNode> sel = TreeSelections.getSelectedItem(crawlTree);
    Crawl selCrawl = sel.getValue().getCrawl();

    try {
      // Throws DbProjectException if the crawl is in use, so no file chooser is shown and the user
      // gets a warning instead.
      CrawlFiles.checkNotInUse(selCrawl);

      final ProjectExporter projExport = new ProjectExporter(window, parentDialog);
      projExport.exportCrawl(sel.getValue().getCrawl());
    } catch (DbProjectException e) {
      LOG.warn(() -> "Export crawl failed " + e, e);
      WarningDialog.showAndWait(window, "Export Crawl Failed", e.getLocalizedMessage());
    }
  }

  /**
   * Duplicate the selected crawl.
   */
  public void duplicateSelectedCrawl() {
    // Any DbProjectException from the in-use check or the directory lookups ends here with a
    // warning, before any copying starts.
    try {
      TreeItem<CrawlNode> sel = TreeSelections.getSelectedItem(crawlTree);
      Crawl selCrawl = sel.getValue().getCrawl();
      UserEventLogger.logUserClick("duplicateCrawl for " + selCrawl.getName());
      CrawlFiles.checkNotInUse(selCrawl);
      String src = CrawlFiles.getCrawlDirectory(selCrawl);
      String dest = CrawlFiles.newCrawlDirectory();
      // Copies the crawl directory into a fresh one while skipping the file named sf_project_lock,
      // then runs the completion block.
      DirectoryCopyDialog.copyWithProgress(window, "Duplicating Crawl",
                                           src, dest,
                                           file -> !(file.getName().equals("sf_project_lock")),
                                           () -> {
                                             // The copy is reloaded from disk so its metadata can
                                             // be changed independently of the source crawl.
                                             Crawl newCrawl = Crawl.load(dest);
                                             // A crawl named Shop, for example, becomes Shop_copy.
                                             newCrawl.setName(newCrawl.getName() + "_copy");
                                             // The stored directory name is updated to the new
                                             // directory's last path component so the copy no
                                             // longer refers to the source's folder.
                                             newCrawl.setDirectoryName(new File(dest).getName());
                                             newCrawl.save();

                                             CrawlNode crawlNode = new CrawlNode(newCrawl);
                                             crawlTree.addItem(new TreeItem<>(crawlNode));
                                             // Adds the new node's directory size, computed once
                                             // here and cached on the node, so a later delete
                                             // subtracts the same value.
                                             totalSize += crawlNode.getFileSize();
                                             refreshCallback.call();
                                           });
    } catch (DbProjectException e) {
      LOG.warn(() -> "open crawl failed " + e, e);
      WarningDialog.showAndWait(window, "Duplicate Crawl Failed", e.getLocalizedMessage());
    }
  }

  /**
   * Creates a project with a name provided by the user.
   *
   * @return list containing the new name or an empty optional
   */
  public Optional<List<String>> createProject() {
    Optional<String> projectName = InputDialog.showAndWait(window,
                                                           "New Project", "Enter a project name:", "");

    Optional<List<String>> items = Optional.empty();
    // A cancelled dialog or an empty name leaves the result empty and creates nothing.
    if (projectName.isPresent() && !projectName.get().isEmpty()) {
      // A new project is always a single top-level path element, for example ["Clients"].
      List<String> projectPath = Arrays.asList(projectName.get());

      // The result is set before runWithProgress is called, so callers receive the path whatever
      // the creation step does.
      items = Optional.of(projectPath);
      runWithProgress(
          () -> {
            crawlManager.createProject(projectPath);

            // The tree node is found or created only after crawlManager has created the project.
            Platform.runLater(() -> {
              crawlTree.findOrCreateNode(projectPath);
              crawlTree.getTable().refresh();
              refreshCallback.call();
            });
          },
          UiStrings.getDialogCrawlsCreatingProject());
    }
    return items;
  }

  /**
   * Rename a project by asking the user for a new name.  Asynchronous task with
   * progress monitoring.
   */
  public void renameProject() {
    // Expects a folder to be selected, since the project path of that node is renamed.
    TreeItem<CrawlNode> sel = TreeSelections.getSelectedItem(crawlTree);
    String selected = sel.getValue().getName();
    Optional<String> projectName =
        InputDialog.showAndWait(window, "Rename", "Enter a new project name:", selected);

    if (projectName.isPresent() && !projectName.get().isEmpty()) {
      List<String> fromPath = sel.getValue().getProjectPath();
      // Copies the path and swaps only its last element: ["Clients","Old"] renamed to New becomes
      // ["Clients","New"]; an empty path would make remove(-1) throw.
      List<String> toPath = new ArrayList<>(sel.getValue().getProjectPath());
      toPath.remove(toPath.size() - 1);
      toPath.add(projectName.get());
      runWithProgress(
          () -> {
            // Every crawl at any depth under the folder is passed along so the manager can update
            // each one's project.
            crawlManager.renameProject(fromPath, toPath, collectCrawls(sel));

            Platform.runLater(() -> {
              // The node keeps its place in the tree; only its path and displayed name change.
              sel.getValue().setProjectPath(toPath);
              crawlTree.getTable().refresh();
            });
          },
          UiStrings.getDialogCrawlsRenamingProject());
    }
  }

  /**
   * Deletes all selected items. Asynchronous task with progress monitoring.
   */
  public void deleteSelected() {
    List<TreeItem<CrawlNode>> sel = TreeSelections.getSelectedCrawls(crawlTree);

    try {
      // Only the crawl items are checked; if any is in use, nothing is confirmed or deleted and a
      // warning is shown.
      CrawlFiles.checkAllNotInUse(selectedCrawls(sel));
      // One item yields "item?", any other count yields "items?".
      String msg = "Are you sure you want to delete selected "
                   + (sel.size() == 1 ? "item?" : "items?");
      Optional<ButtonType> result = ConfirmDialog
          .showAndWait(window,
                       UiStrings.getDialogCrawlsContextMenuDeleteConfirmTitle(),
                       msg, ButtonType.YES, ButtonType.NO);

      // Anything other than a YES click, including closing the dialog, leaves everything as it
      // was.
      if (result.filter(ButtonType.YES::equals).isPresent()) {
        // The selection is cleared before deletion starts, so no removed item stays selected in
        // the table.
        crawlTree.clearSelection();

        runWithProgress(
            () -> {
              // Loose crawls are deleted first, then each selected folder along with the crawls
              // inside it.
              removeCrawls(sel);
              removeProjects(sel);
            },
            UiStrings.getDialogCrawlsDeletingItems());

      }
    } catch (DbProjectException e) {
      LOG.warn(() -> "Delete crawl failed " + e, e);
      WarningDialog.showAndWait(window, "Delete Failed", e.getLocalizedMessage());
    }
  }

  /**
   * Moves all selected crawls into the specified project.
   *
   * @param newProjectName the target project path
   */
  public void moveToProject(List<String> newProjectName) {
    // The selected nodes are kept so the same TreeItem objects can be moved and reselected after
    // the data change.
    List<TreeItem<CrawlNode>> sel = TreeSelections.getSelectedCrawls(crawlTree);
    final List<Crawl> crawlList =
        sel.stream().map(t -> t.getValue().getCrawl()).collect(Collectors.toList());

    runWithProgress(
        () -> {
          // The stored crawl data is moved first; the tree is only updated afterwards on the FX
          // thread.
          crawlManager.moveCrawls(newProjectName, crawlList);

          Platform.runLater(() -> {
            // Selection is cleared before the items are removed and re-added, then restored on the
            // same TreeItem objects.
            crawlTree.clearSelection();
            crawlTree.removeItems(sel);
            crawlTree.addItems(sel);

            TreeTableViewSelectionModel<CrawlNode> selectionModel =
                crawlTree.getTable().getSelectionModel();
            sel.forEach(selectionModel::select);

            crawlTree.getTable().refresh();
            // Sorting runs last so the moved items take their sorted place under the target.
            crawlTree.getTable().sort();
          });
        },
        UiStrings.getDialogCrawlsMovingCrawls());
  }


  public CrawlTreePane getCrawlTree() {
    return crawlTree;
  }

  /**
   * @param treeNode the folder selected
   * @return list of all subcrawls contained within the folder
   */
  private List<Crawl> collectCrawls(TreeItem<CrawlNode> treeNode) {
    // Walks depth-first, collecting crawls at every level below the given node but never the node
    // itself.
    List<Crawl> ret = new ArrayList<>();

    for (TreeItem<CrawlNode> child : treeNode.getChildren()) {
      if (child.getValue().getCrawl() != null) {
        ret.add(child.getValue().getCrawl());
      }
      // Recursing into every child, crawl or folder, reaches crawls nested in subfolders.
      ret.addAll(collectCrawls(child));
    }

    return ret;
  }

  private List<Crawl> selectedCrawls(List<TreeItem<CrawlNode>> selectedNodes) {
    return selectedNodes.stream()
        .map(TreeItem::getValue)
        .filter(CrawlNode::isCrawl)
        .map(CrawlNode::getCrawl)
        .collect(Collectors.toList());
  }

  /**
   * Folders are skipped, so they add nothing; an empty list sums to 0.
   */
  private Long totalSizeOf(List<TreeItem<CrawlNode>> selectedNodes) {
    return selectedNodes.stream()
        .map(TreeItem::getValue)
        .filter(CrawlNode::isCrawl)
        .map(CrawlNode::getFileSize)
        .collect(Collectors.summingLong(l -> l));
  }

  private void removeCrawls(List<TreeItem<CrawlNode>> selected) {
    // get just those selected items that are crawls, not projects
    List<TreeItem<CrawlNode>> selectedCrawls = selected.stream()
        .filter(treeItem -> treeItem.getValue().isCrawl())
        .collect(Collectors.toList());

    // With no crawls among the selection, crawlManager is not called and no UI update is queued.
    if (!selectedCrawls.isEmpty()) {
      List<Crawl> crawlList = selectedCrawls.stream()
          .map(TreeItem::getValue)
          .map(CrawlNode::getCrawl)
          .collect(Collectors.toList());

      // delete actual crawls
      crawlManager.deleteCrawls(crawlList);
      // do the UI work on the right thread async
      Platform.runLater(() -> {
        crawlTree.removeItems(selectedCrawls);
        crawlTree.getTable().refresh();
        // Subtracts the sizes cached on the removed nodes, so totalSize drops by the same amounts
        // that were added.
        totalSize -= totalSizeOf(selectedCrawls);
        refreshCallback.call();
      });
    }
  }

  /**
   * Runs inside the runWithProgress task; each folder's stored data is deleted before its tree
   * update is posted.
   */
  private void removeProjects(List<TreeItem<CrawlNode>> selected) {
    // Delete any selected project folders together with the crawls inside them
    for (TreeItem<CrawlNode> delItem : selected) {
      if (!delItem.getValue().isCrawl()) {
        List<String> src = delItem.getValue().getProjectPath();
        // The folder's crawls are collected from the tree before the item is removed from it.
        crawlManager.deleteProject(src, collectCrawls(delItem));

        // do the UI work on the FX thread
        Platform.runLater(() -> {
          // Size is summed before the item is removed, while its children are still attached.
          totalSize -= nestedSizeOf(delItem);
          crawlTree.removeItem(delItem);
          crawlTree.getTable().refresh();
          refreshCallback.call();
        });
      }
    }
  }

  /**
   * A folder holding crawls of 10 and 20 bytes plus a subfolder with a 5-byte crawl gives 10+20 at
   * this level, 5 from the subfolder and 0 from each crawl leaf, 35 in total.
   */
  private long nestedSizeOf(TreeItem<CrawlNode> treeNode) {
    long size = totalSizeOf(treeNode.getChildren());
    for (TreeItem<CrawlNode> child : treeNode.getChildren()) {
      size += nestedSizeOf(child);
    }
    return size;
  }

  boolean isInProject() {
    // True when any selected crawl's parent itself has a parent, meaning the crawl sits inside a
    // folder rather than directly under the top item.
    return TreeSelections.getSelectedCrawls(crawlTree).stream()
        .filter(treeItem -> treeItem.getValue().isCrawl())
        .anyMatch(treeItem -> treeItem.getParent().getParent() != null);
  }

}

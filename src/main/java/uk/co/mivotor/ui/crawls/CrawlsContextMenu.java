/*
 * Builds the right-click menu for the crawls tree table, choosing its entries from what is
 * currently selected rather than from the clicked cell. Folder-only selections get project
 * entries, crawl selections get crawl entries, and a single selection mixing folders and crawls
 * falls through to the crawl menu. Every entry's action is posted with Platform.runLater and then
 * calls into CrawlsActions, most of them after logging a user click. The move-to-project submenu
 * is filled from the project paths held by ProjectPathStore at the time the menu is built.
 */
package uk.co.mivotor.ui.crawls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;

import uk.co.mivotor.seospider.dbproject.ProjectPathStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.SeparatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;

/**
 * Captures the context menu functionality when a cell in the table is selected
 * and the right button chosen.
 */
public class CrawlsContextMenu implements ContextMenuData<CrawlNode> {

  /**
   * Source of the current selection; both menu builders read it instead of their own arguments.
   */
  final TreeTableSelectionModel<CrawlNode> selectionModel;
  private final ProjectPathStore projectStore;
  private final CrawlsActions        crawlsDialog;

  CrawlsContextMenu(TreeTableSelectionModel<CrawlNode> selectionModel,
                    CrawlsActions crawlsDialog,
                    ProjectPathStore projectStore) {
    this.selectionModel = selectionModel;
    this.crawlsDialog = crawlsDialog;
    this.projectStore = projectStore;
  }

  @Override
  public List<ContextMenuItem> getSingleCellSelectContextMenu(CrawlNode ignored0, TableCopyHandler ignored1,
                                                              TableSelectionModel<CrawlNode> ignored2,
                                                              Callback ignored3) {
    // Folders only gets rename and delete project; any selected crawl gives the crawl menu below.
    if (allSelectedAreFolders()) {
      return Arrays.asList(createRenameProjectItem(), createDeleteProjectItem());
    } else {
      // Held in a mutable ArrayList because entries are appended conditionally afterwards.
      final List<ContextMenuItem> contextMenuItems = new ArrayList<>(Arrays
          .asList(createOpenItem(),
                  createRenameCrawlItem(),
                  createDuplicateItem(),
                  createDeleteCrawlItem(),
                  createExportItem(),
                  new SeparatorContextMenuItem(),
                  createMoveToProjectItem(),
                  createMoveToNewProjectItem()));

      // Remove from Project is offered only if at least one selected crawl sits inside a folder.
      if (crawlsDialog.isInProject()) {
        contextMenuItems.add(createRemoveFromProjectItem());
      }

      return contextMenuItems;
    }
  }

  @Override
  public List<ContextMenuItem> getMultiCellSelectContextMenu(List<CrawlNode> selectedNodes,
                                                             TableCopyHandler ignored0,
                                                             TableSelectionModel<CrawlNode> ignored1,
                                                             Callback ignored2) {
    // A selection with even one folder drops to the single delete entry.
    if (allSelectedAreCrawls()) {
      final List<ContextMenuItem> contextMenuItems = new ArrayList<>(Arrays.asList(
          createDeleteCrawlItem(),
          new SeparatorContextMenuItem(),
          createMoveToProjectItem(),
          createMoveToNewProjectItem()));

      if (crawlsDialog.isInProject()) {
        contextMenuItems.add(createRemoveFromProjectItem());
      }

      // The compare entry, behind its own separator, appears only when TreeSelections accepts the
      // selected nodes as a comparison.
      if (TreeSelections.isValidComparison(selectedNodes)) {
        contextMenuItems.add(new SeparatorContextMenuItem());
        contextMenuItems.add(createCompareItem());
      }
      return contextMenuItems;
    } else {
      // Folders and crawls can be deleted together; deleteSelected handles both kinds.
      return Collections.singletonList(createDeleteProjectItem());
    }
  }

  private boolean allSelectedAreFolders() {
    // An empty selection returns true here, as allMatch does on an empty stream.
    return selectionModel.getSelectedItems().stream().allMatch(item -> !item.isCrawl());
  }

  private boolean allSelectedAreCrawls() {
    return selectionModel.getSelectedItems().stream().allMatch(CrawlNode::isCrawl);
  }

  private ContextMenuItem createOpenItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuOpen(),
        e -> Platform.runLater(this::logOpenCrawls));
  }

  private ContextMenuItem createDeleteCrawlItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuDelete(),
        e -> Platform.runLater(this::logDeleteCrawl));
  }

  private ContextMenuItem createRenameCrawlItem() {
    return new ContextMenuItem("Rename", e -> Platform.runLater(this::logRenameCrawl));
  }

  private ContextMenuItem createExportItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuExport(),
        e -> Platform.runLater(this::logExportCrawl));
  }

  private ContextMenuItem createDeleteProjectItem() {
    // Same deleteSelected call as the crawl delete entry, but without logging a user click.
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuDelete(),
        e -> Platform.runLater(crawlsDialog::deleteSelected));
  }

  private ContextMenuItem createRenameProjectItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsRename(),
        e -> Platform.runLater(crawlsDialog::renameProject));
  }

  private ContextMenuItem createDuplicateItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsDuplicate(),
        e -> Platform.runLater(this::logDuplicateCrawl));
  }

  private ContextMenuItem createMoveToProjectItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuMoveToProject(),
        buildProjectMenuItems());
  }

  private ContextMenuItem createMoveToNewProjectItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuMoveToNewProject(),
        e -> Platform.runLater(this::logAndMoveToNewProject));
  }

  private ContextMenuItem createRemoveFromProjectItem() {
    return new ContextMenuItem(
        UiStrings.getDialogCrawlsContextMenuRemoveFromProject(),
        e -> Platform.runLater(this::logRemoveFromProject));
  }

  private List<ContextMenuItem> buildProjectMenuItems() {
    // Snapshots the stored paths now, so projects created after the menu was built are not listed
    // until it is rebuilt.
    return projectStore.getPaths().stream()
        .map(p -> new ContextMenuItem(
            joinProjectPath(p),
            e -> Platform.runLater(() -> {
              // Each entry logs and moves to its own captured path p.
              UserEventLogger.logUserClick(String.format("Move to Project > existing project '%s'",
                                                         joinProjectPath(p)));
              crawlsDialog.moveToProject(p);
            })))
        .collect(Collectors.toList());
  }

  private ContextMenuItem createCompareItem() {
    return new ContextMenuItem(UiStrings.getDialogCrawlsComparison(),
                               e -> Platform.runLater(this::compareCrawls));
  }

  private String joinProjectPath(List<String> projectPath) {
    // Joins path elements with slashes, for example ["Clients","Shop"] becomes Clients/Shop; an
    // empty list gives an empty string.
    return projectPath.stream().collect(Collectors.joining("/"));
  }

  private void logAndMoveToNewProject() {
    // The move happens only if the user entered a non-empty project name in the create dialog.
    crawlsDialog.createProject().ifPresent(projectPath -> {
      UserEventLogger.logUserClick(
          String.format("Move to New Project > new project '%s'", joinProjectPath(projectPath)));
      crawlsDialog.moveToProject(projectPath);
    });
  }

  private void logOpenCrawls() {
    UserEventLogger.logUserClick("Open in Crawls dialog context menu");
    crawlsDialog.openSelectedCrawl();
  }

  private void logRenameCrawl() {
    UserEventLogger.logUserClick("Rename in Crawls dialog context menu");
    crawlsDialog.renameSelectedCrawl();
  }

  private void logDuplicateCrawl() {
    UserEventLogger.logUserClick("Duplicate in Crawls dialog context menu");
    crawlsDialog.duplicateSelectedCrawl();
  }

  private void logDeleteCrawl() {
    UserEventLogger.logUserClick("Delete in Crawls dialog context menu");
    crawlsDialog.deleteSelected();
  }

  private void logExportCrawl() {
    UserEventLogger.logUserClick("Export in Crawls dialog context menu");
    crawlsDialog.exportSelectedCrawl();
  }

  private void logRemoveFromProject() {
    UserEventLogger.logUserClick("Remove from Project in Crawls dialog context menu");
    // Moves the selected crawls to a target path made of one empty-string element.
    crawlsDialog.moveToProject(Collections.singletonList(""));
  }

  private void compareCrawls() {
    crawlsDialog.compareSelectedCrawls();
  }
}

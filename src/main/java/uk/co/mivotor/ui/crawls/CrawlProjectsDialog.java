/*
 * Shows the Crawl Projects window: a tree table of projects and crawls with search and
 * expand/collapse controls, action buttons, and labels for crawl count, project count, used size
 * and free space. Before the window is built, a lock file in the config directory is checked
 * through a shared ProjectLockManager. If another instance holds the lock, the window does not
 * open; otherwise the lock is taken and then released when the window is asked to close. Tree
 * actions are delegated to CrawlsActions, which receives callbacks to close the window and to
 * refresh the labels. Button enablement is recomputed from TreeSelections whenever the table
 * selection changes.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;

import javafx.application.Platform;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.MainWindow;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.dbproject.ProjectLockManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class CrawlProjectsDialog {
  /**
   * Lock file path shared by every running instance that uses the same config directory, which
   * lets a second instance detect an open window.
   */
  private static final String LOCK_PATH =
      SFFileUtils.concatPath(AppPaths.getConfigDirectory(), "crawl_open_ui_lock");

  /**
   * Static, so one lock manager serves every dialog created in this JVM.
   */
  private static final ProjectLockManager openLock = new ProjectLockManager();
  private final CrawlsActions crawlModel;
  private final CrawlTreePane crawlTree;
  private final Pane contentPane;
  private final Label crawlsTotalLabel = new Label();
  private final Label projectsTotalLabel = new Label();
  private final Label sizeLabel = new Label();
  private final Label freeSpaceLabel = new Label();
  /**
   * Holds the shown window so the close callback passed to CrawlsActions can reach it.
   */
  private Alert dialog;

  private CrawlProjectsDialog(Window owner, MainWindow mainWindow) {
    // CrawlsActions is created first because the tree that buildContent places in the window comes
    // from it. The close lambda reads the dialog field only when it runs, so it depends on dialog
    // having been assigned by then.
    crawlModel = new CrawlsActions(owner, mainWindow, () -> dialog.close(), this::refreshLabels);
    crawlTree = crawlModel.getCrawlTree();
    contentPane = buildContent();
    crawlsTotalLabel.setId("crawls_total_label_id");
    projectsTotalLabel.setId("projects_total_label_id");
    dialog = Dialog.show(owner, UiStrings.getMenuFileCrawls(), contentPane, ButtonType.CLOSE);
    // Puts keyboard focus on the tree table rather than on the search field.
    crawlTree.getTable().requestFocus();

    // Releases the lock taken in show when the window is asked to close, so another instance can
    // open it afterwards.
    dialog.setOnCloseRequest(e -> {
      openLock.releaseLock(LOCK_PATH);
    });

    // Initial fill of all four labels. Free space is computed only here, because refreshLabels
    // leaves it out.
    updateCrawlCountLabel();
    updateDiskSizeLabel();
    updateFreeSpaceLabel();
    updateProjectCountLabel();
    // Keeps the project count in step with the project store: any path added to or removed from
    // the set rewrites the label.
    crawlModel.getCrawlModel().getPaths().addListener(
        (SetChangeListener<Object>) c -> updateProjectCountLabel());
  }

  /**
   * The constructor is private, so windows are created only here, after the lock check. When
   * another instance holds the lock, a warning is shown and nothing is built.
   */
  public static void show(Window owner, MainWindow mainWindow) {
    if (openLock.isLockedElsewhere(LOCK_PATH)) {
      WarningDialog.showAndWait(owner, "Unable to open Crawl Projects Window",
          "Crawl Projects Window is open in another SEO Spider instance");
    } else {
      // The lock is taken before construction so it is held for the whole life of the window.
      openLock.acquireLock(LOCK_PATH);
      new CrawlProjectsDialog(owner, mainWindow);
    }
  }

  private Pane buildContent() {
    HBox searchBar = new HBox(5);
    searchBar.setPadding(new Insets(0, 0, 7, 0));
    searchBar.setAlignment(Pos.CENTER_LEFT);

    // Groups the collapse and expand buttons, styled as the left and right halves of one pill.
    HBox collapseAndExpandAllButtonStore = new HBox(buildCollapseAllButton(), buildExpandAllButton());
    collapseAndExpandAllButtonStore.setAlignment(Pos.CENTER);

    searchBar.getChildren().addAll(collapseAndExpandAllButtonStore, buildSearchField());

    VBox crawls = new VBox();
    crawls.getStylesheets()
        .add(CrawlProjectsDialog.class.getResource("/css/open_project.css")
            .toExternalForm());
    // This sets only the preferred size; the Vgrow setting below gives the table all spare
    // vertical space.
    crawls.setPrefSize(900, 500);
    Pane table = buildTablePane();
    crawls.getChildren().addAll(searchBar, table);
    VBox.setVgrow(table, Priority.ALWAYS);
    return crawls;
  }

  private Node buildSearchField() {
    SearchTableField searchTableField = new SearchTableField();
    TextField searchTextField = searchTableField.getTextField();

    searchTextField.setPrefWidth(250);
    searchTextField.setPromptText(UtilsKeys.searchPlaceholder());
    searchTextField.setTooltip(new Tooltip("Search across Project Names, Crawl Names and URLs"));
    // Filtering runs when Enter is pressed, not on every keystroke.
    searchTextField.setOnAction(e -> searchCrawls(searchTextField));
    // Emptying the field clears the filter at once, without waiting for Enter.
    searchTextField.textProperty().addListener((p, o, n) -> {
      if (n.isEmpty()) {
        clearSearch();
      }
    });
    return searchTextField;
  }

  private Pane buildTablePane() {
    Pane bottomBar = buildBottomBar();
    BorderPane borderPane = new BorderPane();

    borderPane.getStyleClass().add("crawl-open-table-pane");
    borderPane.setCenter(crawlTree.getTable());
    borderPane.setBottom(bottomBar);

    return borderPane;
  }

  private Pane buildBottomBar() {
    Button open = buildOpenButton();
    Button rename = buildRenameButton();
    Button newP = buildNewProjectButton();
    Button compare = buildComparisonButton();
    Button delete = buildDeleteButton();

    // ButtonRowBuilder returns the HBox, and the count and size labels are appended after its
    // buttons, each preceded by a vertical separator.
    HBox buttons = new ButtonRowBuilder()
        .leftButtons(delete, rename, open)
        .rightButtons(compare, newP)
        .padding(new Insets(5))
        .useEmbeddedStyle()
        .build();
    buttons.getChildren().addAll(
        Padding.createVerticalSeparator(), crawlsTotalLabel,
        Padding.createVerticalSeparator(), projectsTotalLabel,
        Padding.createVerticalSeparator(), sizeLabel,
        Padding.createVerticalSeparator(), freeSpaceLabel);

    return buttons;
  }

  /**
   * Passed to CrawlsActions as its refresh callback; it updates both counts and the used size, but
   * not free space.
   */
  private void refreshLabels() {
    updateCrawlCountLabel();
    updateProjectCountLabel();
    updateDiskSizeLabel();
  }

  /**
   * Counts crawls in the tree currently held by the table, so after a search the label reflects
   * what that tree contains.
   */
  private void updateCrawlCountLabel() {
    crawlsTotalLabel.setText(
        String.format("%s %s", UiStrings.getDialogCrawlsLabelsCrawls(),
            countCrawls(crawlTree.getTable().getRoot())));
  }

  /**
   * The size is read and captured at call time; only the label write is posted to the JavaFX
   * application thread through Platform.runLater, so the text shows the size as it was when this
   * was called.
   */
  private void updateProjectCountLabel() {
    int size = this.crawlModel.getCrawlModel().getPaths().size();
    Platform.runLater(() -> projectsTotalLabel.setText(
        String.format("%s %s", UiStrings.getDialogCrawlsLabelsProjects(), size)));
  }

  /**
   * The total size comes from CrawlsActions and is formatted for display by
   * DigitalStorageConversions.
   */
  private void updateDiskSizeLabel() {
    sizeLabel.setText(
        String.format("%s %s", UiStrings.getDialogCrawlsLabelsUsed(),
            DigitalStorageConversions.getDisplaySize(crawlModel.getTotalSize())));
  }

  /**
   * Reads usable space on the partition holding the database path. File.getUsableSpace returns 0
   * when the path names no partition, and that 0 is what gets displayed.
   */
  private void updateFreeSpaceLabel() {
    long usableSpace = new File(AppPaths.getDatabasePath()).getUsableSpace();
    freeSpaceLabel.setText(
        String.format("%s %s", UiStrings.getDialogCrawlsLabelsFree(),
            DigitalStorageConversions.getDisplaySize(usableSpace)));
  }

  /**
   * Recursively counts items whose node is a crawl, including the given item. Example: a root with
   * two project children holding three and two crawls gets 3 and 2 from its children, and adds
   * nothing for itself because it is not a crawl, giving 5. Every visited item needs a non-null
   * value.
   */
  private int countCrawls(TreeItem<CrawlNode> crawlTree) {
    int counter = 0;
    for (TreeItem<CrawlNode> item : crawlTree.getChildren()) {
      counter += countCrawls(item);
    }
    if (crawlTree.getValue().isCrawl()) {
      counter++;
    }
    return counter;
  }

  private Button buildOpenButton() {
    TreeTableViewSelectionModel<CrawlNode> selectionModel =
        crawlTree.getTable().getSelectionModel();
    Button openButton = new ButtonBuilder()
        .text("Open")
        .graphic(FontAwesome.Glyph.FOLDER_OPEN)
        .eventHandler(this::openSelected)
        .build();
    openButton.getStyleClass().add("sf-button-confirm");
    // Enabled only when exactly one item is selected and that item is a crawl; the check reruns
    // whenever the selected index changes.
    openButton.setDisable(!TreeSelections.isSingleProjectSelected(crawlTree));
    selectionModel.selectedIndexProperty().addListener(
        o -> openButton.setDisable(!TreeSelections.isSingleProjectSelected(crawlTree)));
    return openButton;
  }

  private Button buildRenameButton() {
    TreeTableViewSelectionModel<CrawlNode> selectionModel =
        crawlTree.getTable().getSelectionModel();
    Button rename = new ButtonBuilder()
        .text(UiStrings.getDialogCrawlsRename())
        .graphic(FontAwesome.Glyph.PENCIL)
        .eventHandler(this::renameSelected)
        .build();
    // Rename handles one item of either kind, so only the selection count is checked.
    rename.setDisable(!TreeSelections.isSingleSelected(crawlTree));
    selectionModel.selectedIndexProperty().addListener(
        o -> rename.setDisable(!TreeSelections.isSingleSelected(crawlTree)));
    return rename;
  }

  private Button buildNewProjectButton() {
    return new ButtonBuilder()
        .text(UiStrings.getDialogCrawlsNewProject())
        .graphic(FontAwesome.Glyph.PLUS_SQUARE)
        .eventHandler(this::newProject)
        .build();
  }

  private Button buildComparisonButton() {
    Button compare = new ButtonBuilder()
        .text(UiStrings.getDialogCrawlsComparison())
        .eventHandler(this::compareCrawls)
        .build();
    // The button is built and wired but kept hidden; its disabled state still follows the
    // selection.
    compare.setVisible(false);
    compare.setDisable(!isComparisonEnabled());
    crawlTree.getTable().getSelectionModel().selectedItemProperty().addListener(
        o -> compare.setDisable(!isComparisonEnabled()));
    return compare;
  }

  private Button buildDeleteButton() {
    Button delete = ButtonBuilder.createDeleteButton(this::deleteSelected);
    // Disabled while no non-null item is selected; rechecked whenever the selected item changes.
    delete.setDisable(noneSelected());
    crawlTree.getTable().getSelectionModel().selectedItemProperty().addListener(
        o -> delete.setDisable(noneSelected()));
    return delete;
  }

  private Button buildExpandAllButton() {
    Button button = ComponentFactory.createToolbarButton(
        FontAwesome.Glyph.PLUS_SQUARE_ALT,
        UtilsKeys.contextMenuTreeViewExpandAll(),
        e -> expandAll());
    button.getStyleClass().add("right-pill");
    return button;
  }

  private Button buildCollapseAllButton() {
    Button button = ComponentFactory.createToolbarButton(
        FontAwesome.Glyph.MINUS_SQUARE_ALT,
        UtilsKeys.contextMenuTreeViewCollapseAll(),
        e -> collapseAll());
    button.getStyleClass().add("left-pill");
    return button;
  }

  /**
   * Walks down the tree and sets the expanded flag on each non-crawl item. A crawl item stops the
   * walk for its subtree, and a null item ends that branch. The table root itself is left
   * unchanged while its descendants are updated.
   */
  private void setExpandedRecursive(TreeItem<CrawlNode> root, boolean expanded) {
    if (root == null || root.getValue().isCrawl()) {
      return;
    }
    if (root != crawlTree.getTable().getRoot()) {
      root.setExpanded(expanded);
    }
    root.getChildren().forEach(treeItem -> setExpandedRecursive(treeItem, expanded));
  }

  private boolean noneSelected() {
    return TreeSelections.getSelectedCrawls(crawlTree).isEmpty();
  }

  private boolean isComparisonEnabled() {
    return TreeSelections.isComparisonEnabled(crawlTree);
  }

  private void expandAll() {
    UserEventLogger.logUserClick("expand all");
    setExpandedRecursive(crawlTree.getTable().getRoot(), true);
  }

  private void collapseAll() {
    UserEventLogger.logUserClick("collapse all");
    setExpandedRecursive(crawlTree.getTable().getRoot(), false);
  }

  /**
   * The crawl count is refreshed after filtering because countCrawls reads the tree now shown in
   * the table.
   */
  private void searchCrawls(TextField searchTextField) {
    UserEventLogger.logUserClick("search for " + searchTextField.getText());
    crawlTree.applyFilter(searchTextField.getText());
    updateCrawlCountLabel();
  }

  /**
   * Applies an empty filter string and recounts; this runs from the text listener whenever the
   * field becomes empty.
   */
  private void clearSearch() {
    UserEventLogger.logUserClick("search cleared");
    crawlTree.applyFilter("");
    updateCrawlCountLabel();
  }

  private void openSelected() {
    UserEventLogger.logUserClick("Open in Crawls dialog");
    crawlModel.openSelectedCrawl();
  }

  private void deleteSelected() {
    UserEventLogger.logUserClick("Delete in Crawls dialog");
    crawlModel.deleteSelected();
  }

  /**
   * Chooses crawl rename or project rename from the selected node's type. Expects a selected item;
   * the rename button is enabled only when exactly one item is selected.
   */
  private void renameSelected() {
    if (TreeSelections.getSelectedItem(crawlTree).getValue().isCrawl()) {
      UserEventLogger.logUserClick("Rename (Crawl) in Crawls dialog");
      crawlModel.renameSelectedCrawl();
    } else {
      UserEventLogger.logUserClick("Rename (Project) in Crawls dialog");
      crawlModel.renameProject();
    }
  }

  private void newProject() {
    UserEventLogger.logUserClick("New Project in Crawls dialog");
    crawlModel.createProject();
  }

  private void compareCrawls() {
    UserEventLogger.logUserClick("Crawl Comparison in Crawls dialog");
    crawlModel.compareSelectedCrawls();
  }
}

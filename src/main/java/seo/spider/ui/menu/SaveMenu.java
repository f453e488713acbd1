/*
 * Extends the shared file menu with Save and Save As items and a recent-files submenu for crawl
 * files. Use the static create method: it builds the instance, wires a RecentFilesMenu that loads
 * the chosen path and prunes missing files on opening, and calls init. It then splices a separator
 * and the two save items in right after the Open Recent entry. The save items start disabled and
 * are shown only in list mode, and loading asks for confirmation when crawl data is already
 * present.
 */
package seo.spider.ui.menu;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FilenameUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.Dialogs;
import seo.spider.ui.MainWindow;
import seo.spider.ui.RecentItemsStore;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.utils.io.SFFileUtils;

public class SaveMenu extends AbstractFileMenu {

  /**
   * A single separator, kept as a field so setCrawlState can show or hide it together with the
   * save items.
   */
  private final SeparatorMenuItem separator = new SeparatorMenuItem();
  private final MenuItem saveItem;
  private final MenuItem saveAsItem;

  private SaveMenu(
      Window window,
      UIControllerActions controllerActions,
      boolean licensed,
      MainWindow mainWindow,
      UIStateCoordinator coordinator,
      SpiderConfig config,
      ExportItemSource itemSource) {
    super(window, controllerActions, UiStrings.getMenuFileOpen(), licensed,
        config, mainWindow, coordinator, itemSource);
    // Restricts the inherited file chooser to the normal crawl file types.
    fileChooser.getExtensionFilters().add(Filters.NORMAL_CRAWL_TYPES);

    saveItem = createSaveItem();
    saveAsItem = createSaveAsItem();

    exportResults();
  }

  public static SaveMenu create(
      Window window,
      UIControllerActions controllerActions,
      boolean licensed,
      MainWindow mainWindow,
      UIStateCoordinator coordinator,
      SpiderConfig config,
      ExportItemSource itemSource) {
    // The constructor is private because the recent menu's callback refers to the instance, which
    // must exist before the RecentFilesMenu is built.
    final SaveMenu instance =
        new SaveMenu(window, controllerActions, licensed, mainWindow, coordinator, config, itemSource);
    final RecentItemsStore recentItemsStore = config.getSystemConfig().getUiConfig().getRecentFiles();
    // Paths are shown as they are and passed unchanged to loadCrawl.
    final RecentFilesMenu recent =
        new RecentFilesMenu(
            UiStrings.getMenuFileOpenRecent(),
            path -> path,
            path -> instance.loadCrawl(new File(path)),
            recentItemsStore);
    // Each time the menu opens, recent entries whose file no longer exists are removed from the
    // store.
    recent.setFilter(SFFileUtils::fileExists);
    // insertSaveItems looks for the Open Recent item in fileMenu, so it runs after init.
    instance.init(instance::openCrawl, recent);
    insertSaveItems(instance);
    return instance;
  }

  @Override
  public void exportResults() {
    saveItem.setDisable(true);
    saveAsItem.setDisable(true);
  }

  @Override
  public void setCrawlState(CrawlSettings newCrawlSettings) {
    super.setCrawlState(newCrawlSettings);

    final boolean listMode = newCrawlSettings.isListMode();
    // The separator and both save items are hidden outside list mode, whatever their enabled
    // state.
    separator.setVisible(listMode);
    saveItem.setVisible(listMode);
    saveAsItem.setVisible(listMode);
  }

  @Override
  protected boolean canLoad() {
    // With no crawl data the load goes ahead without asking; otherwise the user's answer in the
    // confirmation dialog decides.
    boolean confirmed = !uiState.hasCrawlData();
    if (!confirmed) {
      confirmed = Dialogs.confirmOpenCrawl(window);
    }
    return confirmed;
  }

  private static void insertSaveItems(SaveMenu instance) {
    // If Open Recent is at index 3, the separator goes to 4, Save to 5 and Save As to 6. If
    // nothing matches, indexOf gives -1 and the three items land at indexes 0 to 2.
    int idx =
        ListUtils.indexOf(instance.fileMenu.getItems(),
            menuItem -> menuItem.getText().equals(UiStrings.getMenuFileOpenRecent()));
    instance.fileMenu.getItems().add(++idx, instance.separator);
    instance.fileMenu.getItems().add(++idx, instance.saveItem);
    instance.fileMenu.getItems().add(++idx, instance.saveAsItem);
  }

  private void save() {
    // A project URL with an extension, such as name.ext, is saved as a crawl file under that name
    // in the open/save directory; one without, such as name, goes to saveProject.
    final String extension = FilenameUtils.getExtension(project.getUrl());
    if (!extension.isBlank()) {
      saveCrawl(new File(userSettings.getOpenSaveDir() + File.separator + project.getUrl()));
    } else {
      saveProject();
    }
  }

  private MenuItem createSaveItem() {
    final MenuItem item = new MenuItem(UiStrings.getMenuFileSave());
    item.setId("file_save_menu");
    item.setDisable(true);
    item.setOnAction(event -> Platform.runLater(this::save));
    // SHORTCUT_DOWN maps to Command on macOS and to Control on other platforms.
    item.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN));
    return item;
  }

  private MenuItem createSaveAsItem() {
    final MenuItem item = new MenuItem(UiStrings.getMenuFileSaveAs());
    item.setId("file_save_as_menu");
    item.setDisable(true);
    item.setOnAction(event -> Platform.runLater(this::saveProject));
    return item;
  }
}

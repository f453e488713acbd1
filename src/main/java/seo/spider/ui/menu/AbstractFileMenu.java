/*
 * Builds the application's File menu and keeps it in step with crawl state and recent-file lists;
 * subclasses supply the open action, the recent-files menu and the canLoad rule. The constructor
 * creates the shared items and registers the menu as a listener with UiConfig and
 * UIStateCoordinator, and a subclass must then call init to supply openAction and recentMenu and
 * assemble the items. Activity changes disable every top-level item and refresh re-enables them;
 * checkOpenEnabled later reads the open item's disabled state to decide whether the Spider is
 * busy.
 */
package seo.spider.ui.menu;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Window;

import lombok.val;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.Dialogs;
import seo.spider.ui.MainWindow;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.seospider.scheduler.startoptions.SchedulerDialog;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.utils.GuiTests;

abstract class AbstractFileMenu implements FileMenuProvider {
    private static final Logger LOG = LogManager.getLogger(AbstractFileMenu.class);
    protected final Menu fileMenu = new Menu(UiStrings.getMenuFileTitle());

    protected final Window window;
    protected final SpiderConfig config;
    protected final UiConfig userSettings;
    protected final MainWindow project;
    protected final CheckedFileChooser fileChooser;
    protected final UIStateCoordinator uiState;
    /**
     * Fixed at construction; every licence-gated action goes through checkLicensed, which reads
     * it.
     */
    private final boolean licensed;
    private final MenuItem openItem;
    /**
     * Set by init rather than the constructor; until init runs, openAction and recentMenu are
     * null, so onChanged and the open item rely on init having been called.
     */
    private Runnable openAction;
    private RecentFilesMenu recentMenu;
    private final RecentFilesMenu recentCrawlsMenu;
    /**
     * Kept as a field, unlike the other separators, so that setCrawlState can hide it together
     * with the recent crawls menu.
     */
    private final SeparatorMenuItem separatorItem = new SeparatorMenuItem();
    private final ConfigFileMenu loadMenu;
    private final ExportItemSource scheduler;

    protected AbstractFileMenu(Window window,
                               UIControllerActions actions,
                               String title,
                               boolean licensed,
                               SpiderConfig config,
                               MainWindow project,
                               UIStateCoordinator uiState, ExportItemSource scheduler) {
        this.window = window;
        this.licensed = licensed;
        this.config = config;
        this.project = project;
        this.scheduler = scheduler;

        userSettings = config.getSystemConfig().getUiConfig();
        userSettings.setRecentItemsListener(this);
        openItem = createOpenItem(title);
        this.uiState = uiState;
        this.uiState.addListener(this);
        // Recent crawl entries pass through the identity mapping unchanged, and choosing one
        // starts a crawl on the MainWindow.
        recentCrawlsMenu = new RecentFilesMenu(UiStrings.getMenuFileCrawlRecent(), (v) -> v, this.project::startCrawl, userSettings.getRecentCrawls());
        // The open check is negated because checkOpenEnabled returns true when the open item is
        // disabled; the lambda yields true only when opening is allowed, and otherwise shows the
        // busy dialog first.
        loadMenu = new ConfigFileMenu(window, actions, config, this::checkLicensed, () -> !checkOpenEnabled());
        fileChooser = CheckedFileChooserFactory.create();
    }

    protected void init(Runnable openAction, RecentFilesMenu recentMenu) {
        this.openAction = openAction;
        this.recentMenu = recentMenu;
        buildMenu();
    }

    // Disable file menu until crawl finished
    @Override
    public final void setActivity(SpiderActivity activity) {
        // The activity value is ignored: any new activity disables every top-level item, including
        // submenus as a whole, until refresh.
        setInputEnabled(false);
    }

    // Enable file menu after crawl finished
    @Override
    public final void refresh() {
        setInputEnabled(true);
    }


    @Override
    public final void applyFilters() {
    }

    @Override
    public final void onChanged() {
        // All three lists are refreshed each time the recent items change; recentMenu must already
        // have been set by init.
        recentMenu.refresh();
        loadMenu.refreshRecent();
        recentCrawlsMenu.refresh();
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        // One flag drives both the recent crawls menu and its trailing separator, so hiding the
        // menu leaves no stray separator behind.
        val visible = crawlSettings.isRecentCrawlsVisible();
        recentCrawlsMenu.setVisible(visible);
        separatorItem.setVisible(visible);
    }

    @Override
    public void clearFilters() {
        // no op
    }

    @Override
    public final Menu createMenu() {
        return fileMenu;
    }

    @Override
    public final void loadFile(File file) {
        loadMenu.loadConfig(file);
    }

    protected void loadCrawl(File file) {
        project.loadCrawl(file);
    }

    protected void saveCrawl(File file) {
        project.openFile(file);
    }

    /*
    Whether a crawl file may be opened from this menu
     */
    protected abstract boolean canLoad();

    /**
     * Returns the licence flag; when it is false the licence dialog is shown first, so a blocked
     * user action also tells the user why nothing happened.
     */
    protected boolean checkLicensed() {
        if (!licensed) {
            Dialogs.showLicenceRequired(window);
        }
        return licensed;
    }

    /**
     * Inverted sense: returns true when opening is blocked, because the open item is disabled
     * during spider activity, and shows the busy dialog in that case.
     */
    protected boolean checkOpenEnabled() {
        final boolean disable = openItem.isDisable();
        if (disable) {
            Dialogs.showSpiderBusy(window);
        }
        return disable;
    }

    protected void openCrawl() {
        UserEventLogger.logUserClick("File->Open");
        // The && short-circuits, so when the licence check fails, canLoad is not consulted and no
        // chooser opens.
        if (checkLicensed() && canLoad()) {
            // Both the open and save dialogs start in the directory stored in UiConfig.
            FileChooserUtils.setInitialDirectory(fileChooser, userSettings.getOpenSaveDir());
            final File file = fileChooser.showOpenDialog(window);
            // A null file means the chooser was dismissed, and that is only logged.
            if (file != null) {
                loadCrawl(file);
            } else {
                LOG.info("Crawl load cancelled");
            }
        }
    }


    protected void saveProject() {
        UserEventLogger.logUserClick("File->Save");
        if (checkLicensed()) {
            FileChooserUtils.setInitialDirectory(fileChooser, userSettings.getOpenSaveDir());
            // The suggested file name is derived from the project URL through
            // getFilesystemSafeName, with an empty second argument.
            fileChooser.setInitialFileName(SFFileUtils.getFilesystemSafeName(project.getUrl(), ""));
            final File file = fileChooser.showSaveDialog(window);
            if (file != null) {
                saveCrawl(file);
            } else {
                LOG.info("Project save cancelled");
            }
        }
    }

    /**
     * Item order is open, recent files, the config submenu, recent crawls with its toggled
     * separator, then scheduling, with an optional exit entry last.
     */
    private void buildMenu() {
        fileMenu.setId("file_menu");
        fileMenu.getItems().add(openItem);
        fileMenu.getItems().add(recentMenu.getMenu());
        fileMenu.getItems().add(new SeparatorMenuItem());
        fileMenu.getItems().add(loadMenu.getMenu());
        fileMenu.getItems().add(new SeparatorMenuItem());
        fileMenu.getItems().add(recentCrawlsMenu.getMenu());
        fileMenu.getItems().add(separatorItem);
        fileMenu.getItems().add(createScheduleItem());

        // On macOS the exit separator and item are added only while GUI tests are running; on
        // every other system they are always added.
        if (!SystemUtils.IS_OS_MAC || GuiTests.areRunning()) {
            fileMenu.getItems().add(new SeparatorMenuItem());
            fileMenu.getItems().add(createExitItem());
        }
    }

    private void setInputEnabled(boolean enable) {
        LOG.info(() -> "FileMenu setInputEnabled(" + enable + ")");
        // Only the direct children of the File menu are toggled; disabling a submenu blocks its
        // entries without touching each one.
        fileMenu.getItems().forEach(item -> item.setDisable(!enable));
    }

    private MenuItem createOpenItem(String title) {
        val fileOpen = new MenuItem(title);
        fileOpen.setId("file_open_menu");
        // openAction is read when the item is clicked, not when the item is built, and running it
        // is deferred with Platform.runLater until after the current event.
        fileOpen.setOnAction(event -> Platform.runLater(openAction));
        // SHORTCUT_DOWN maps to Cmd on macOS and to Ctrl elsewhere.
        fileOpen.setAccelerator(new KeyCodeCombination(KeyCode.O, KeyCombination.SHORTCUT_DOWN));
        return fileOpen;
    }

    private MenuItem createScheduleItem() {
        val scheduleExport = new MenuItem("Scheduling");
        scheduleExport.setId("file_scheduling");
        scheduleExport.setOnAction(event -> SchedulerDialog.show(window, config, scheduler));
        return scheduleExport;
    }

    private MenuItem createExitItem() {
        val exit = new MenuItem(UiStrings.getMenuFileExit());
        exit.setId("file_exit_menu");
        exit.setOnAction(event -> project.applicationExit());
        return exit;
    }

}

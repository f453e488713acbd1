/*
 * Assembles the main JavaFX menu bar from ten menu objects, all built over the shared window,
 * config, results and save locations. The constructor creates every menu and appends their JavaFX
 * menus in a fixed left-to-right order. It then registers seven of them with the UI state
 * coordinator; the file, licence and help menus are not registered. The visualisations menu is
 * also added as a listener on the main window. After construction the class only hands out the bar
 * and three of its menus, and showHelp forwards to the help menu's about dialog.
 */
package seo.spider.ui.menu;

import javafx.scene.control.MenuBar;
import javafx.stage.Window;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.MainWindow;
import seo.spider.ui.ModeSwitcher;
import seo.spider.ui.Refreshable;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.utils.utils.SystemInfo;

public class MenuBarBuilder {

    private final MenuBar menuBar;
    private final FileMenuProvider fileMenu;
    private final VisualisationsMenu visualisationsMenu;
    private final ModeMenu modeMenu;
    private final HelpMenu helpMenu;

    public MenuBarBuilder(Refreshable refreshable, UIControllerActions uiActions, DialogSaveLocations saveLocations,
                          Window window, SpiderConfig config, ModeSwitcher modeSource, boolean visible, MainWindow uiController,
                          UIStateCoordinator coordinator, PreferenceStore preferenceStore,
                          ResultsManager results,
                          ApiManager apiManager, SystemInfo systemInfo) {
        this.menuBar = new MenuBar();
        modeMenu = new ModeMenu(config, modeSource);
        // config::getMode is passed as a reference, so the export item source reads the mode at
        // the time it asks for it rather than the mode at construction.
        ExportItemSource exportItemSource = new ExportItemSource(results.getAllElements(), saveLocations, config::getMode);
        // The file menu comes from the results' storage instance rather than being built here, and
        // unlike the others it is turned into a JavaFX menu by createMenu() below.
        fileMenu = results.getStorageInstance().createFileMenu(window, uiActions, visible, uiController, coordinator, config, exportItemSource);
        ConfigMenu configMenu = new ConfigMenu(window, refreshable, uiActions, config, results, coordinator, apiManager, uiController);
        BulkExportMenu bulkExportMenu = new BulkExportMenu(saveLocations, config);
        ReportsMenu reportsMenu = new ReportsMenu(saveLocations, config);
        SiteMapMenu siteMapMenu = new SiteMapMenu(window, saveLocations, config);
        this.visualisationsMenu = new VisualisationsMenu(window, results);
        // The visualisations menu is registered twice: here on the main window, and with the
        // coordinator further down.
        uiController.addListener(this.visualisationsMenu);
        CrawlAnalysisMenu crawlAnalysisMenu = new CrawlAnalysisMenu(window, config, uiController.getCrawlAnalysisLifecycle(), results);
        LicenceMenu licenceMenu = new LicenceMenu(window, systemInfo);
        helpMenu = new HelpMenu(window, preferenceStore, systemInfo, config::getSystemConfig);

        menuBar.setId("menubar");
        // The order of these adds is the order the menus appear in the bar.
        menuBar.getMenus().add(fileMenu.createMenu());
        menuBar.getMenus().add(configMenu.getMenu());
        menuBar.getMenus().add(this.modeMenu.getMenu());
        menuBar.getMenus().add(bulkExportMenu.getMenu());
        menuBar.getMenus().add(reportsMenu.getMenu());
        menuBar.getMenus().add(siteMapMenu.getMenu());
        menuBar.getMenus().add(this.visualisationsMenu.getMenu());
        menuBar.getMenus().add(crawlAnalysisMenu.getMenu());
        menuBar.getMenus().add(licenceMenu.getMenu());
        menuBar.getMenus().add(helpMenu.getMenu());

        coordinator.register(configMenu);
        coordinator.register(this.modeMenu);
        coordinator.register(reportsMenu);
        coordinator.register(siteMapMenu);
        coordinator.register(this.visualisationsMenu);
        coordinator.register(crawlAnalysisMenu);
        coordinator.register(bulkExportMenu);
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public void showHelp() {
        helpMenu.showAboutDialog();
    }

    public FileMenuProvider getFileMenu() {
        return fileMenu;
    }

    public VisualisationsMenu getVisualisationsMenu() {
        return visualisationsMenu;
    }

    public ModeMenu getModeMenu() {
        return modeMenu;
    }
}

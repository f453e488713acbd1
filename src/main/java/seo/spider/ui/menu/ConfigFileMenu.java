/*
 * Builds and runs the configuration submenu: load, load recent, save as, save current as default
 * and clear default. Each item's action is posted with Platform.runLater. Each handler checks the
 * canLoad supplier before working on the SpiderConfiguration through a new ConfigManager, and
 * loading also checks canSave. Paths of successful loads and of saves that pass the check are
 * appended to UiConfig's recent configs list, which is also given to the Load Recent submenu;
 * refreshRecent asks that submenu to refresh.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.ConfigManager;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UiConfig;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

class ConfigFileMenu {

    private static final Logger logger = LogManager.getLogger(ConfigFileMenu.class);

    private final Window window;
    private final UIControllerActions handler;
    private final Menu menu;
    private final SpiderConfig config;
    private final UiConfig settings;
    private final RecentFilesMenu recentConfigs;
    private final BooleanSupplier canLoad;
    private final BooleanSupplier canSave;

    ConfigFileMenu(Window window, UIControllerActions handler, SpiderConfig config, BooleanSupplier canLoad, BooleanSupplier canSave) {
        this.window = window;
        this.handler = handler;
        this.config = config;
        this.settings = config.getSystemConfig().getUiConfig();
        this.canLoad = canLoad;
        this.canSave = canSave;
        // Recent entries are labelled with their stored path unchanged. Choosing one goes through
        // loadConfig, so the same checks, reset and dialog apply.
        this.recentConfigs = new RecentFilesMenu("Load Recent", itemName -> itemName, item -> loadConfig(new File(item)),
                settings.getRecentConfigs());
        this.recentConfigs.setFilter(SFFileUtils::fileExists);
        // createMenu places recentConfigs' menu, so it must run after that field is set.
        this.menu = createMenu();
    }

    Menu getMenu() {
        return menu;
    }

    /**
     * All three conditions must hold, with the ConfigManager load returning true. Only then are
     * the soft reset, recent-path update and confirmation dialog run; a blocked or failed load
     * changes nothing here.
     */
    void loadConfig(File src) {
        if (isLoadAllowed() && isSaveAllowed() && new ConfigManager(window).loadConfig(src, config)) {
            handler.softReset();
            settings.getRecentConfigs().add(src.getAbsolutePath());
            InfoDialog.show(window, "Configuration Loaded", UiStrings.getMenuFileConfigLoaded());
        }
    }

    void refreshRecent() {
        recentConfigs.refresh();
    }

    private Menu createMenu() {
        Menu configMenu = new Menu(UiStrings.getMenuFileDefaultConfig());
        configMenu.setId("default_config_menu");
        MenuItem load = createMenuItem("Load...", e -> onLoad());
        load.setId("config_load");
        MenuItem saveASAs = createMenuItem("Save As...", e -> onSaveAs());
        saveASAs.setId("config_save_as");
        MenuItem saveDefault = createMenuItem(UiStrings.getMenuFileDefaultConfigSaveCurrentAsDefault(),
                e -> onSaveDefault());
        saveDefault.setId("config_save_current_as_default");
        MenuItem clearDefault = createMenuItem(UiStrings.getMenuFileDefaultConfigClearDefaultConfiguration(),
                e -> onClearDefault());
        clearDefault.setId("config_clear_default");

        configMenu.getItems().addAll(load, recentConfigs.getMenu(), saveASAs, new SeparatorMenuItem(), saveDefault, clearDefault);
        return configMenu;
    }

    private MenuItem createMenuItem(String s, Consumer<ActionEvent> consumer) {
        MenuItem item = new MenuItem(s);
        // The consumer runs in a later pass on the FX thread, not inside the action event
        // dispatch; the original event is passed through.
        item.setOnAction(evt -> Platform.runLater(() -> consumer.accept(evt)));
        return item;
    }

    private boolean isLoadAllowed() {
        return canLoad.getAsBoolean();
    }

    private boolean isSaveAllowed() {
        return canSave.getAsBoolean();
    }

    private void onLoad() {
        UserEventLogger.logUserClick("File->Configuration->Load...");
        // The click is logged before the check, so blocked clicks are logged too.
        if (!isLoadAllowed()) {
            return;
        }
        File file = createFileChooser().showOpenDialog(window);
        if (file != null) {
            loadConfig(file);
            // The chosen directory is stored even if loadConfig declined the file.
            settings.setConfigOpenSaveDir(file.getParent());
        } else {
            logger.info("Loading config cancelled");
        }
    }

    private void onSaveAs() {
        UserEventLogger.logUserClick("File->Configuration->Save As...");
        // Save As checks only canLoad. saveConfig checks it again after the dialog closes.
        if (!isLoadAllowed()) {
            return;
        }

        CheckedFileChooser saveConfigDialog = createFileChooser();
        saveConfigDialog.setInitialFileName("SEO Spider Config");

        File file = saveConfigDialog.showSaveDialog(window);
        if (file != null) {
            saveConfig(file);
            settings.setConfigOpenSaveDir(file.getParent());
        } else {
            logger.info("Config save cancelled");
        }
    }

    private void saveConfig(File file) {
        if (isLoadAllowed()) {
            new ConfigManager(window).saveConfig(file, config);
            // The path is recorded once saveConfig returns, with no result checked here.
            settings.getRecentConfigs().add(file.getAbsolutePath());
        }
    }


    private void onSaveDefault() {
        if (isLoadAllowed()) {
            // Unlike load and save as, the click is logged only when allowed.
            UserEventLogger.logUserClick("File->Configuration->Save Current Configuration As Default");
            new ConfigManager(window).saveDefaultConfig(config);
        }
    }

    private void onClearDefault() {
        if (isLoadAllowed()) {
            UserEventLogger.logUserClick("File->Configuration->Clear Default Configuration");
            // softReset is handed to clearDefaultConfig as a callback; whether and when it runs is
            // decided there.
            new ConfigManager(window).clearDefaultConfig(config, handler::softReset);
        }
    }

    private CheckedFileChooser createFileChooser() {
        CheckedFileChooser chooser = CheckedFileChooserFactory.create();
        // The default filters are cleared, so the config file filter is the only choice and is
        // preselected. The start directory comes from getConfigOpenSaveDir.
        chooser.getExtensionFilters().clear();
        chooser.getExtensionFilters().add(Filters.configFiles());
        chooser.setSelectedExtensionFilter(Filters.configFiles());
        FileChooserUtils.setInitialDirectory(chooser, settings.getConfigOpenSaveDir());
        return chooser;
    }
}

/*
 * Builds the Help menu once, in the constructor, and holds the handlers its items trigger. Link
 * items open web pages through BrowserOpener. The update items either open a check page or flip
 * the auto-check preference. The debug and about items open dialogs themed from the current system
 * config. The preference helpers are all created from the one PreferenceStore passed in, so they
 * read and write the same stored settings. Every action is deferred with Platform.runLater, so it
 * runs on the JavaFX thread after the menu event has finished.
 */
package seo.spider.ui.menu;

import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.config.SystemLevelConfig;
import seo.spider.config.LogSettings;
import seo.spider.config.PreferenceStore;
import seo.spider.urls.ApplicationLinks;
import seo.spider.updatechecker.UpdateCheckerPreferences;
import seo.spider.util.BuildInfo;
import seo.spider.util.LogFiles;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.dialogs.AboutDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.DebugDialog;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.updatechecker.UpdateCheckerDataAccess;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

public class HelpMenu {

  private static final String manualLabel = UiStrings.getMenuHelpUserGuide();
  private static final String faqLabel = UiStrings.getMenuHelpFaq();
  private static final String supportLabel = UiStrings.getMenuHelpSupport();
  private static final String websiteLabel = UiStrings.getMenuHelpFeedback();
  /**
   * The labels are read once, when the class loads; go by the getter each one calls, since
   * releaseNotesLabel holds the check-for-updates text.
   */
  private static final String releaseNotesLabel = UiStrings.getMenuHelpCheckForUpdates();
  private static final String autoCheckLabel = UiStrings.getMenuHelpAutoCheckForUpdates();
  private static final String debugLabel = UiStrings.getMenuHelpDebug();
  private static final String updatesLabel = UiStrings.getMenuHelpAbout();

  private final Window window;
  private final UpdateCheckerDataAccess updateChecker;
  private final SystemInfo systemInfo;
  private final Menu menu;
  private final CheckMenuItem autoCheckItem;
  private final LogSettings config;
  /**
   * The config is held as a supplier, so each dialog reads the theme current when it opens, not
   * the theme at construction time.
   */
  private final Supplier<SystemLevelConfig> configSupplier;
  private final NetworkDebugConfig debugSettings;

  HelpMenu(
      Window window,
      PreferenceStore preferenceStore,
      SystemInfo systemInfo,
      Supplier<SystemLevelConfig> configSupplier) {
    this.window = window;
    // The update checker, log settings and network debug settings all wrap the same
    // PreferenceStore.
    this.updateChecker = new UpdateCheckerPreferences(preferenceStore);
    this.systemInfo = systemInfo;
    this.config = new LogSettings(preferenceStore);
    this.configSupplier = configSupplier;
    this.debugSettings = new NetworkDebugConfig(preferenceStore);

    menu = new Menu(UiStrings.getMenuHelpTitle());
    menu.setId("help_menu");

    MenuItem userGuide = new MenuItem(manualLabel);
    userGuide.setOnAction(event -> Platform.runLater(() -> BrowserOpener.open(ApplicationLinks.getUserGuideUrl())));
    menu.getItems().add(userGuide);

    MenuItem faq = new MenuItem(faqLabel);
    faq.setOnAction(event -> Platform.runLater(() -> BrowserOpener.open(ApplicationLinks.getFaqUrl())));
    menu.getItems().add(faq);

    MenuItem help = new MenuItem(supportLabel);
    help.setOnAction(event -> Platform.runLater(() -> BrowserOpener.open(ApplicationLinks.getSupportUrl())));
    menu.getItems().add(help);

    MenuItem feedback = new MenuItem(websiteLabel);
    // The feedback item opens the same support URL as the support item above.
    feedback.setOnAction(event -> Platform.runLater(() -> BrowserOpener.open(ApplicationLinks.getSupportUrl())));
    menu.getItems().add(feedback);

    menu.getItems().add(new SeparatorMenuItem());

    MenuItem releaseNotes = new MenuItem(releaseNotesLabel);
    // Opens the update check page for the running build version.
    releaseNotes.setOnAction(event -> Platform.runLater(this::openUpdateCheck));
    menu.getItems().add(releaseNotes);

    autoCheckItem = new CheckMenuItem(autoCheckLabel);
    autoCheckItem.setOnAction(event -> Platform.runLater(this::toggleAutoCheck));
    // The checkbox starts from the stored preference; toggleAutoCheck writes it back after each
    // click, keeping the two in step.
    autoCheckItem.setSelected(updateChecker.autoCheckForUpdatesEnabled());
    menu.getItems().add(autoCheckItem);

    menu.getItems().add(new SeparatorMenuItem());

    MenuItem debug = new MenuItem(debugLabel);
    debug.setOnAction(event -> Platform.runLater(this::showDebugDialog));
    debug.setId("help_debug");
    menu.getItems().add(debug);

    if (!SystemUtils.IS_OS_MAC) {
      // The About item is only added to this menu outside Mac.
      menu.getItems().add(new SeparatorMenuItem());

      // updatesLabel holds the About text, and this item opens the About dialog.
      MenuItem updates = new MenuItem(updatesLabel);
      updates.setOnAction(event -> Platform.runLater(this::showAboutDialog));
      menu.getItems().add(updates);
    }
  }

  public Menu getMenu() {
    return menu;
  }

  /**
   * Resolves the theme resource on every call, then shows the About dialog over the main window
   * without waiting for it.
   */
  public void showAboutDialog() {
    UserEventLogger.logUserClick("Help->About");
    String theme = StyleUtils.getThemeResource(configSupplier.get().getUiConfig().getTheme());
    new AboutDialog(window, systemInfo, theme).show();
  }

  /**
   * Runs after the click has already flipped the checkbox, so isSelected is the new state; that
   * value is both logged and stored as the preference.
   */
  public void toggleAutoCheck() {
    UserEventLogger.logUserClick("Help->Auto Check For Updates(" + autoCheckItem.isSelected() + ")");
    updateChecker.setAutoCheckForUpdatesEnabled(autoCheckItem.isSelected());
  }

  private void showDebugDialog() {
    UserEventLogger.logUserClick("Help->Debug");
    String theme = StyleUtils.getThemeResource(configSupplier.get().getUiConfig().getTheme());
    // The log folder comes from the log settings. The getter and setter references let the dialog
    // read and change the network debug flag straight in the preferences.
    new DebugDialog(
            window,
            systemInfo,
            "seospider_logs",
            LogFiles.getLogFolder(config),
            ApplicationLinks.getSupportUrl(),
            debugSettings::isNetworkDebug,
            debugSettings::setNetworkDebug,
            theme)
        .show();
  }

  private void openUpdateCheck() {
    UserEventLogger.logUserClick("Help->Check For Updates");
    // The running build's version is put into the update URL.
    BrowserOpener.open(ApplicationLinks.getCheckUpdatesUrl(BuildInfo.getVersion()));
  }
}

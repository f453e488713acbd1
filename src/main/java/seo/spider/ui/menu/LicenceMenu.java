/*
 * Builds a two-item Licence menu. One item opens the licence purchase page in a browser. The other
 * opens a modal licence dialog built with a fresh SpiderLicenceConfig, the licence URL and the
 * invalid-key help URL. Both actions are queued with Platform.runLater, and the menu and item IDs
 * are derived from their user-facing text.
 */
package seo.spider.ui.menu;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.SpiderLicenceConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.dialogs.content.LicenceDialogLinks;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.LicenceDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

public class LicenceMenu {

  private static final String linkLabel = UiStrings.getMenuLicenseBuyALicense();
  private static final String licenceLabel = UiStrings.getMenuLicenseEnterAKey();

  private Window window;
  private final SystemInfo systemInfo;

  private Menu menu;

  public LicenceMenu(Window window, SystemInfo systemInfo) {
    this.window = window;
    this.systemInfo = systemInfo;

    menu = new Menu(UiStrings.getMenuLicenseTitle());
    menu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuLicenseTitle()));

    MenuItem link = new MenuItem(linkLabel);
    link.setOnAction(event -> Platform.runLater(() -> openLink()));
    menu.getItems().add(link);

    MenuItem licence = new MenuItem(licenceLabel);
    licence.setOnAction(event -> Platform.runLater(() -> showLicenceDialog()));
    licence.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuLicenseEnterAKey()));
    menu.getItems().add(licence);
  }

  public Menu getMenu() {
    return menu;
  }

  private void openLink() {
    BrowserOpener.open(ApplicationLinks.getLicenceUrl());
  }

  /**
   * showAndWait blocks until the dialog closes; it is started from a runLater task, so the menu
   * click has already finished.
   */
  private void showLicenceDialog() {
    LicenceDialogLinks dialogLinks = new LicenceDialogLinks(ApplicationLinks.getLicenceUrl(),
        ApplicationLinks.getLicenceKeyInvalidHelpUrl());
    new LicenceDialog(window, systemInfo, new SpiderLicenceConfig(), dialogLinks).showAndWait();
  }
}

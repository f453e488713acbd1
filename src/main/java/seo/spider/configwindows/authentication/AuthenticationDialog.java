/*
 * Opens the "Authentication" dialog, with two tabs that cannot be closed: the standards-based
 * settings pane and the forms-based sites pane. Both tabs share the same configuration and
 * coordinator, so their edits go straight into that configuration. The dialog is shown with an
 * empty array of button types.
 */
package seo.spider.configwindows.authentication;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.LabelledItem;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

/** Displays the dialog for managing website credentials. */
public class AuthenticationDialog {

    private final SpiderConfig config;
    private final LabelledItem stateHelper;
    private final Window window;
    private final UIStateCoordinator coordinator;

    private AuthenticationDialog(SpiderConfig config, LabelledItem stateHelper, Window window, UIStateCoordinator coordinator) {
        this.config = config;
        this.stateHelper = stateHelper;
        this.window = window;
        this.coordinator = coordinator;
    }

    /** Show the authentication dialog. */
    public static void show(Window window, SpiderConfig config, LabelledItem stateHelper, UIStateCoordinator coordinator) {
        AuthenticationDialog dialog = new AuthenticationDialog(config, stateHelper, window, coordinator);
        // Both panes are built here, before the dialog appears, so the embedded browser readiness
        // check runs at this point.
        Dialog.show(window, "Authentication", dialog.buildPane(), new ButtonType[0]);
    }

    private Pane buildPane() {
        BorderPane pane = new BorderPane();
        TabPane tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        Tab tab = new Tab(UiStrings.getAuthenticationStandardsBased(), AuthSettingsPane.create(config, coordinator));
        // Each tab's id is derived from the same user-facing string as its title.
        tab.setId(JavaFxIds.fromUserFacingString(UiStrings.getAuthenticationStandardsBased()));
        tabPane.getTabs().add(tab);
        tab = new Tab(UiStrings.getAuthenticationFormsBased(),
                AuthSitesPane.create(config, stateHelper, window, coordinator));
        tab.setId(JavaFxIds.fromUserFacingString(UiStrings.getAuthenticationFormsBased()));
        tabPane.getTabs().add(tab);
        pane.setCenter(tabPane);
        return pane;
    }
}

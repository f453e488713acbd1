/*
 * Builds the Include window as two fixed tabs, one for editing the include patterns and one for
 * testing a URL. Both panes are built from the same config, so the test tab works against the
 * patterns as edited in the first tab.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

/**
 * The Include window: the list of regular expressions a URL must match to be crawled, and a tab
 * to test a URL against it.
 */
public class IncludeUrlsDialog {
    private final BorderPane root;

    private IncludeUrlsDialog(final SpiderConfig config, final UIStateCoordinator coordinator) {
        root = new BorderPane();

        final TabPane tabbed = new TabPane();
        // Tabs cannot be closed, so both panes stay reachable.
        tabbed.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabbed.getTabs().add(new Tab("Includes", new IncludeUrlsPane(config, coordinator).getNode()));
        final UrlTestPane tab = new UrlTestPane(config, coordinator);
        tabbed.getTabs().add(new Tab("Test", tab.createPanel()));
        // Any switch between tabs calls onUrlChanged on the test pane, including a switch away
        // from it.
        tabbed.getSelectionModel().selectedItemProperty().addListener(
                (InvalidationListener) observable -> tab.onUrlChanged());

        root.setCenter(tabbed);
    }

    public static void show(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        final IncludeUrlsDialog instance = new IncludeUrlsDialog(config, coordinator);
        Dialog.show(owner, "Include List Configuration", instance.root);
    }
}

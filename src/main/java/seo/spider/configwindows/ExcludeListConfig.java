/*
 * Builds the exclude list dialog as two fixed tabs, one for editing the exclude patterns and one
 * for testing a URL against them, and shows it through the shared Dialog helper.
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

public class ExcludeListConfig {
    private final BorderPane root;

    private ExcludeListConfig(final SpiderConfig config, final UIStateCoordinator coordinator) {
        root = new BorderPane();

        final TabPane tabbed = new TabPane();
        tabbed.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabbed.getTabs().add(new Tab("Excludes", new ExcludeTextConfig(config, coordinator).getNode()));
        final ExcludeTestTab tab = new ExcludeTestTab(config, coordinator);
        tabbed.getTabs().add(new Tab("Test", tab.createPanel()));
        // Any change of selected tab reruns the test, so switching to Test after editing excludes
        // shows a result for the current list. The cast picks the InvalidationListener overload of
        // addListener.
        tabbed.getSelectionModel().selectedItemProperty().addListener(
                (InvalidationListener) observable -> tab.onUrlChanged());

        root.setCenter(tabbed);
    }

    public static void show(
        final Window owner, final SpiderConfig config,
        final UIStateCoordinator coordinator) {
        final ExcludeListConfig instance = new ExcludeListConfig(config, coordinator);
        Dialog.show(owner, "Exclude List Configuration", instance.root);
    }
}

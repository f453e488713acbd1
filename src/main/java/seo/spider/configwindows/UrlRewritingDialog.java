/*
 * Assembles the URL rewriting dialog as four non-closable tabs: parameter removal, regex
 * replacement, options and a live test view, all built against the same SpiderConfig and
 * coordinator. Whenever the selected tab changes, the test view recomputes its output, so edits
 * made on the other tabs show up when the user returns to it.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class UrlRewritingDialog extends LicensedConfigPanel {
  private final UrlRewritingTestPanel testPanel;
  private final BorderPane root = new BorderPane();

  private UrlRewritingDialog(SpiderConfig spiderConfig, Window owner, UIStateCoordinator coordinator) {
    super(spiderConfig.isFullVersion(), coordinator);

    SpiderURLReWritingConfig rewritingConfig = spiderConfig.getUrlRewritingConfig();
    // The same full-version flag the superclass receives, passed to the two rule tabs that take an
    // explicit editable flag.
    boolean editable = spiderConfig.isFullVersion();

    TabPane tabPane = new TabPane();
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    tabPane.getTabs().add(createTab(UiStrings.getConfigurationUrlRewritingRemoveParameters(), createRemoveParametersPane(editable, rewritingConfig, coordinator).buildContent()));
    tabPane.getTabs().add(createTab(UiStrings.getConfigurationUrlRewritingRegexReplace(), createRewritePane(editable, rewritingConfig, owner, coordinator).buildPane()));
    tabPane.getTabs().add(createTab("Options", new UrlLowercaseTab(spiderConfig, coordinator).buildPane()));
    testPanel = new UrlRewritingTestPanel(spiderConfig, coordinator);
    // Added without createTab(), so this tab gets no id from its user-facing text.
    tabPane.getTabs().add(new Tab("Test", testPanel.buildContent()));
    // Fires on every tab switch, not only when the Test tab is selected.
    tabPane.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) observable -> {
      testPanel.updateRewrittenUrl();
    });

    root.setCenter(tabPane);
  }

  public static void show(Window owner, SpiderConfig spiderConfig, UIStateCoordinator coordinator) {
    Dialog.show(owner, "URL Rewriting", new UrlRewritingDialog(spiderConfig, owner, coordinator).root);
  }

  private RegexRulesTab createRewritePane(boolean editable, SpiderURLReWritingConfig rewritingConfig, Window owner, UIStateCoordinator coordinator) {
    return new RegexRulesTab(owner, editable, rewritingConfig.getRegexRules(), coordinator);
  }

  private RemoveParametersTab createRemoveParametersPane(boolean editable, SpiderURLReWritingConfig rewritingConfig, UIStateCoordinator coordinator) {
    return new RemoveParametersTab(editable, rewritingConfig, coordinator);
  }

  private Tab createTab(String text, Node pane) {
    Tab tab = new Tab(text, pane);
    // Derives the node id from the tab's visible text, so renaming a tab label also changes its
    // id.
    tab.setId(JavaFxIds.fromUserFacingString(tab.getText()));
    return tab;
  }

}

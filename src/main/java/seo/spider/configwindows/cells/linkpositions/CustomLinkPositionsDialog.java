/*
 * Builds the custom link positions window: a tab pane with a list tab for editing definitions and
 * a test tab for trying a path against them. Both tabs work on the same SpiderConfig, so edits
 * made in the list tab show up in the test tab. Switching tabs makes the test panel recheck its
 * enabled state and recompute its result. The dialog is only reachable through show.
 */
package seo.spider.configwindows.cells.linkpositions;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public final class CustomLinkPositionsDialog extends LicensedConfigPanel {

	private final BorderPane root = new BorderPane();

	private final CustomLinkPositionTestPanel testPanel;

	private CustomLinkPositionsDialog(SpiderConfig config, UIStateCoordinator uiStateCoordinator) {

		super(config.isFullVersion(), uiStateCoordinator);

		root.setPrefWidth(800);

		TabPane tabPane = new TabPane();
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

		CustomLinkPositionsTab customLinkPositionsTab = new CustomLinkPositionsTab(config, uiStateCoordinator);

		testPanel = new CustomLinkPositionTestPanel(config, uiStateCoordinator);
		tabPane.getTabs().add(new Tab(UiStrings.getConfigurationCustomLinkPositionsTabList(), customLinkPositionsTab.buildContent()));
		tabPane.getTabs().add(new Tab(UiStrings.getConfigurationCustomLinkPositionsTabTest(), testPanel.buildPanel()));

		tabPane.getSelectionModel().selectedItemProperty().addListener(ignored -> {
			testPanel.refreshEnabled();
			testPanel.updateResult();
		});
		root.setCenter(tabPane);
	}

	public static void show(Window parentWindow, SpiderConfig config, UIStateCoordinator uiStateCoordinator) {
		final CustomLinkPositionsDialog dialog = new CustomLinkPositionsDialog(config, uiStateCoordinator);

		// The callback stores whatever is in the test field as the config's test path. The path is
		// therefore saved through the dialog, not on every keystroke.
		Dialog.show(parentWindow, UiStrings.getConfigurationCustomLinkPositionsWindowTitle(), dialog.root, ignored -> dialog.testPanel.applyTestInput());
	}
}

/*
 * Provides the test tab, where the user types a link path and sees which definition it matches.
 * The text field starts from the config's stored test path, and every edit reruns the match.
 * applyTestInput saves the current text back to the config. buildPanel must run before the other
 * methods because it creates testInput.
 */
package seo.spider.configwindows.cells.linkpositions;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomLinkPositionConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.linkpath.CustomLinkPositionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

final class CustomLinkPositionTestPanel extends LicensedConfigPanel {

	private final SpiderConfig config;
	private TextField testInput;
	private final TextFlow testOutput = new TextFlow();
	private final TextFlow helpText = TextFlowUtils.createFromHtml(UiStrings.getConfigurationCustomLinkPositionsTestHelp());

	CustomLinkPositionTestPanel(SpiderConfig config, UIStateCoordinator uiStateCoordinator) {
		super(config.isFullVersion(), uiStateCoordinator);
		this.config = config;
	}
	
	final Pane buildPanel() {
		final VBox testPanel = new VBox(10);
		testPanel.setPadding(new Insets(10));
		// Uses the same licence label branches as the list tab's header.
		if (!isLicenceRequired()) {
			testPanel.getChildren().add(createLicenceLabel());
		} else if (isLicenceActive()) {
			testPanel.getChildren().add(createActiveLicenceLabel());
		}

		testPanel.getChildren().add(helpText);

		testInput = new TextField(config.getCustomLinkPositionConfig().getTestPath());
		testInput.textProperty().addListener(obs -> updateResult());
		testInput.setId("configuration_custom_link_positions_test_input");
		testPanel.getChildren().add(configureNode(testInput, UiStrings.getLinkPath()));

		testOutput.setId("configuration_custom_link_positions_test_output");
		testPanel.getChildren().add(configureNode(testOutput, UiStrings.getConfigurationCustomLinkPositionsTestOutput()));
		
		return testPanel;
	}

	void refreshEnabled() {
		boolean isDisabled = !config.getCustomLinkPositionConfig().isActive() || !isEditable();
		helpText.setDisable(isDisabled);
		// The input and output are each wrapped in a VBox by configureNode. Disabling the parent
		// therefore greys out the title label together with the control.
		testInput.getParent().setDisable(isDisabled);
		testOutput.getParent().setDisable(isDisabled);
	}
	
	void updateResult() {
		final String testInputValue = testInput.getText();
		// On a match the output shows the definition name in bold and its search term in brackets.
		// Otherwise the message is chosen in order: not configured, then empty input, then no
		// match.
		findMatch(testInputValue).ifPresentOrElse(match -> {
			TextFlowUtils.setHtml(testOutput, String.format("<b>%s</b> (%s)", match.label, match.pattern));
		}, () -> {
			String failureMessage;
			if (!config.getCustomLinkPositionConfig().isActive()) {
				failureMessage = UiStrings.getConfigurationCustomLinkPositionsTestOutputNotConfigured();
			} else if (testInputValue.isBlank()) {
				failureMessage = UiStrings.getConfigurationCustomLinkPositionsTestOutputNoInput();
			} else {
				failureMessage = UiStrings.getConfigurationCustomLinkPositionsTestOutputNoMatch();
			}
			TextFlowUtils.setHtml(testOutput, failureMessage);
		});
	}
	
	void applyTestInput() {
		config.getCustomLinkPositionConfig().setTestPath(testInput.getText());
	}
	
	private Node configureNode(Node node, String title) {
		final VBox vbox = new VBox();
		final Label titleLbl = new Label(title);
		titleLbl.setDisable(!isEditable());
		vbox.getChildren().add(titleLbl);
		vbox.getChildren().add(node);
		return vbox;
	}

	/**
	 * Checks the definitions in list order and returns the first valid one whose search term is a
	 * plain substring of the input. Invalid definitions are skipped. With definitions "Nav"
	 * searching "nav" and "Footer" searching "footer", the input "/body/nav/ul" gives Nav (nav).
	 */
	private Optional<MatchResult> findMatch(String testInputValue) {
		
		MatchResult matchResult = null;
		
		final SpiderCustomLinkPositionConfig customLinkPositionConfig = config.getCustomLinkPositionConfig();
		for (int i = 0; i < customLinkPositionConfig.getDefinitionCount(); ++i) {
			final CustomLinkPositionInfo definition = customLinkPositionConfig.getDefinition(i);
			if (definition.getSearchConfig().isValid() && testInputValue.contains(definition.getSearchTerm())) {
				matchResult = new MatchResult(definition.getName(), definition.getSearchTerm());
				break;
			}
		}
		
		return Optional.ofNullable(matchResult);
	}
}

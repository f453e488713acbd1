/*
 * Builds the panel for HTML element lists: three text-list editors for tags, classes and IDs, plus
 * an Include/Exclude mode toggle. The constructor builds the pane once and getPane hands out that
 * instance. Choosing a radio button writes the mode into HtmlElementListsConfig and then calls
 * applyMode to relabel the editors and description. applyMode also runs at build time so the
 * labels match the stored mode. When the licence state makes the panel not editable, the whole
 * content is disabled.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.HtmlElementListsConfig;
import seo.spider.config.HtmlElementMode;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class HtmlElementListsPane extends LicensedConfigPanel
{
	/**
	 * Built once in the constructor; getPane always returns this same instance.
	 */
	private final Pane pane;

	HtmlElementListsPane(final Window parent, final SpiderConfig spiderConfig, final UIStateCoordinator states, final HtmlElementListsConfig listConfig)
	{
		// buildPane runs after super because it calls isEditable(), which depends on the licence
		// flag passed here.
		super(spiderConfig.isFullVersion(), states);
		pane = buildPane(parent, listConfig);
	}

	public Pane getPane()
	{
		return pane;
	}

	/**
	 * Each call builds a fresh set of editors and controls over the same listConfig. Only the pane
	 * built in the constructor is kept.
	 */
	public Pane buildPane(final Window parent, final HtmlElementListsConfig listConfig)
	{
		// Each editor is bound to one list from the config and is given fixed node ids for its
		// text area and clear button.
		final TextListEditor tagsEditor = new TextListEditor(parent, UiStrings.getConfigurationHtmlTags(), listConfig.getHtmlTags(), "html_tags_text_area", "html_tags_clear_button");
		final TextListEditor classesEditor = new TextListEditor(parent, UiStrings.getConfigurationHtmlClasses(), listConfig.getHtmlClasses(), "html_classes_text_area", "html_classes_clear_button");
		final TextListEditor idsEditor = new TextListEditor(parent, UiStrings.getConfigurationHtmlIds(), listConfig.getHtmlIds(), "html_ids_text_area", "html_ids_clear_button");
		// Starts empty. applyMode fills in its text.
		final Label descriptionLabel = new Label("");
		final Node modeToggleControl = buildModeToggle(listConfig, tagsEditor, classesEditor, idsEditor, descriptionLabel);
		// The description, mode row and the three editors are stacked vertically with a spacing of
		// 10.
		final VBox controlWrapper = new VBox(10, descriptionLabel, modeToggleControl, tagsEditor.getContent(), classesEditor.getContent(), idsEditor.getContent());

		final BorderPane modePane = new BorderPane();
		modePane.setPadding(new Insets(10d, 0d, 0d, 0d));
		modePane.setCenter(controlWrapper);
		// Sets the labels for the stored mode. Without this call, the description label would stay
		// empty until a radio button is clicked.
		applyMode(listConfig.getMode(), tagsEditor, classesEditor, idsEditor, descriptionLabel);

		if(!isEditable())
		{
			// Disables the wrapping VBox, which disables every child, including the mode radio
			// buttons and all three editors.
			modePane.getCenter().setDisable(true);
		}

		return modePane;
	}

	private Node buildModeToggle(final HtmlElementListsConfig listConfig, final TextListEditor tagsEditor, final TextListEditor classesEditor, final TextListEditor idsEditor, final Label descriptionLabel)
	{
		final RadioButton includeButton = new RadioButton("Include");
		// The config is updated before the labels, so the stored mode and the visible wording
		// change together on each click.
		includeButton.setOnAction(event ->
		{
			listConfig.setMode(HtmlElementMode.INCLUDE);
			applyMode(HtmlElementMode.INCLUDE, tagsEditor, classesEditor, idsEditor, descriptionLabel);
		});
		// The node id is derived from the button's visible text.
		JavaFxIds.setIdFromUserFacingString(includeButton);

		final RadioButton excludeButton = new RadioButton("Exclude");
		excludeButton.setOnAction(event ->
		{
			listConfig.setMode(HtmlElementMode.EXCLUDE);
			applyMode(HtmlElementMode.EXCLUDE, tagsEditor, classesEditor, idsEditor, descriptionLabel);
		});
		JavaFxIds.setIdFromUserFacingString(excludeButton);

		final ToggleGroup group = new ToggleGroup();
		includeButton.setToggleGroup(group);
		excludeButton.setToggleGroup(group);
		// The Exclude button is selected only for EXCLUDE. Any other stored mode selects Include.
		group.selectToggle(listConfig.getMode() == HtmlElementMode.EXCLUDE ? excludeButton : includeButton);

		HBox row = new HBox(10, new Label("Mode"), includeButton, excludeButton);
		row.setAlignment(Pos.BASELINE_LEFT);
		return row;
	}

	private void applyMode(final HtmlElementMode mode, final TextListEditor tagsEditor, final TextListEditor classesEditor, final TextListEditor idsEditor, final Label descriptionLabel)
	{
		// Any mode other than INCLUDE gets the exclude wording.
		if(mode == HtmlElementMode.INCLUDE)
		{
			tagsEditor.setLabelText("Include Tags");
			classesEditor.setLabelText("Include Classes");
			idsEditor.setLabelText("Include IDs");
			descriptionLabel.setText("Add a list of HTML elements to be included, one per line");
		}
		else
		{
			tagsEditor.setLabelText("Exclude Tags");
			classesEditor.setLabelText("Exclude Classes");
			idsEditor.setLabelText("Exclude IDs");
			descriptionLabel.setText("Add a list of HTML elements to be excluded, one per line");
		}
	}
}

/*
 * Builds the settings rows and help page shared by tree panels: orientation, level spacing, node
 * spacing and text display depth, placed ahead of the superclass rows. Each control writes its new
 * value into the configuration and into the superclass's style, and each row's second lambda
 * copies a configuration's value back into the control. The help page is a template filled with
 * the configuration's colours in CSS form.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.ui.visualisations.config.AbstractTreeVisConfiguration;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public abstract class AbstractTreeVisualisationPanel<C extends AbstractTreeVisConfiguration> extends VisualisationPanel<C>
{

	/**
	 * Mandatory constructor to be called by subclasses
	 *
	 * @param owner          Window that owns this panel
	 * @param title          Set title of panel
	 * @param helpHtmlFile   Help file HTML template location
	 * @param resultsManager Link to model
	 * @param configSupplier Configuration supplier
	 */
	protected AbstractTreeVisualisationPanel(Window owner, String title, String helpHtmlFile, ResultsManager resultsManager, Supplier<C> configSupplier)
	{
		super(owner, title, helpHtmlFile, resultsManager, configSupplier);
	}

	@Override
	protected List<ConfigRow<C>> createControls()
	{
		List<ConfigRow<C>> configRows = new ArrayList<>();
		AbstractTreeVisConfiguration conf = getConfiguration();
		// The orientation, level spacing and text depth rows take the type parameter C, so the
		// configuration is cast to it; the node spacing row accepts the base configuration type
		// and needs no cast.
		configRows.add(orientationRow((C) conf));
		configRows.add(levelSpacingRow((C) conf));
		configRows.add(nodeSpacingRow(conf));
		configRows.add(createSeparator());
		configRows.add(textDepthRow((C) conf));
		configRows.add(createSeparator());
		// Union returns a new list with these rows first and the superclass rows after them.
		return ListUtils.union(configRows, super.createControls());
	}


	@Override
	protected String buildHelpHtml()
	{
		String nodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getNodeColour());
		String nonIndexableNodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getNonIndexableNodeColour());
		String regExNodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getRegExNodeColour());
		String leafNodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getLeafNodeColour());
		String collapsedNodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getCollapsedNodeColour());
		String truncatedNodeColour = ColorUtils.rgbIntToCssString(getConfiguration().getTruncatedNodeColour());
		String backgroundColour = ColorUtils.rgbIntToCssString(getConfiguration().getBackgroundColour());
		String textColour = ColorUtils.rgbIntToCssString(getConfiguration().getTextColour());

		// Arguments are consumed by position: background, text, the six node colours, then the
		// subclass's extra help HTML, so the tree template must expect that order.
		return String.format(readResource("/visualisations/help/treeVisHelp.html"), backgroundColour, textColour, nodeColour, nonIndexableNodeColour, regExNodeColour, leafNodeColour, collapsedNodeColour, truncatedNodeColour, getExtraHelpHtml());
	}

	/**
	 * Get any additional help html
	 *
	 * @return html
	 */
	protected abstract String getExtraHelpHtml();

	///////////////////////////////////////////////////////////////////////////
	// region Controls
	///////////////////////////////////////////////////////////////////////////

	private ConfigRow<C> orientationRow(C conf)
	{
		DropDown<AbstractTreeVisConfiguration.Orientation> dropDown = new DropDown<>(Arrays.asList(AbstractTreeVisConfiguration.Orientation.values()));
		dropDown.setSelectedItem(conf.getOrientation());
		// Orientation changes apply as soon as a drop-down item is chosen and, unlike the other
		// rows, are not logged.
		dropDown.setOnAction(newValue -> {
			conf.setOrientation(newValue);
			style.setOrientation(newValue);
		});

		return new ConfigRow<>(Arrays.asList(new Label("Orientation"), dropDown.getNode()), fddVisConfiguration -> {
			dropDown.setSelectedItem(fddVisConfiguration.getOrientation());
		});
	}

	private ConfigRow<C> textDepthRow(C conf)
	{
		Spinner<Integer> textDepthSpinner = new Spinner<>(0, 500, conf.getTextDisplayDepth(), 1);
		SpinnerUtils.makeIntegerEditable(textDepthSpinner);
		// The listener also fires when the reset lambda sets a value through the value factory, so
		// resetting the configuration writes the value back and logs a click.
		textDepthSpinner.valueProperty().addListener((obs, old, newValue) -> {
			UserEventLogger.logUserClick("textDisplayDepth " + newValue.intValue());
			conf.setTextDisplayDepth(newValue);
			style.setTextDisplayDepth(newValue);
		});
		return new ConfigRow<>(Arrays.asList(new Label("Text Display Depth"), textDepthSpinner), fddVisConfiguration -> {
			textDepthSpinner.getValueFactory().setValue(fddVisConfiguration.getTextDisplayDepth());
		});
	}

	private ConfigRow<C> levelSpacingRow(C conf)
	{
		int min = 10;
		int max = 500;
		Slider levelSpacingSlider = new Slider(min, max, conf.getLevelWidth());
		// Level spacing is committed only on mouse release, as a truncated int within 10..500; the
		// logged value is the same truncated int.
		levelSpacingSlider.setOnMouseReleased(event -> {
			UserEventLogger.logUserClick("Level Spacing " + (int) levelSpacingSlider.getValue());
			conf.setLevelWidth((int) levelSpacingSlider.getValue());
			style.setLevelWidth((int) levelSpacingSlider.getValue());
		});
		return new ConfigRow<>(Arrays.asList(new Label("Level Spacing"), levelSpacingSlider), fddVisConfiguration -> {
			levelSpacingSlider.setValue(fddVisConfiguration.getLevelWidth());
		});
	}

	private ConfigRow<C> nodeSpacingRow(AbstractTreeVisConfiguration conf)
	{
		int min = 9;
		int max = 500;
		// Node spacing runs from 9 to 500 and, like level spacing, is written to the configuration
		// and style only on mouse release.
		Slider nodeSpacingSlider = new Slider(min, max, conf.getNodeSpacing());
		nodeSpacingSlider.setOnMouseReleased(event -> {
			UserEventLogger.logUserClick("Node Spacing " + (int) nodeSpacingSlider.getValue());
			conf.setNodeSpacing((int) nodeSpacingSlider.getValue());
			style.setNodeSpacing((int) nodeSpacingSlider.getValue());
		});
		return new ConfigRow<>(Arrays.asList(new Label("Node Spacing"), nodeSpacingSlider), fddVisConfiguration -> {
			nodeSpacingSlider.setValue(fddVisConfiguration.getNodeSpacing());
		});
	}
	// endregion
}

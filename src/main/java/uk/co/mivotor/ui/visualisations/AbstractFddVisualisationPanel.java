/*
 * Builds the settings rows and help page shared by force-directed graph panels. createControls
 * puts this class's rows (scale item, text depth, link length, node separation, node overlap, node
 * size) ahead of the superclass rows. Each row's control writes a new value into both the
 * configuration and the superclass's style, and each row's second lambda copies a configuration's
 * value back into the control. The scaleItem field remembers the current scale item so
 * refreshScaleItem can reapply it, and applyScaleItem chooses between showing a placeholder and
 * restyling the nodes.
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
import uk.co.mivotor.ui.visualisations.config.AbstractFddVisConfiguration;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * @param <C> configuration class
 *
 */
public abstract class AbstractFddVisualisationPanel<C extends AbstractFddVisConfiguration> extends VisualisationPanel<C>
{
	// fields
	private ForceDirectedGraphScaleItem scaleItem = AbstractFddVisConfiguration.DEFAULT_SCALE_ITEM;

	/**
	 * Mandatory constructor to be called by subclasses
	 *
	 * @param title title of the panel
	 * @param helpHtmlFile Help file HTML template location
	 * @param owner Window that owns the panel parent
	 * @param resultsManager Link to results manager
	 * @param configSupplier Configuration supplier
	 */
	protected AbstractFddVisualisationPanel(String title, String helpHtmlFile, Window owner, ResultsManager resultsManager, Supplier<C> configSupplier)
	{
		// The superclass takes the owner window first, so the arguments are reordered relative to
		// this constructor's parameters.
		super(owner, title, helpHtmlFile, resultsManager, configSupplier);
	}

	@Override
	protected List<ConfigRow<C>> createControls()
	{
		List<ConfigRow<C>> configRows = new ArrayList<>();
		AbstractFddVisConfiguration fddVisConfiguration = getConfiguration();
		configRows.add(scaleItemRow(fddVisConfiguration));
		configRows.add(createSeparator());
		configRows.add(textDepthRow(fddVisConfiguration));
		configRows.add(createSeparator());
		configRows.add(linkLengthRow(fddVisConfiguration));
		configRows.add(nodeSeparationRow(fddVisConfiguration));
		configRows.add(nodeOverlapRow(fddVisConfiguration));
		configRows.add(nodeSizeRow(fddVisConfiguration));
		configRows.add(createSeparator());
		// ListUtils.union returns a new list holding the first list's rows followed by the
		// second's, so these rows come before the superclass rows and the separator above divides
		// the two groups.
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

		// The template's format specifiers are filled by position, so they must expect exactly
		// these nine strings in this order: background, text, the six node colours, then the
		// subclass's extra help HTML.
		return String.format(readResource("/visualisations/help/fddVisHelp.html"), backgroundColour, textColour, nodeColour, nonIndexableNodeColour, regExNodeColour, leafNodeColour, collapsedNodeColour, truncatedNodeColour, getExtraHelpHtml());
	}


	/**
	 * Description of scale item
	 *
	 * @param scaleItem scale item
	 * @return description
	 */
	protected String describeScaleItem(ForceDirectedGraphScaleItem scaleItem)
	{
		return "Scale Item: " + scaleItem.mLocalisedName;
	}


	/** {@inheritDoc} */
	@Override
	protected void refreshScaleItem()
	{
		// Uses the stored field rather than reading the configuration, so it reapplies whatever
		// scaleItemRow last recorded, whether that came from construction, a user choice or a
		// configuration reset.
		applyScaleItem(scaleItem);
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

	private ConfigRow<C> nodeOverlapRow(AbstractFddVisConfiguration conf)
	{
		// The slider spans 0.0 to 1.0; the configuration keeps the value as a float while the
		// style receives the full double, and nothing is written until the mouse button is
		// released.
		Slider overlapSlider = new Slider(0.0, 1.0, conf.getNodeOverlap());
		overlapSlider.setOnMouseReleased(event -> {
			UserEventLogger.logUserClick("nodeOverlap " + overlapSlider.getValue());
			conf.setNodeOverlap((float) overlapSlider.getValue());
			style.setNodeOverlap(overlapSlider.getValue());
		});
		return new ConfigRow<>(Arrays.asList(new Label("Node Overlap"), overlapSlider), fddVisConfiguration -> {
			overlapSlider.setValue(fddVisConfiguration.getNodeOverlap());
		});
	}

	private ConfigRow<C> nodeSizeRow(AbstractFddVisConfiguration conf)
	{
		int min = 5;
		int max = 50;
		Slider sizeSlider = new Slider(min, max, conf.getNodeSize());
		// Unlike the mouse-release rows, this listener fires on every value change, including
		// while dragging and when the reset lambda below calls setValue, so a reset also writes to
		// the configuration and style and logs a click. The cast truncates, so 12.7 becomes 12.
		sizeSlider.valueProperty().addListener((obs, old, newValue) -> {
			UserEventLogger.logUserClick("nodeSize " + sizeSlider.getValue());
			conf.setNodeSize((int) sizeSlider.getValue());
			style.setNodeSize((int) sizeSlider.getValue());
		});
		return new ConfigRow<>(Arrays.asList(new Label("Node Size"), sizeSlider), fddVisConfiguration -> {
			sizeSlider.setValue(fddVisConfiguration.getNodeSize());
		});
	}

	private ConfigRow<C> nodeSeparationRow(AbstractFddVisConfiguration conf)
	{
		// separation is stored as a negative value, the slider shows its magnitude
		Slider separationSlider = new Slider(0, 1000, -conf.getNodeSeparation());
		separationSlider.setOnMouseReleased(event -> {
			UserEventLogger.logUserClick("nodeSeparation " + separationSlider.getValue());
			// Negating before the cast truncates toward zero: a slider value of 250.6 becomes
			// -250.6 and then -250.
			int newSeparation = (int) -separationSlider.getValue();
			conf.setNodeSeparation(newSeparation);
			style.setNodeSeparation(newSeparation);
		});
		return new ConfigRow<>(Arrays.asList(new Label("Node Separation"), separationSlider), fddVisConfiguration -> {
			separationSlider.setValue(-fddVisConfiguration.getNodeSeparation());
		});
	}

	private ConfigRow<C> linkLengthRow(AbstractFddVisConfiguration conf)
	{
		int min = 10;
		int max = 150;
		// Link length is limited to 10..150 and committed as a truncated int when the mouse button
		// is released.
		Slider lengthSlider = new Slider(min, max, conf.getLineDistance());
		lengthSlider.setOnMouseReleased(event -> {
			UserEventLogger.logUserClick("linkLength " + lengthSlider.getValue());
			conf.setLineDistance((int) lengthSlider.getValue());
			style.setLineDistance((int) lengthSlider.getValue());
		});
		return new ConfigRow<>(Arrays.asList(new Label("Link Length"), lengthSlider), fddVisConfiguration -> {
			lengthSlider.setValue(fddVisConfiguration.getLineDistance());
		});
	}

	private ConfigRow<C> textDepthRow(AbstractFddVisConfiguration conf)
	{
		// Text depth is an integer from 0 to 500 in steps of 1; the value listener also fires when
		// the reset lambda sets the value through the value factory, so resets are written back
		// and logged too.
		Spinner<Integer> textDepthSpinner = new Spinner<>(0, 500, conf.getTextDisplayDepth(), 1);
		SpinnerUtils.makeIntegerEditable(textDepthSpinner);
		textDepthSpinner.valueProperty().addListener((obs, old, newValue) -> {
			UserEventLogger.logUserClick("textDisplayDepth " + newValue.intValue());
			conf.setTextDisplayDepth(newValue);
			style.setTextDisplayDepth(newValue);
		});
		return new ConfigRow<>(Arrays.asList(new Label("Text Display Depth"), textDepthSpinner), fddVisConfiguration -> {
			textDepthSpinner.getValueFactory().setValue(fddVisConfiguration.getTextDisplayDepth());
		});
	}

	private ConfigRow<C> scaleItemRow(AbstractFddVisConfiguration conf)
	{
		DropDown<ForceDirectedGraphScaleItem> dropDown = new DropDown<>(Arrays.asList(ForceDirectedGraphScaleItem.values()));
		dropDown.setSelectedItem(conf.getScaleItem());
		// Seeds the field from the configuration so refreshScaleItem has a value before the user
		// picks anything.
		scaleItem = conf.getScaleItem();
		dropDown.setOnAction(newValue -> {
			UserEventLogger.logUserClick("scaleItem " + newValue);
			scaleItem = newValue;
			conf.setScaleItem(newValue);
			// The status bar and legend both show the same description, which subclasses can
			// change by overriding describeScaleItem.
			getStatusBar().setRightText(describeScaleItem(newValue));
			getLegend().setText(describeScaleItem(newValue));

			applyScaleItem(newValue);
		});

		return new ConfigRow<>(Arrays.asList(new Label("Scale Item"), dropDown.getNode()), fddVisConfiguration -> {
			dropDown.setSelectedItem(fddVisConfiguration.getScaleItem());
			// This lambda itself does not call applyScaleItem; it only records the item, and
			// refreshScaleItem applies the recorded value.
			scaleItem = fddVisConfiguration.getScaleItem();
		});
	}

	private void applyScaleItem(ForceDirectedGraphScaleItem newValue)
	{
		// A non-blank placeholder text from the scale item means the placeholder is shown and the
		// style is left as it was; a blank one hides any placeholder and applies the item to the
		// style.
		String scaleColumn = newValue.getScaleItemPlaceholder(resultsManager);
		if (!scaleColumn.isBlank())
		{
			showPlaceholder(scaleColumn);
		}
		else
		{
			hidePlaceholder();
			style.setScaleItem(newValue);
		}
	}
	// endregion
}

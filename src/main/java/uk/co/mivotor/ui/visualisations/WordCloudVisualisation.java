/*
 * Shows a word cloud for one URL. loadData hands the URL filter to WordCloudTextFetcher, which
 * passes the page text, capped at the configured word count, back as a single result. Each control
 * row edits the shared WordCloudConfiguration and pushes the same change to the inherited style
 * object; its reset lambda copies values back from a given configuration. Changing the word limit
 * refreshes the graph, because the limit is read when text is fetched, while the other controls
 * only restyle. The colour mode buttons enable exactly one of the user colour picker and the
 * scheme box.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

import org.controlsfx.control.RangeSlider;
import org.controlsfx.control.SegmentedButton;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.WordCloudConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.IntegerTextField;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class WordCloudVisualisation extends VisualisationPanel<WordCloudConfiguration> {

	private final WordCloudType type;

	private ColorPicker userColourPicker;
	private ComboBox<WordCloudColourScheme> colourSchemeBox;

	/**
	 * initControls runs before type is assigned, so anything it reaches that reads type sees null.
	 */
	protected WordCloudVisualisation(Window window, WordCloudType type, String title, ResultsManager resultsManager, SpiderTheme theme) {
		super(window, title, "/visualisations/word_cloud/vis.html", resultsManager, () -> new WordCloudConfiguration(theme));
		initControls();

		this.type = type;
	}

	public static void show(Window parent, WordCloudType type, ResultsManager resultsManager, SpiderTheme theme) {
		showFor(parent, type, null, resultsManager, theme);
	}

	/**
	 * Takes one of three paths: a message panel when body text is requested but not stored,
	 * otherwise the vis opened for the given URL or, when url is null, without one.
	 */
	public static void showFor(Window parent, WordCloudType type, String url, ResultsManager resultsManager, SpiderTheme theme) {
		String title = type.toString() + " Word Cloud";

		Supplier<VisualisationPanel<?>> create = () -> new WordCloudVisualisation(parent, type, title, resultsManager, theme);

		// check body text
		boolean showNoBodyText = type == WordCloudType.BODY_TEXT && !isBodyTextAvailable(resultsManager.getConfig());
		if (showNoBodyText) {
			// A fresh panel is created just to carry this message.
			create.get().showMessage("You need to set 'Store HTML'\noption in Configuration");
		} else if (url != null) {
			openVis(title, url, create);
		} else  {
			openVis(title, create);
		}
	}

	@Override
	protected String getHeading() {
		// Uses the first visible node from index 0 as the heading, or null when no node is
		// visible.
		return VisNodes.findNextVisible(0, nodes).map(PageData::getEncodedUrl).orElse(null);
	}

	@Override
	protected void applyDataType() {
	}

	@Override
	protected void loadData(ContentRequest request, String urlFilter, RateLimitedMessageForwarder<Progress> progressForwarder,
			WasCancelledChecker wasCancelled, Consumer<CrawlMapResult> addResult) {
		// The URL filter is taken as the single URL to fetch, and request, progress and
		// cancellation are not used. The word limit is read from the configuration on each load.
		WordCloudTextFetcher fetcher = new WordCloudTextFetcher(urlFilter, resultsManager, type);
		fetcher.fetchText(addResult, getConfiguration().getMaxWords());
	}

	@Override
	protected String buildHelpHtml() {
		// The help resource is used as a format string, filled first with the heading text and
		// then with the type's info HTML.
		return String.format(readResource("/visualisations/help/wordCloudVisHelp.html"), type + " Word Cloud", type.getInfoHtml());
	}

	/** Creates the controls and returns them. */
	@Override
	protected List<ConfigRow<WordCloudConfiguration>> createControls() {
		List<ConfigRow<WordCloudConfiguration>> result = new ArrayList<>();

		final WordCloudConfiguration configuration = getConfiguration();

		result.add(createMaxWordsControl(configuration));
		result.add(createSeparator());
		result.add(createVisualisationControls(configuration));
		result.add(createFontSizeControl(configuration));
		result.add(createFontScaleControl(configuration));
		result.add(createSeparator());
		result.add(createAngleCountControl(configuration));
		result.add(createAngleRangeControl(configuration));
		result.add(createSeparator());
		// The mode buttons made here refer to userColourPicker and colourSchemeBox, which the next
		// two rows assign, so all three rows must be built before any mode button is clicked.
		result.add(createColourModeControl(configuration));
		result.add(createColourSchemeControl(configuration));
		result.add(createUserColourControl(configuration));
		result.add(createFadeOutControl(configuration));
		result.add(createSeparator());
		result.add(createBackgroundColourControl(configuration));
		result.add(createSeparator());

		return result;
	}

	@Override
	protected String getInitScript() {
		return "";
	}

	private static boolean isBodyTextAvailable(SpiderConfig config) {
		// Body text exists when rendered HTML is stored in RENDER mode, or when original HTML is
		// stored in any mode. For example, RENDER mode with only original HTML stored still
		// counts; with neither stored it does not.
		return (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER && config.getCrawlConfig().getStoreRenderedHtml()) || config.getCrawlConfig().getStoreOriginalHtml();
	}

	private ConfigRow<WordCloudConfiguration> createMaxWordsControl(WordCloudConfiguration configuration) {
		// Accepts 1 to 1000 words. Unlike the style-only controls, it calls refreshGraph, because
		// the word limit changes the text loadData fetches.
		IntegerTextField textField = new IntegerTextField(1, 1000, configuration::getMaxWords);
		textField.setOnAction(() -> {
			int maxWords = textField.getValue();
			UserEventLogger.logUserClick("maxWords " + maxWords);
			configuration.setMaxWords(maxWords);
			refreshGraph();
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Max Number of Words"), textField.getNode()),
				item -> textField.setValue(item.getMaxWords()));
	}

	private ConfigRow<WordCloudConfiguration> createAngleCountControl(WordCloudConfiguration configuration) {
		// Spinner from 1 to 500 in steps of 1. The listener fires on every value change and
		// updates style without calling run.
		final Spinner<Integer> spinner = new Spinner<>(1, 500, configuration.getAngleCount(), 1);
		SpinnerUtils.makeIntegerEditable(spinner);
		spinner.valueProperty().addListener((observable, oldValue, newValue) -> {
			UserEventLogger.logUserClick("angle count " + newValue);
			configuration.setAngleCount(newValue);
			style.setAngleCount(newValue);
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Angle Count"), spinner),
				item -> spinner.getValueFactory().setValue(item.getAngleCount()));
	}

	private ConfigRow<WordCloudConfiguration> createAngleRangeControl(WordCloudConfiguration configuration) {
		// Angles run from -90 to 90 with ticks every 30. The int casts below truncate toward zero,
		// so a low value of -30.6 becomes -30.
		RangeSlider slider = new RangeSlider(-90, 90, configuration.getAngleFrom(), configuration.getAngleTo());
		slider.setBlockIncrement(10);
		slider.setShowTickMarks(true);
		slider.setShowTickLabels(true);
		slider.setMajorTickUnit(30);

		// Applied only on mouse release, so a drag sends one update; both ends are set on style
		// before run is called.
		slider.setOnMouseReleased(e -> {
			UserEventLogger.logUserClick("angle range " + slider.getLowValue() + " - " + slider.getHighValue());
			configuration.setAngleFrom((int) slider.getLowValue());
			configuration.setAngleTo((int) slider.getHighValue());
			style.setAngleFrom((int) slider.getLowValue());
			style.setAngleTo((int) slider.getHighValue());
			style.run();
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Angle Range"), slider), item -> {
			slider.setLowValue(item.getAngleFrom());
			slider.setHighValue(item.getAngleTo());
		});
	}

	private ConfigRow<WordCloudConfiguration> createFontSizeControl(WordCloudConfiguration configuration) {
		// Font sizes run from 1 to 300; as with the angle range, values are truncated to int and
		// applied on mouse release.
		RangeSlider slider = new RangeSlider(1, 300, configuration.getFontSizeMin(), configuration.getFontSizeMax());
		slider.setBlockIncrement(1);

		slider.setOnMouseReleased(e -> {
			UserEventLogger.logUserClick("fontSize range " + slider.getLowValue() + " - " + slider.getHighValue());
			configuration.setFontSizeMin((int) slider.getLowValue());
			configuration.setFontSizeMax((int) slider.getHighValue());
			style.setFontSizeMin((int) slider.getLowValue());
			style.setFontSizeMax((int) slider.getHighValue());
			style.run();
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Font Size Range"), slider), item -> {
			slider.setLowValue(item.getFontSizeMin());
			slider.setHighValue(item.getFontSizeMax());
		});
	}

	private ConfigRow<WordCloudConfiguration> createFontScaleControl(WordCloudConfiguration configuration) {
		DropDown<WordCloudFontScale> dropDown = new DropDown<>(Arrays.asList(WordCloudFontScale.values()));
		dropDown.setSelectedItem(configuration.getFontScale());
		dropDown.setOnAction(fontScale -> {
			UserEventLogger.logUserClick("font scale " + fontScale);
			configuration.setFontScale(fontScale);
			style.setFontScale(fontScale);
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Font Scale"), dropDown.getNode()), item -> {
			dropDown.setSelectedItem(item.getFontScale());
		});
	}

	private ConfigRow<WordCloudConfiguration> createFadeOutControl(WordCloudConfiguration configuration) {
		// Fade out ranges from 0 to 1; the configuration stores it as a float while style receives
		// the double.
		Slider slider = new Slider(0, 1, configuration.getFadeOut());
		slider.valueProperty().addListener((observable, oldValue, newValue) -> {
			UserEventLogger.logUserClick("fadeOut " + slider.getValue());
			configuration.setFadeOut((float) slider.getValue());
			style.setFadeOut(slider.getValue());
		});

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Fade Out"), slider),
				item -> slider.setValue(item.getFadeOut()));
	}

	private ConfigRow<WordCloudConfiguration> createBackgroundColourControl(WordCloudConfiguration configuration) {
		// createColourPicker gets the configuration setter, the getter for the start value and the
		// style setter. The reset lambda converts the stored RGB int back to a Color.
		ColorPicker picker = createColourPicker(
				configuration::setBackgroundColour,
				configuration::getBackgroundColour,
				style::setBackgroundColour);

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Background Colour"), picker),
				item -> picker.setValue(ColorUtils.colorFromRgbInt(item.getBackgroundColour())));
	}

	private ConfigRow<WordCloudConfiguration> createUserColourControl(WordCloudConfiguration configuration) {
		userColourPicker = createColourPicker(
				configuration::setUserColour,
				configuration::getUserColour,
				style::setUserColour);

		// Disabled in scheme mode, while the scheme box is disabled in user mode, so only the
		// control for the active mode starts enabled.
		userColourPicker.setDisable(configuration.getColourMode() == WordCloudColourMode.COLOUR_SCHEME);

		return new ConfigRow<>(Arrays.<Node>asList(new Label("User Colour"), userColourPicker),
				item -> userColourPicker.setValue(ColorUtils.colorFromRgbInt(item.getUserColour())));
	}

	private ConfigRow<WordCloudConfiguration> createColourSchemeControl(WordCloudConfiguration configuration) {
		colourSchemeBox = new ComboBox<>();
		colourSchemeBox.getItems().addAll(WordCloudColourScheme.values());
		colourSchemeBox.getSelectionModel().select(configuration.getColourScheme());
		colourSchemeBox.setOnAction(e -> {
			UserEventLogger.logUserClick("colour scheme " + colourSchemeBox.getValue());
			configuration.setColourScheme(colourSchemeBox.getValue());
			style.setColourScheme(colourSchemeBox.getValue());
		});
		colourSchemeBox.setCellFactory(view -> new WordCloudColourSchemeCell(this));
		// The button cell comes from the same factory, called with a null list view, so the closed
		// box also shows the sample; this line must follow setCellFactory.
		colourSchemeBox.setButtonCell(colourSchemeBox.getCellFactory().call(null));

		colourSchemeBox.setDisable(configuration.getColourMode() == WordCloudColourMode.USER_COLOUR);

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Colour Scheme"), colourSchemeBox), item -> {
			colourSchemeBox.getSelectionModel().select(item.getColourScheme());
		});
	}

	private ConfigRow<WordCloudConfiguration> createColourModeControl(WordCloudConfiguration configuration) {
		ToggleButton button1 = createModeButton(configuration, WordCloudColourMode.COLOUR_SCHEME);
		ToggleButton button2 = createModeButton(configuration, WordCloudColourMode.USER_COLOUR);

		// Shows the two toggles as one control, with the scheme button first.
		SegmentedButton modeControl = new SegmentedButton(button1, button2);
		modeControl.getButtons().get(0).setSelected(configuration.getColourMode() == WordCloudColourMode.COLOUR_SCHEME);

		return new ConfigRow<>(Arrays.<Node>asList(new Label("Colour Mode"), modeControl), item -> {
			button1.setSelected(item.getColourMode() == WordCloudColourMode.COLOUR_SCHEME);
		});
	}

	private ToggleButton createModeButton(WordCloudConfiguration configuration, WordCloudColourMode mode) {
		// The button text is the mode's localised name. Its handler stores the mode, switches
		// which colour control is enabled and passes the mode to style.
		ToggleButton button = new ToggleButton(mode.mLocalisedName);
		button.setSelected(configuration.getColourMode() == mode);
		button.setOnAction(e -> {
			UserEventLogger.logUserClick("colour mode " + mode);
			configuration.setColourMode(mode);
			userColourPicker.setDisable(mode == WordCloudColourMode.COLOUR_SCHEME);
			colourSchemeBox.setDisable(mode == WordCloudColourMode.USER_COLOUR);
			style.setColourMode(mode);
		});
		return button;
	}

}

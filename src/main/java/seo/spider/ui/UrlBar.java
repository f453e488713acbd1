/*
 * Provides the spider-mode URL toolbar: a clearable text field with a globe icon is placed ahead
 * of the inherited control nodes. Pressing Enter in the field fires startIfValid, and validation
 * through validate or applyUrl runs parseUrl, which normalises the text against the crawl
 * configuration and stores the result in lastUrl. startSpider passes lastUrl, not the raw field
 * text, to the spider controller. So a successful parse of the current text must come before a
 * crawl for that text to be the one crawled.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;

import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.Glyph;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.url.UrlResolver;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.SpiderClearableTextField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesome5Utils;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;

/**
 * Url bar for spider mode, containing the url text field followed by the spider controls.
 */
public class UrlBar extends SpiderControlsBase {

	private static final Logger LOG = LogManager.getLogger(UrlBar.class);

	/**
	 * Pseudo-class switched on the globe glyph to match the text field's focus, so stylesheets can
	 * restyle the icon while the field has focus.
	 */
	private static final PseudoClass FOCUSED_PSEUDO_CLASS = PseudoClass.getPseudoClass("focused");

	/**
	 * The text field displaying the url to be spidered.
	 */
	private final TextField urlField;

	/**
	 * Contains the url string to be spidered last used.
	 */
	private String lastUrl = "";

	/**
	 * Create the controls for the url bar and gets it into a ready state.
	 *
	 * @param window     the owner window
	 * @param control    the container that the controls will appear in
	 * @param uiConfig   user interface configurations.
	 * @param config     the spider configuration object
	 */
	public UrlBar(final Window window, final ToolBar control, final UiConfig uiConfig,
		final SpiderConfig config, final ResultsManager results, final UrlListActions urlListActions,
		final ApiManager apiManager) {
		super(SpiderMode.SPIDER, window, control, uiConfig, urlListActions, apiManager, config, results);
		// The field is built and added before the base class's control nodes, so it is always the
		// first toolbar item.
		urlField = buildToolBar();
		toolbarItems.add(urlField);
		toolbarItems.addAll(controlNodes);
	}

	/**
	 * Resets this url bar to the default state.
	 */
	@Override
	public void reset() {
		super.reset();
		// Empties the field so its prompt text shows again.
		urlField.setText("");
	}

	@Override
	public void clearResults() {
		// nothing to do
	}

	@Override
	public Optional<NamePair> validate() {
		return initControls();
	}

	@Override
	public void setUrlItems(final List<UrlListItem> urls) {
		// An empty list leaves the field untouched; otherwise only the first item's URL is used
		// and later items are ignored.
		if (!urls.isEmpty()) {
			urlField.setText(urls.get(0).getOrigUrl());
			// deselect runs after requestFocus so no text is left highlighted once the field has
			// focus.
			urlField.requestFocus();
			urlField.deselect();
		}
	}

	@Override
	public CrawlSettings createModel() {
		return new CrawlSettings(SpiderMode.SPIDER);
	}

	@Override
	public void startSpider() {
		// Uses the normalised URL from the most recent parseUrl call, which is the empty string if
		// that parse failed.
		spiderController.startCrawl(lastUrl);
	}

	@Override
	public String getTitle() {
		return urlField.getText();
	}

	/**
	 * Bespoke url parsing for url bar.
	 *
	 * @param url the raw user input
	 * @return a validation message if the url is invalid, otherwise empty
	 */
	public final Optional<NamePair> parseUrl(final String url) {
		// lastUrl is overwritten on every call: the normalised URL on success, the empty string on
		// failure. A later startSpider therefore always reflects the latest validation.
		final Optional<NamePair> invalid = Optional.empty();
		try {
			// Any exception from normalisation becomes a validation message and is logged instead
			// of propagating to the caller.
			lastUrl = UrlResolver.normalizeUrl(url, config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength());
		} catch (final Exception ex) {
			lastUrl = "";

			// Falls back to a generic message naming the input when the exception has no localized
			// message.
			final String message = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : "Malformed URL: " + url;
			final var validationMessage = new NamePair("Invalid URL", message);
			LOG.warn("User input invalid url '" + url + "' " + ex.toString(), ex);
			return Optional.of(validationMessage);
		}
		return invalid;
	}

	public void applyUrl(final String url) {
		// The field is rewritten with the normalised form only when parsing succeeds; on failure
		// the user's text stays as typed.
		if (!parseUrl(url).isPresent()) {
			urlField.setText(lastUrl);
		}
	}

	@Override
	protected void disableButtons() {
		urlField.setDisable(true);
	}

	/**
	 * Enables or disables the url field according to the first state flag.
	 *
	 * @param fromState whether the url field is disabled
	 * @param toState   not used by the url bar
	 */
	@Override
	protected void setInputEnabled(final boolean fromState, final boolean toState) {
		// Only fromState is read, so true disables the field and false enables it; toState has no
		// effect here.
		urlField.setDisable(fromState);
	}

	/**
	 * Builds the url text field used for data entry.
	 */
	private TextField buildToolBar() {
		// The wrapper is created only to obtain its inner CustomTextField and is not kept.
		final CustomTextField urlSourceField = new SpiderClearableTextField().getTextField();
		urlSourceField.setPromptText(UiStrings.getMainUrlPlaceholder());
		urlSourceField.setOnAction(event -> startIfValid());
		urlSourceField.setMinWidth(160);
		final Glyph globe = FontAwesome5Utils.create(FontAwesomeGlyph.GLOBE, FontAwesome5Utils.Size.TOOLBAR);
		globe.getStyleClass().add("url-glyph");
		// Horizontal padding of 8 on both sides keeps the icon off the field border and the text;
		// the 1 at the bottom adjusts vertical alignment.
		globe.setPadding(new Insets(0, 8, 1, 8));
		urlSourceField.setLeft(globe);

		// Keeps the glyph's focused pseudo-class in step with the field's focus state.
		urlSourceField.focusedProperty()
			.addListener(((observable, oldValue, newValue) -> globe.pseudoClassStateChanged(FOCUSED_PSEUDO_CLASS, newValue)));

		urlSourceField.setId("url_text_field");
		// Lets the field take any spare toolbar width, while the 160 minimum width keeps it usable
		// when space is short.
		HBox.setHgrow(urlSourceField, Priority.ALWAYS);
		return urlSourceField;
	}


	/**
	 * Validates the url currently entered in the url field.
	 *
	 * @return validation message
	 */
	private Optional<NamePair> initControls() {
		return parseUrl(urlField.getText());
	}

}

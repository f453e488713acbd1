/*
 * Base of the visualisation windows (crawl and directory trees, force-directed diagrams, word
 * clouds). One window is kept open per visualisation title: openVis brings an open one to the front
 * or builds a new panel through the factory and shows it. Each graph is a page (pagePath) in a
 * WebView; once the page has loaded, the subclass's data type and init script and the configuration
 * are sent to its chart, then the subclass's loadData builds the graph data on a background thread
 * and the JSON goes to the chart. Graphs are kept in the window's history, so back and forward
 * move between the seeds shown. The page calls back through the JavaBridge methods.
 */
package uk.co.mivotor.ui.visualisations;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.InternalElement;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.visualisations.config.VisConfiguration;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.utils.ClipboardHelpers;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public abstract class VisualisationPanel<C extends VisConfiguration> implements VisHost<C>, JavaBridge {

	private static final Logger LOG = LogManager.getLogger(VisualisationPanel.class);

	/** The open windows by visualisation title; only touched on the JavaFX application thread. */
	private static final Map<String, VisualisationPanel<?>> openPanels = new HashMap<>();

	protected final ResultsManager resultsManager;
	/** Sends settings and data to the chart of the graph now shown. */
	protected final VisStyle style;
	/** All crawled internal URLs, the data the graphs are built from. */
	protected final ContentRequest nodes;

	private final Window owner;
	private final String title;
	private final String pagePath;
	private final Supplier<C> configSupplier;
	private final Label legend = new Label();
	private C configuration;
	private List<ConfigRow<C>> settingItems;
	private VisWindow<C> window;

	protected VisualisationPanel(Window owner, String title, String pagePath, ResultsManager resultsManager, Supplier<C> configSupplier) {
		this.owner = owner;
		this.title = title;
		this.pagePath = pagePath;
		this.resultsManager = resultsManager;
		this.configSupplier = configSupplier;
		this.configuration = configSupplier.get();
		this.nodes = resultsManager.getSeoElement(InternalElement.INTERNAL_NAME)
				.getContentRequest(InternalElement.ALL_FILTER, CrawlDiffType.NONE);
		this.style = new VisStyle(this::executeOnCurrentGraph);
	}

	/**
	 * Shows the visualisation of the given title: an open window comes to the front, otherwise the
	 * factory builds a panel whose window opens on the crawl's start.
	 */
	protected static void openVis(String id, Supplier<? extends VisualisationPanel<?>> factory) {
		openVis(id, null, factory);
	}

	/**
	 * As openVis, with the graph seeded at the given URL (null for the crawl's start).
	 */
	protected static void openVis(String id, String url, Supplier<? extends VisualisationPanel<?>> factory) {
		VisualisationPanel<?> panel = openPanels.get(id);
		if (panel == null) {
			panel = factory.get();
			openPanels.put(id, panel);
			panel.showWindow();
		} else {
			panel.window.getStage().toFront();
		}
		if (url != null || panel.window.getHistory().isEmpty()) {
			panel.loadSeed(url);
		}
	}

	/** Shows a message instead of a graph, over the window that asked for the visualisation. */
	public void showMessage(String message) {
		InfoDialog.show(owner, title, message);
	}

	protected C getConfiguration() {
		return configuration;
	}

	protected VisStatusBar getStatusBar() {
		return window.getInfoPanel();
	}

	protected Label getLegend() {
		return legend;
	}

	/** A row of the settings pane that draws a separator line. */
	protected ConfigRow<C> createSeparator() {
		List<javafx.scene.Node> separatorNodes = new ArrayList<>();
		separatorNodes.add(new Separator());
		return new ConfigRow<>(separatorNodes, configuration -> { });
	}

	/** The rows all visualisations share: the font of the chart's text. */
	protected List<ConfigRow<C>> createControls() {
		List<ConfigRow<C>> rows = new ArrayList<>();
		rows.add(createVisualisationControls(configuration));
		return rows;
	}

	/** The font row: family, bold and italic of the chart's text. */
	protected ConfigRow<C> createVisualisationControls(C configuration) {
		return new FontControls<C>(style).createFontControls(configuration);
	}

	/** Builds the settings rows once, before the settings pane first needs them. */
	protected void initControls() {
		if (settingItems == null) {
			settingItems = createControls();
		}
	}

	/**
	 * A colour picker showing the configured colour; a choice is written to the configuration and
	 * sent to the chart at once.
	 */
	protected ColorPicker createColourPicker(IntConsumer configSetter, IntSupplier configGetter, IntConsumer chartSetter) {
		ColorPicker picker = new ColorPicker(ColorUtils.colorFromRgbInt(configGetter.getAsInt()));
		picker.setOnAction(event -> {
			int rgb = ColorUtils.rgbIntFromColor(picker.getValue());
			UserEventLogger.logUserClick("colour " + ColorUtils.rgbIntToCssString(rgb));
			configSetter.accept(rgb);
			chartSetter.accept(rgb);
		});
		return picker;
	}

	/** Reads a text resource of the visualisations; a missing one reads as an empty string. */
	protected String readResource(String path) {
		try (InputStream in = VisualisationPanel.class.getResourceAsStream(path)) {
			return in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOG.error("Unable to read " + path, e);
			return "";
		}
	}

	/** Scale items apply to the force-directed diagrams only. */
	protected void refreshScaleItem() {
	}

	protected void showPlaceholder(String text) {
		window.setPlaceholderText(text);
	}

	protected void hidePlaceholder() {
		window.showPlaceholder();
	}

	protected abstract String buildHelpHtml();

	protected abstract void applyDataType();

	protected abstract void loadData(ContentRequest contentRequest, String url, RateLimitedMessageForwarder<Progress> progress,
			WasCancelledChecker wasCancelledChecker, Consumer<CrawlMapResult> resultsCallback);

	protected abstract String getHeading();

	protected abstract String getInitScript();

	@Override
	public void onDataChanged() {
		// The crawl data changed: the window offers its refresh button (bound to the tracker), and a
		// window still showing no graph draws one now.
		if (window != null && window.getHistory().isEmpty()) {
			loadSeed(null);
		}
	}

	@Override
	public void onDispose() {
		openPanels.values().remove(this);
		window.clearGraph();
	}

	@Override
	public void restoreDefaults(List<ConfigRow<C>> items) {
		configuration = configSupplier.get();
		items.forEach(row -> row.refresh(configuration));
		style.setConfiguration(configuration);
		refreshScaleItem();
		style.run();
	}

	@Override
	public void refreshGraph() {
		String seed = window.getHistory().isEmpty() ? null : window.getHistory().current().getUrl();
		loadSeed(seed);
	}

	@Override
	public void saveSvg() {
		// The chart answers through jsToJavaSaveSvg.
		style.save();
	}

	@Override
	public void loadSeed(String seed) {
		// Before a crawl the window shows its placeholder: the crawl's data draws the graph (onDataChanged).
		String placeholder = ScalePlaceholders.forCrawlData(resultsManager);
		if (!placeholder.isEmpty()) {
			showPlaceholder(placeholder);
			return;
		}
		// Without a seed the graph starts at the crawl's first page.
		String url = seed != null ? seed : VisNodes.findNextVisible(0, nodes).map(PageData::getEncodedUrl).orElse(null);
		Visualisation visualisation = window.getHistory().push(configuration.copy(), url, this, style);
		window.getContentPane().getChildren().add(visualisation.getNode());
		window.currentEntryProperty().set(window.getHistory().current());
		URL page = VisualisationPanel.class.getResource(pagePath);
		visualisation.registerCallback(page == null ? pagePath : page.toExternalForm(), () -> onPageLoaded(url));
	}

	@Override
	public String getJsonData() {
		return buildHelpHtml();
	}

	@Override
	public List<ConfigRow<C>> getSettingItems() {
		initControls();
		return settingItems;
	}

	@Override
	public void jsToJavaVisLoaded(String configurationJson) {
		LOG.debug("Visualisation loaded: {}", configurationJson);
		Platform.runLater(() -> getStatusBar().setCenterText(getHeading()));
	}

	@Override
	public void jsToJavaSaveSvg(String svg) {
		Platform.runLater(() -> {
			FileChooser chooser = new FileChooser();
			chooser.setInitialFileName(title.replace(' ', '_').toLowerCase() + ".svg");
			chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("SVG", "*.svg"));
			File file = chooser.showSaveDialog(window.getStage());
			if (file != null) {
				try {
					FileUtils.writeStringToFile(file, svg, StandardCharsets.UTF_8);
				} catch (IOException e) {
					LOG.error("Unable to save " + file, e);
					ErrorDialog.showAndWait(window.getStage(), title, "Unable to save " + file + ": " + e.getLocalizedMessage());
				}
			}
		});
	}

	/** A click on a node: its URL goes to the window's status bar. */
	public void jsToJavaNodeFocus(String label) {
		Platform.runLater(() -> {
			if (!window.getHistory().isEmpty()) {
				window.getHistory().current().setSelectedText(label);
			}
			getStatusBar().setCenterText(label);
		});
	}

	public void jsToJavaNodeCopy(String label) {
		Platform.runLater(() -> ClipboardHelpers.writeToClipboard(label));
	}

	private void showWindow() {
		initControls();
		window = new VisWindow<>(owner, title, resultsManager, this);
		getStatusBar().setRightText(legend.getText());
		legend.textProperty().addListener((observable, oldText, newText) -> getStatusBar().setRightText(newText));
	}

	private Object executeOnCurrentGraph(String script) {
		return window == null || window.getHistory().isEmpty() ? null : window.getHistory().current().getBrowser().execute(script);
	}

	private void onPageLoaded(String seed) {
		style.setConfiguration(configuration);
		applyDataType();
		String initScript = getInitScript();
		if (initScript != null && !initScript.isEmpty()) {
			executeOnCurrentGraph(initScript);
		}
		refreshScaleItem();
		Thread loader = new Thread(() -> buildGraph(seed), "VisualisationLoader");
		loader.setDaemon(true);
		window.showProgress(loader);
		loader.start();
	}

	private void buildGraph(String seed) {
		RateLimitedMessageForwarder<Progress> progress = new RateLimitedMessageForwarder<>(window::updateProgress, 250);
		WasCancelledChecker cancelled = () -> {
			if (Thread.currentThread().isInterrupted()) {
				throw new CancellationException("Visualisation cancelled");
			}
		};
		try {
			loadData(nodes, seed, progress, cancelled, result -> Platform.runLater(() -> showResult(result)));
		} catch (CancellationException e) {
			LOG.info("{} cancelled", title);
		} catch (RuntimeException e) {
			LOG.error("Unable to build " + title, e);
			Platform.runLater(() -> style.clear(e.getLocalizedMessage()));
		} finally {
			progress.flush();
			window.hideProgress();
		}
	}

	private void showResult(CrawlMapResult result) {
		if (result.getJson() != null) {
			style.runWith(result.getJson());
		} else {
			style.clear(result.getMessage());
		}
		getStatusBar().setLeftText(result.getNodeCount() + " nodes");
	}
}

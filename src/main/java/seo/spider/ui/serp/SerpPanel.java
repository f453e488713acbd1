package seo.spider.ui.serp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;

import seo.spider.config.SpiderConfig;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;
import seo.spider.ui.AppLifecycleListener;
import seo.spider.ui.DefaultSerpDataChangeHandler;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.CancellableExecutor;
import uk.co.mivotor.utils.utils.Translatable;

class SerpPanel implements DetailsTab, SerpView
{
    private static final Logger log = LogManager.getLogger(SerpPanel.class.getName());
    private static final String emptyMessage = UiStrings.getDetailsTableNoUrlSelected();

    private final CancellableExecutor faviconExecutor = new CancellableExecutor("Favicon Load");
    private final Pane root;
    private final Pane serpPane;
    private final SpiderConfig config;
    private final WebEngine engine;
    private final WebView previewView;
    // UI Nodes
    private Node placeholderNode;
    private TextField titleField;
    private TextArea descriptionArea;
    private TextField keywordsField;
    private TextField descriptionPrefixField;
    private DropDown<DescriptionPrefix> prefixDropDown;
    private TextField richSnippetField;
    private CheckBox starsCheckBox;
    // State
    private SerpTableRenderer serpConfig;
    private UrlRecord currentRecord;
    private SerpSnapshot snapshot;
    private AppLifecycleListener changeHandler;
    // WebEngine Elements
    private HTMLElement titleElement;
    private HTMLElement urlElement;
    private HTMLElement starsElement;
    private HTMLElement richSnippetElement;
    private HTMLElement descriptionPrefixElement;
    HTMLImageElement faviconElement;
    // Title field change listener
    private final ChangeListener<String> titleListener = (observable, oldValue, newValue) -> {
        onTitleEdited();
    };
    // Description text area change listener
    private final ChangeListener<String> descriptionListener= (observable, oldValue, newValue) -> {
        onDescriptionEdited();
    };
    final SerpController presenter;

    /**
     * Creates the SERP snippet details tab.
     */
    public SerpPanel(SpiderConfig config) {
        this.config = config;
        this.presenter = new SerpController(config);

        // Initialize state
        this.changeHandler = new DefaultSerpDataChangeHandler();
        this.serpConfig = SerpTableFactory.createMacSerpTable();
        this.currentRecord = null;
        this.snapshot = null;
        // WebEngine views for the main preview (contains HTML template) and the preview table row
        this.previewView = new WebView();
        WebView view = createWebView();
        this.engine = view.getEngine();
        this.engine.getLoadWorker().stateProperty().addListener((ChangeListener<Worker.State>) (ov, o, n) -> {
            onLoadStateChanged(n);
        });
        // Load default serp desktop html content
        loadHtmlTemplate("/serp/desktop_serp.html");
        // Root container
        this.root = new StackPane();
        // Setup UI vew
        this.serpPane = buildPreviewPane(view);
        // Initial visibility states
        showPlaceholder(emptyMessage);
        showContent(false);
    }

    @Override
    public String getTitle() {
        return UiStrings.getDetailsTabSerpSnippet();
    }

    public Pane getPane() {
        return this.root;
    }

    @Override
    public void setChangeHandler(AppLifecycleListener changeHandler) {
        Objects.requireNonNull(changeHandler, "serpDataChangeHandler can't be null");
        this.changeHandler = changeHandler;
    }

    @Override
    public void setUrls(List<UrlRecord> list) {
        // Check that we have title and descriptions stored
        if (!config.getCrawlConfig().getExtractPageTitles() || !config.getCrawlConfig().getExtractMetaDescription()) {
            if (!config.getCrawlConfig().getExtractPageTitles() && !config.getCrawlConfig().getExtractMetaDescription()) {
                showPlaceholder("Not configured to store titles or descriptions");
            } else if (!config.getCrawlConfig().getExtractPageTitles()) {
                showPlaceholder("Not configured to store titles");
            } else if (!config.getCrawlConfig().getExtractMetaDescription()) {
                showPlaceholder("Not configured to store descriptions");
            }
            showContent(false);
        // Otherwise check for single selection
        } else {
            if (list.size() > 1) {
                showPlaceholder("Multiple URLs selected");
                showContent(false);
            } else if (list.size() == 1) {
                // Restore saved state from record for selected url
                this.currentRecord = list.get(0);
                this.snapshot = new SerpSnapshot(currentRecord);
                saveFields();
                loadFieldsFromRecord();
                renderSerp();
                showContent(true);
            } else {
                showPlaceholder(emptyMessage);
                showContent(false);
            }
        }
    }

    @Override
    public void loadAsync(Callback callback) {
        this.faviconExecutor.flush(callback);
    }

    @Override
    public void reset() {
        showPlaceholder(emptyMessage);
        showContent(false);
        this.presenter.clearCache();
    }

    @Override
    public Optional<Exporter> getExporter() {
        return Optional.empty();
    }

    /**
     * Creates a new WebView instance acting as the HTML renderer for the serp preview.
     */
    private WebView createWebView() {
        WebView v = new WebView();
        if (SystemUtils.IS_OS_WINDOWS) {
            // Grayscale font smoothing on Windows
            v.setStyle("-fx-font-smoothing-type: gray");
        }
        return v;
    }

    /**
     * Called when the web engine state changes (after the html template is loaded).
     */
    private void onLoadStateChanged(Worker.State state) {
        if (state == Worker.State.SUCCEEDED) {
            Document document = engine.getDocument();
            this.titleElement              = Objects.requireNonNull((HTMLElement) document.getElementById("title"));
            this.urlElement                = Objects.requireNonNull((HTMLElement) document.getElementById("url"));
            this.starsElement              = Objects.requireNonNull((HTMLElement) document.getElementById("stars"));
            this.richSnippetElement        = Objects.requireNonNull((HTMLElement) document.getElementById("rich_snippet"));
            this.descriptionPrefixElement  = Objects.requireNonNull((HTMLElement) document.getElementById("description_prefix"));
            this.faviconElement            = (HTMLImageElement) document.getElementById("favicon");
            this.refresh();
        }
    }

    /**
     * Config preview pane builder method.
     */
    private Pane buildPreviewPane(WebView view) {
        // Full width of container
        HBox.setHgrow(view, Priority.ALWAYS);
        HBox.setHgrow(this.previewView, Priority.ALWAYS);

        // Set web view initial size and ignore all mouse events (view only)
        view.setPrefSize(650, 200);
        view.setMouseTransparent(true);

        this.previewView.setPrefSize(650, 200);
        this.previewView.setMouseTransparent(true);

        // Container for both web views
        HBox container = new HBox(10, view, this.previewView);
        VBox wrapper = new VBox(10);
        wrapper.setPadding(new Insets(10));
        wrapper.getChildren().add(container);
        wrapper.setStyle("-fx-background-color: white");

        // View fills whole screen and will scroll if larger than size
        ScrollPane scrollPane = new ScrollPane(wrapper);
        scrollPane.setId("serp-tab-scrollpane");
        scrollPane.setPannable(true);
        // Editor pane for serp config state
        SplitPane splitPane = new SplitPane();
        splitPane.setOrientation(Orientation.VERTICAL);
        splitPane.getItems().addAll(scrollPane, buildEditorPane());

        return new BorderPane(splitPane);
    }

    /**
     * Builds the editor pane.
     */
    private Pane buildEditorPane() {
        // Container
        GridPane grid = new GridPane();
        grid.setPadding(new Insets(10));
        // 4 columns, 4 rows
        addTitleRow(grid);
        addDescriptionRow(grid);
        addDescriptionPrefixRow(grid);
        addRichSnippetRow(grid);
        // Add gaps between cells
        grid.setHgap(10);
        grid.setVgap(10);
        // Even columns hold right aligned labels, the last column grows
        for (int i = 0; i < 4; i++) {
            ColumnConstraints column = new ColumnConstraints();
            column.setFillWidth(true);
            if (i % 2 == 0) column.setHalignment(HPos.RIGHT);
            if (i == 3)     column.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints().add(column);
        }
        // Set preferred size
        grid.setPrefSize(1310, 150);
        return grid;
    }

    /**
     * Adds first row (with title and device).
     */
    private void addTitleRow(GridPane grid) {
        Label titleLabel = new Label("Title");
        this.titleField = createTextField("Enter Title here...");
        this.titleField.setId("serp_panel_title_text_box");
        this.titleField.textProperty().addListener(this.titleListener);
        this.titleField.setTooltip(ComponentFactory.createTooltip(titleTooltipText()));

        Label deviceLabel = new Label("Device");
        DropDown<BrowserCategory> deviceDropDown = new DropDown<>(Arrays.asList(BrowserCategory.values()), Translatable::getLocalizedName);
        deviceDropDown.selectFirst();
        deviceDropDown.setOnAction(category -> onCategoryChanged(category, deviceDropDown));

        grid.addRow(0, titleLabel, this.titleField, deviceLabel, deviceDropDown.getNode());
    }

    /**
     * Adds second row (with description and keywords).
     */
    private void addDescriptionRow(GridPane grid) {
        Label descriptionLabel = new Label("Description");
        this.descriptionArea = new TextArea();
        this.descriptionArea.setTooltip(ComponentFactory.createTooltip(descriptionTooltipText()));
        this.descriptionArea.textProperty().addListener(this.descriptionListener);
        this.descriptionArea.setWrapText(true);

        Label keywordLabel = new Label("Keywords");
        this.keywordsField = createTextField("Enter Keywords here...");
        this.keywordsField.textProperty().addListener(p -> refresh());
        this.keywordsField.setTooltip(ComponentFactory.createTooltip("Highlights keywords in title and description.\nNote: Does not affect pixel width and hence truncation."));

        grid.add(descriptionLabel, 0, 1);
        grid.add(this.descriptionArea, 1, 1, 1, 2);
        grid.add(keywordLabel, 2, 1);
        grid.add(this.keywordsField, 3, 1);
    }

    /**
     * Adds third row (with description prefix).
     */
    private void addDescriptionPrefixRow(GridPane grid) {
        Label descriptionPrefixLabel = new Label("Description Prefix");
        this.descriptionPrefixField = createTextField("Enter Description Prefix here...");
        this.descriptionPrefixField.textProperty().addListener(value -> {
            // Prefix length has to be <= 80 chars
            if (80 < this.descriptionPrefixField.getText().length()) {
                descriptionPrefixField.setText(descriptionPrefixField.getText().substring(0, 80));
            }
            refresh();
        });
        this.descriptionPrefixField.setTooltip(ComponentFactory.createTooltip("Choose from a preset or enter your own description prefix.\n" +
            "Note: Prefix text is taken into account when calculating the text cutoff point\n(apart from the Mobile-friendly prefix when in Mobile mode)."));

        // Remove mobile friendly option for all devices but mobile
        DescriptionPrefix[] descriptionPrefixes = Stream.of(DescriptionPrefix.values())
                .filter(prefix -> prefix != DescriptionPrefix.MOBILE_FRIENDLY)
                .collect(Collectors.toList())
                .toArray(new DescriptionPrefix[DescriptionPrefix.values().length - 1]);

        this.prefixDropDown = new DropDown<>(Arrays.asList(descriptionPrefixes), Translatable::getLocalizedName);
        this.prefixDropDown.selectFirst();
        this.prefixDropDown.setOnAction(prefix -> {
            serpConfig.setSetting("description_prefix_affects_cutoff", prefix != DescriptionPrefix.MOBILE_FRIENDLY ? "true" : "false");
            descriptionPrefixField.setText(prefix.getRelatedText());
        });

        HBox descriptionPrefixBox  = new HBox(10, this.descriptionPrefixField, this.prefixDropDown.getNode());
        descriptionPrefixBox.setAlignment(Pos.CENTER_LEFT);

        grid.add(descriptionPrefixLabel, 2, 2);
        grid.add(descriptionPrefixBox, 3, 2);
    }

    /**
     * Adds 4th row (with rich snippet and reset button) to the specified grid.
     */
    private void addRichSnippetRow(GridPane grid) {
        Button resetButton = new Button("Reset Title & Description");
        resetButton.setOnAction(e -> {
            snapshot.restore();
            this.loadFieldsFromRecord();
            this.renderSerp();
            this.onTitleEdited();
            this.onDescriptionEdited();
        });
        resetButton.setTooltip(ComponentFactory.createTooltip("Resets title and description to original values.\nNote: If you select another url any changes you have made will overwrite the originals."));

        Label richSnippetLabel = new Label("Rich Snippet");
        this.richSnippetField = createTextField("Enter Rich Snippet here...");
        this.richSnippetField.textProperty().addListener(p -> {
            boolean empty = this.richSnippetField.getText().isEmpty();
            starsCheckBox.setDisable(empty);
            if (empty)  {
                starsCheckBox.setSelected(false);
            }
            refresh();
        });
        this.richSnippetField.setTooltip(ComponentFactory.createTooltip("Choose from a preset or enter your own rich snippet.\n" +
            "Note: Does not affect pixel width and hence truncation."));

        DropDown<RichSnippet> richSnippetDropDown = new DropDown<>(Arrays.asList(RichSnippet.values()), Translatable::getLocalizedName);
        richSnippetDropDown.selectFirst();
        richSnippetDropDown.setOnAction(snippet -> this.richSnippetField.setText(snippet.getRelatedText()));

        this.starsCheckBox = new CheckBox();
        String starsURL = getClass().getResource("/stars.png").toExternalForm();
        this.starsCheckBox.setGraphic(new ImageView(starsURL));
        this.starsCheckBox.setDisable(true);
        this.starsCheckBox.setOnAction(event -> refresh());

        HBox richSnippetBox = new HBox(10, this.richSnippetField, richSnippetDropDown.getNode(), this.starsCheckBox);
        richSnippetBox.setAlignment(Pos.CENTER_LEFT);

        // Complete rich snippet row
        grid.add(resetButton, 1, 3);
        grid.add(richSnippetLabel, 2, 3);
        grid.add(richSnippetBox, 3, 3);
    }

    /**
     * Called when the selected device type changes.
     */
    private void onCategoryChanged(BrowserCategory category, DropDown<BrowserCategory> deviceDropDown) {
        switch (category) {
            case DESKTOP:
                this.serpConfig = SerpTableFactory.createMacSerpTable();
                this.loadHtmlTemplate("/serp/desktop_serp.html");
                this.prefixDropDown.removeItem(DescriptionPrefix.MOBILE_FRIENDLY);
                break;
            case MOBILE:
                this.serpConfig = SerpTableFactory.createWindowsSerpTable();
                this.loadHtmlTemplate("/serp/iphone_serp.html");
                this.prefixDropDown.addItem(DescriptionPrefix.MOBILE_FRIENDLY);
                break;
            case TABLET:
                this.serpConfig = SerpTableFactory.createLinuxSerpTable();
                this.loadHtmlTemplate("/serp/ipad_serp.html");
                this.prefixDropDown.removeItem(DescriptionPrefix.MOBILE_FRIENDLY);
                break;
            default: break;
        }
        // Update current render table
        this.refresh();
        // Refresh tooltips for corresponding serpConfig defaults
        deviceDropDown.setTooltip(this.deviceTooltipText());
        this.titleField.setTooltip(ComponentFactory.createTooltip(this.titleTooltipText()));
        this.descriptionArea.setTooltip(ComponentFactory.createTooltip(this.descriptionTooltipText()));
    }

    /**
     * Refreshes the table config and the preview.
     */
    private void refresh() {
        saveFields();
        renderSerp();
    }

    /**
     * Called when the title field is edited.
     */
    private void onTitleEdited() {
        log.debug(() -> String.format("Title changed from: %s to: %s for url: %s", this.currentRecord.getTitle(),
            this.titleField.getText(), this.currentRecord.getEncodedUrl()));
        // Set title field on the data to displayed table content
        this.currentRecord.setTitle(this.titleField.getText());
        this.renderSerp();
        this.changeHandler.onStart();
    }

    /**
     * Called when the description text area's content is edited.
     */
    private void onDescriptionEdited() {
        log.debug(() -> String.format("Description changed from: %s to: %s for url: %s", this.currentRecord.getMetaDescription(),
            this.descriptionArea.getText(), this.currentRecord.getEncodedUrl()));
        // Set description field on the data to displayed table content
        this.currentRecord.setMetaDescription(this.descriptionArea.getText());
        this.renderSerp();
        this.changeHandler.onStop();
    }

    /**
     * Creates a new text field for single line text input. The field is pre-filled with a prompt content.
     */
    private TextField createTextField(String prompt) {
        TextField field = new TextField();
        field.setPromptText(prompt);
        HBox.setHgrow(field, Priority.ALWAYS);
        return field;
    }

    /**
     * Returns a string describing the title field for the current device settings.
     */
    private String titleTooltipText() {
        return ("Modify the title and dynamically see changes.\nNote: Google truncates on word boundaries.\n" +
                "Pixel cutoff: " + this.serpConfig.getTitleSpec().getWidth());
    }

    /**
     * Returns a string describing the description field for the current device settings.
     */
    private String descriptionTooltipText() {
        return ("Modify the meta description and dynamically see changes." +
                "Note: Google truncates on word boundaries.\n" +
                "Pixel cutoff: " + this.serpConfig.getDescriptionSpec().getWidth());
    }

    /**
     * Returns a string describing the font sizes for the current device settings.
     */
    private String deviceTooltipText() {
        String sizes =
            "Font sizes for current mode\n" +
                "Title: " + this.serpConfig.getTitleSpec().getFontSize() + "pt\n" +
                "URL: " + this.serpConfig.getUrlSpec().getFontSize() + "pt\n" +
                "Description: " + this.serpConfig.getDescriptionSpec().getFontSize() + "pt";
        return "Selects the type of browser to use for the SERP emulation.\n" +
            "Note: Font sizes and cut off points will change.\n" + sizes;
    }

    /**
     * Persist current view state to the serp renderer.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private void saveFields() {
        if (this.serpConfig == null || this.currentRecord == null) {
            return;
        }
        this.serpConfig.setSetting("description_prefix", this.descriptionPrefixField.getText());
        this.serpConfig.setSetting("title_keywords", this.keywordsField.getText());
        this.serpConfig.setSetting("rich_snippet", this.richSnippetField.getText());
        this.serpConfig.setSetting("rich_snippet_stars", this.starsCheckBox.isSelected() ? "true" : "false");
    }

    /**
     * Loads the current record's title and description into the fields of the view.
     */
    private void loadFieldsFromRecord() {
        if (this.serpConfig == null || this.currentRecord == null) {
            return;
        }
        // Set title field text without triggering the listener
        this.titleField.textProperty().removeListener(this.titleListener);
        this.titleField.setText(this.currentRecord.getTitle());
        this.titleField.textProperty().addListener(this.titleListener);
        // Same as above for description text area
        this.descriptionArea.textProperty().removeListener(this.descriptionListener);
        this.descriptionArea.setText(this.currentRecord.getMetaDescription());
        this.descriptionArea.textProperty().addListener(this.descriptionListener);
    }

    /**
     * Refresh the preview table and favicon based on the configured table and the current record.
     */
    private void renderSerp() {
        if (this.serpConfig == null || this.currentRecord == null) {
            return;
        }

        // Replace element text (title and url)
        this.titleElement.setTextContent(this.serpConfig.analyzeTitle(currentRecord).getText());
        this.urlElement.setTextContent(this.serpConfig.analyzeUrl(currentRecord).getText());

        // Load the favicon in the background
        if (faviconElement != null) {
            String url = URLUtil.getProtocolAndDomain(this.currentRecord.getEncodedUrl()) + "/favicon.ico";
            this.faviconExecutor.execute(() -> new FaviconLoader(this, url));
        }

        // Replace description, rich snippet and description prefix
        String content = StringEscapeUtils.escapeEcmaScript(this.serpConfig.analyzeDescription(this.currentRecord).getText());
        engine.executeScript("var element = document.getElementById('description');" +
                                 "element.innerHTML = '" + content + "';");
        setElementVisible(this.starsElement, this.starsCheckBox.isSelected());
        this.richSnippetElement.setTextContent(this.richSnippetField.getText());
        this.descriptionPrefixElement.setTextContent(this.descriptionPrefixField.getText());
        // Update the preview table
        this.previewView.getEngine().loadContent(this.serpConfig.renderTable(currentRecord));
    }

    /**
     * Sets whether the specified html element is displayed or hidden.
     * @param element the html element for which to set the visibility
     * @param visible true for visible, false for invisible
     */
    private void setElementVisible(HTMLElement element, boolean visible) {
        if (visible) {
            element.setAttribute("style", "display: inline;");
        } else {
            element.setAttribute("style", "display: none;");
        }
    }

    /**
     * Loads an html template resource into the web engine.
     *
     * @param file the name of the html resource to load
     */
    private void loadHtmlTemplate(String file) {
        try (InputStream in = getClass().getResourceAsStream(file)) {
            this.engine.loadContent(IOUtils.toString(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.warn("IO Exception loading html for SERP view: " + e, e);
        }
    }

    /**
     * Controls whether the main view (analyze serp details) or the placeholder is shown.
     */
    private void showContent(boolean show) {
        root.getChildren().clear();
        if (show) {
            root.getChildren().add(this.serpPane);
        } else {
            root.getChildren().add(this.placeholderNode);
        }
    }

    /**
     * Creates the placeholder node with the given text, shown while the content is hidden.
     */
    private void showPlaceholder(String content) {
        this.placeholderNode = new StackPane(PlaceholderUtils.createTextPlaceholder(content, TextAlignment.CENTER));
    }

    @Override
    public Node getContent() {
        return getPane();
    }
}

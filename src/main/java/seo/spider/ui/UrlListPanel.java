/*
 * List-mode panel that gathers URLs to crawl from a file, typed text, the clipboard or a sitemap
 * URL, and starts a list crawl of them. Each load creates a fresh reader whose events pass through
 * a BufferedReadListener into a ReadStatusListener writing to a ProgressPane, shown in a
 * ReadingFileDialog. The panel is handed to that dialog as its listener, and onOk validates and
 * starts the crawl. File and sitemap loads replace urlListReader while text loads replace
 * pastedListReader, and the crawl uses the file list unless it is empty. Every upload menu item
 * cancels the file read and clears pasted URLs before loading.
 */
package seo.spider.ui;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.io.CompletionListener;
import seo.spider.io.ListReaderStore;
import seo.spider.io.PastedListReader;
import seo.spider.io.UrlListFileReaderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.io.UrlListReader;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class UrlListPanel extends SpiderControlsBase implements ReadingFileListener {
    private static final Logger LOG = LogManager.getLogger(UrlListPanel.class.getName());
    private static final String sitemapItemLabel = UiStrings.getModeListUploadListButtonSitemap();

    private final MenuButton uploadButton = createUploadButton();
    private final Button exportButton = createExportButton();
    private final TextArea manualUrlArea = new TextArea();
    private final BaseReportExporter exporter;
    /**
     * Not final: each file or sitemap load replaces it with a reader bound to that load's
     * listener.
     */
    private UrlListReader urlListReader;
    /**
     * Holds URLs from manual entry or the clipboard, replaced on each such load.
     */
    private PastedListReader pastedListReader;

    public UrlListPanel(Window window, ToolBar toolbar, UiConfig fileSettings,
                        SpiderConfig config, UrlListActions spiderController, ApiManager spiderApi,
                        ResultsManager results, BaseReportExporter exporter) {
        super(SpiderMode.LIST, window, toolbar, fileSettings, spiderController, spiderApi, config, results);
        this.manualUrlArea.setTextFormatter(new LineEndingFormatter());
        this.urlListReader = new UrlListReader(new ListReaderStore(), config);
        // These initial readers give validate and getCrawlItems readers to query before anything
        // is loaded.
        this.pastedListReader = new PastedListReader(new ListReaderStore(), config);
        this.exporter = exporter;
        // Glue on both sides centres the upload, export and base crawl controls; controlNodes is
        // already filled because the base constructor ran first.
        toolbarItems.addAll(Arrays.asList(Padding.createHorizontalGlue(), uploadButton, exportButton, Padding.createHorizontalStrut(15)));
        toolbarItems.addAll(controlNodes);
        toolbarItems.add(Padding.createHorizontalGlue());
    }

    @Override
    public void prepareControls() {
        super.prepareControls();
        // The base reset does not touch the upload menu, so its label is restored here.
        uploadButton.setText("Upload");
    }

    @Override
    public void clearResults() {
        // Only the file or sitemap read is cancelled; pasted URLs are left as they are.
        urlListReader.cancel();
    }

    @Override
    public Optional<NamePair> validate() {
        Optional<NamePair> errorInfo = Optional.empty();

        // Invalid only when both sources are empty; one non-empty list is enough.
        if (urlListReader.getUrlList().isEmpty() && pastedListReader.getUrlList().isEmpty()) {
            errorInfo = Optional.of(new NamePair("Invalid URL list", "Please upload a valid URL list file."));
        }

        return errorInfo;
    }

    @Override
    public void disableButtons() {
        uploadButton.setDisable(true);
        exportButton.setDisable(true);
    }

    @Override
    public void setInputEnabled(boolean inputDisabled, boolean exportEnabled) {
        // True for inputDisabled disables the upload menu; export is enabled only when
        // exportEnabled is true.
        uploadButton.setDisable(inputDisabled);
        exportButton.setDisable(!exportEnabled);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setUrlItems(List<UrlListItem> items) {
        // Items go into the file reader, so getCrawlItems uses them over pasted URLs whenever the
        // list is non-empty.
        urlListReader.setUrlList(items);
    }

    @Override
    public CrawlSettings createModel() {
        // List mode, with link following set off.
        return new CrawlSettings(SpiderMode.LIST).setCrawlLinks(false);
    }

    @Override
    public void startSpider() {
        // getCrawlItems also stores the chosen list in crawl storage before the crawl starts.
        spiderController.startUrlListCrawl(getCrawlItems());
    }

    @Override
    public void onOk() {
        LOG.info("User clicked OK after loading the file list, starting the spider");
        startIfValid();
    }

    @Override
    public void onCancel() {
        LOG.info("User clicked Cancel clearing data");
        uploadButton.setText("Upload");
        // Cancels the file or sitemap read; pasted URLs are not cleared here.
        urlListReader.cancel();
    }

    public void loadFile(File selectedFile) {
        // A file that does not exist is ignored with no message.
        if (selectedFile.exists()) {
            UrlListFileReaderConfig readerConfig = new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(selectedFile), config);

            // This path shows no progress dialog: when the reader reports completion, onOk is
            // queued on the FX thread, which validates and starts the crawl.
            CompletionListener completionListener = () -> Platform.runLater(this::onOk);
            this.urlListReader = new UrlListReader(completionListener, config);

            this.urlListReader.readFile(selectedFile, readerConfig);
        }
    }

    public void importFile(File selectedFile) {
        // Remembers the file's folder so the next file chooser opens there.
        fileSettings.setOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(selectedFile.toString()));

        UrlListFileReaderConfig readerConfig = new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(selectedFile), config);

        ProgressPane progressPane = new ProgressPane();
        ReadStatusListener statusListener = new ReadStatusListener(progressPane);
        // Messages reach the progress pane through the buffering listener, so the pane is updated
        // on the FX thread in throttled batches.
        BufferedReadListener readListener = new BufferedReadListener(statusListener);

        this.urlListReader = new UrlListReader(readListener, config);
        this.urlListReader.readFile(selectedFile, readerConfig);

        // The dialog is shown after readFile is called, with this panel handling its OK and
        // Cancel.
        new ReadingFileDialog(progressPane, window, this).show();
    }

    private void uploadFromFile() {
        LOG.info("Asking user to upload file list");
        CheckedFileChooser fileChooser = createFileChooser();
        File selectedFile = fileChooser.showOpenDialog(window);
        // A null file means no file was chosen.
        if (selectedFile != null) {
            importFile(selectedFile);
        } else {
            LOG.info("File selection cancelled");
        }
    }

    private void enterUrlsManually() {
        LOG.info("Asking user to enter file list manually");
        final Optional<ButtonType> pasteManualConfirm = ConfirmDialog.showAndWait(window,
                "URL List", createManualEntryPane(), ButtonType.NEXT, ButtonType.CANCEL);
        // Closing the dialog without a button gives an empty Optional, and nothing is loaded or
        // logged.
        if (pasteManualConfirm.isPresent()) {
            if (pasteManualConfirm.get() == ButtonType.NEXT) {
                loadPastedUrls(manualUrlArea.getText());
            } else {
                LOG.info("User cancelled manually entering a url list");
            }
        }
    }

    private void pasteFromClipboard() {
        // Clipboard text is handled like pasted text, through a new pasted-list reader.
        loadPastedUrls(ClipboardHelpers.readFromClipboard());
    }

    private void loadFromSitemap() {
        LOG.info("Asking user for sitemap URL");
        URL sitemapUrl = new UrlInputDialog(window).promptUrl();
        // Nothing is loaded when promptUrl returns null.
        if (sitemapUrl != null) {
            loadSitemap(sitemapUrl);
        }
    }

    private void exportList() {
        LOG.info("User exporting list");
        // Exports the same list a crawl would use, through getCrawlItems, which also writes it to
        // crawl storage.
        exporter.exportNamedReport("list_mode_export", "Internal - All", "", new UrlListTableModel(results, getCrawlItems()));
    }

    private void loadSitemap(URL sitemapUrl) {
        ProgressPane progressPane = new ProgressPane();
        ReadStatusListener statusListener = new ReadStatusListener(progressPane);
        BufferedReadListener readListener = new BufferedReadListener(statusListener);

        this.urlListReader = new UrlListReader(readListener, config);
        this.urlListReader.readUrl(sitemapUrl);

        new ReadingFileDialog(progressPane, window, this).show();
    }

    private CheckedFileChooser createFileChooser() {
        CheckedFileChooser listFileChooser = CheckedFileChooserFactory.create();
        // The default filters are replaced by the list filter set, and the chooser starts in the
        // folder remembered by importFile.
        listFileChooser.getExtensionFilters().clear();
        listFileChooser.getExtensionFilters().addAll(Filters.allFilters());
        listFileChooser.setInitialFileName("urllist");
        FileChooserUtils.setInitialDirectory(listFileChooser, fileSettings.getOpenSaveDir());
        return listFileChooser;
    }

    private Node createManualEntryPane() {
        BorderPane container = new BorderPane();
        container.setPrefSize(600, 400);
        final Label instructions = new Label("Manually enter or paste URLs. Each URL must be on its own line " +
                "and start with http:// or https://");
        instructions.setWrapText(true);
        instructions.setPadding(new Insets(10, 0, 10, 0));
        container.setTop(instructions);
        // The shared text area is emptied each time, so earlier manual entries do not reappear.
        manualUrlArea.setText("");
        container.setCenter(manualUrlArea);
        // Focus is requested later on the FX thread, after this pane has been handed to the
        // dialog.
        Platform.runLater(manualUrlArea::requestFocus);
        return container;
    }

    private void loadPastedUrls(String pastedUrls) {
        ProgressPane progressPane = new ProgressPane();
        ReadStatusListener statusListener = new ReadStatusListener(progressPane);
        BufferedReadListener readListener = new BufferedReadListener(statusListener);

        // Pasted text gets its own reader, leaving the file reader untouched.
        this.pastedListReader = new PastedListReader(readListener, config);
        this.pastedListReader.readString(pastedUrls);

        new ReadingFileDialog(progressPane, window, this).show();
    }

    private List<UrlListItem> getCrawlItems() {
        // File or sitemap URLs win when present, and pasted URLs are used only when that list is
        // empty; 0 file URLs and 3 pasted gives the 3 pasted.
        List<UrlListItem> crawlItems = urlListReader.getUrlList().isEmpty() ? pastedListReader.getUrlList() : urlListReader.getUrlList();
        results.getStorage(CrawlStorageType.CRAWL).setUrlList(crawlItems);
        // Crawl storage keeps the reader's list while callers get a copy.
        return new ArrayList<>(crawlItems);
    }

    /**
     * Creates a menu item that cancels any running read and clears pasted URLs before running the handler.
     */
    private MenuItem createMenuItem(String label, EventHandler<ActionEvent> eventHandler) {
        MenuItem menuItem = new MenuItem(label);
        // Cancelling and clearing come before the handler, so a previous read stops and old pasted
        // URLs are gone before the new source loads.
        menuItem.setOnAction(actionEvent -> {
            urlListReader.cancel();
            pastedListReader.clear();
            eventHandler.handle(actionEvent);
        });
        return menuItem;
    }

    private MenuButton createUploadButton() {
        MenuButton result = new MenuButton();
        result.setId("list_upload_button");
        result.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.CLOUD_UPLOAD));
        applyStandardHeight(result);
        // Each action is queued with runLater, so it runs after the menu event has finished.
        result.getItems().add(createMenuItem("From a File...", actionEvent -> Platform.runLater(this::uploadFromFile)));
        result.getItems().add(createMenuItem("Enter Manually...", actionEvent -> Platform.runLater(this::enterUrlsManually)));
        result.getItems().add(createMenuItem("Paste", actionEvent -> Platform.runLater(this::pasteFromClipboard)));
        result.getItems().add(createMenuItem(sitemapItemLabel, actionEvent -> Platform.runLater(this::loadFromSitemap)));
        return result;
    }

    private Button createExportButton() {
        Button exportButton = new Button("Export", FontAwesomeUtils.create(FontAwesome.Glyph.UPLOAD));
        exportButton.setId("list_export_button");
        applyStandardHeight(exportButton);
        // Export starts disabled until setInputEnabled is called with export enabled.
        exportButton.setDisable(true);
        exportButton.setTooltip(ComponentFactory.createTooltip("Export URLs maintaining the order they were imported"));
        exportButton.setOnAction(actionEvt -> exportList());
        return exportButton;
    }
}

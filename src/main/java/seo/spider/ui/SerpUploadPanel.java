/*
 * Control panel for SERP mode, which reads a SERP summary spreadsheet and hands its parsed results
 * to the spider controller. The upload button, and actionPerformed for the same button, open a
 * file chooser through buildToolBar. loadSerpFile then starts SerpFileReader with a progress
 * listener chain and shows the reading dialog. validate rejects starting while the reader holds no
 * results, and startSpider passes those results to startSerpCrawl. createModel describes a results
 * view in which the SERP tab is the only tab enabled, with the page-title and meta-description
 * elements added. Cancel and clearResults both cancel the reader.
 */
package seo.spider.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpFileReader;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

public class SerpUploadPanel extends SpiderControlsBase
    implements ActionListener, ReadingFileListener {
  private static final Logger LOGGER = LogManager.getLogger(SerpUploadPanel.class.getName());
  /**
   * Despite its name, buildToolBar is the handler that opens the file chooser and loads the chosen
   * file.
   */
  private final Button uploadButton =
      new ButtonBuilder()
          .text("Upload File")
          .graphic(FontAwesome.Glyph.UPLOAD)
          .eventHandler(this::buildToolBar)
          .build();
  private final SerpFileReader serpLoader;

  public SerpUploadPanel(
      Window windowToAttach,
      ToolBar toolBar,
      UiConfig uiConfig,
      SpiderConfig config,
      ResultsManager results,
      UrlListActions urlListActions,
      ApiManager apiManager) {
    // Identifies this panel to the base class as the SERP mode control.
    super(
        SpiderMode.SERP,
        windowToAttach,
        toolBar,
        uiConfig,
        urlListActions,
        apiManager,
        config,
        results);
    uploadButton.setId("serp_upload_button");
    applyStandardHeight(uploadButton);
    // A supplier is passed, so the maximum URL length is read from the current crawl config
    // whenever the reader asks, not fixed here.
    serpLoader = new SerpFileReader(() -> config.getCrawlConfig().getMaxURLLength());

    // The upload button, a 15-unit strut and the base class's control nodes sit between two
    // horizontal glues.
    toolbarItems.addAll(
        Arrays.asList(
            Padding.createHorizontalGlue(), uploadButton, Padding.createHorizontalStrut(15)));
    toolbarItems.addAll(controlNodes);
    toolbarItems.add(Padding.createHorizontalGlue());
  }

  @Override
  public void reset() {
    super.reset();
    // Restores the button label after the base reset.
    uploadButton.setText("Upload File");
  }

  @Override
  public void clearResults() {
    serpLoader.cancel();
  }

  @Override
  public Optional<NamePair> validate() {

    Optional<NamePair> nameType = Optional.empty();
    // With no parsed results, an error title and message are returned. An empty Optional means the
    // input is valid.
    if (serpLoader.getResults().isEmpty()) {
      nameType =
          Optional.of(new NamePair("Invalid SERP file list", "Please upload a valid SERP Summary file."));
    }
    return nameType;
  }

  @Override
  public void setUrlItems(List<UrlListItem> items) {}

  @Override
  public void disableButtons() {
    uploadButton.setDisable(true);
  }

  @Override
  public void setInputEnabled(boolean inputDisabled, boolean fileLoaded) {
    uploadButton.setDisable(inputDisabled);
  }

  @Override
  public void onOk() {
    // Starting is delegated to the base class's validity-checked start.
    startIfValid();
  }

  @Override
  public void onCancel() {
    LOGGER.info("User clicked Cancel clearing SERP data");
    serpLoader.cancel();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only events from the upload button open the chooser; other sources are ignored.
    if (e.getSource().equals(uploadButton)) {
      buildToolBar();
    }
  }

  @Override
  public CrawlSettings createModel() {
    // Every tab and panel flag is set false except the SERP tab. The two withElement calls add
    // page titles and meta descriptions.
    return new CrawlSettings(SpiderMode.SERP)
        .showInternalTab(false)
        .showExternalTab(false)
        .showSecurityTab(false)
        .showResponseCodesTab(false)
        .showUrlTab(false)
        .showMetaKeywordsTab(false)
        .showH1Tab(false)
        .showH2Tab(false)
        .showContentTab(false)
        .showImagesTab(false)
        .showCanonicalsTab(false)
        .showPaginationTab(false)
        .showDirectivesTab(false)
        .showHreflangTab(false)
        .showJavaScriptTab(false)
        .showLinksTab(false)
        .showAmpTab(false)
        .showStructuredDataTab(false)
        .showSitemapsTab(false)
        .showPageSpeedTab(false)
        .showMobileTab(false)
        .showCustomSearchTab(false)
        .showCustomExtractionTab(false)
        .showCustomJavaScriptTab(false)
        .showAnalyticsTab(false)
        .showSearchConsoleTab(false)
        .showLinkMetricsTab(false)
        .showChangeDetectionTab(false)
        .showValidationTab(false)
        .showAccessibilityTab(false)
        .showSpellingGrammarTab(false)
        .showUrlDetailsTab(false)
        .showInlinksTab(false)
        .showOutlinksTab(false)
        .showRenderedPageTab(false)
        .showImageDetailsTab(false)
        .showResourcesTab(false)
        .showViewSourceTab(false)
        .showHttpHeadersTab(false)
        .showSerpTab(true)
        .showCookiesTab(false)
        .withElement(PageTitlesElement.typeName)
        .withElement(MetaDescriptionElement.META_DESCRIPTION_NAME)
        .showDuplicateDetailsTab(false)
        .showStructuredDataDetailsTab(false)
        .showLighthouseDetailsTab(false)
        .showConsoleLogTab(false)
        .showSpellingGrammarDetailsTab(false)
        .showAccessibilityDetailsTab(false)
        .showCrawlOverview(false)
        .showSiteStructure(false)
        .showResponseTimes(false)
        .showApiStatus(false)
        .showSpellingGrammarSummary(false);
  }

  @Override
  public void startSpider() {
    // Uses whatever results the reader holds. validate returns an error while those results are
    // empty.
    spiderController.startSerpCrawl(serpLoader.getResults());
  }

  public void loadSerpFile(File file) {
    // Stores the chosen file's directory, without a trailing separator, so the next chooser opens
    // there.
    fileSettings.setOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.toString()));
    final ProgressPane pane = new ProgressPane();
    final ReadStatusListener progressListener = new ReadStatusListener(pane);
    // Progress flows from the reader through the buffering wrapper to the status listener, which
    // updates the pane shown in the dialog.
    final BufferedReadListener bufferedProgressListener =
        new BufferedReadListener(progressListener);
    // Reading starts before the dialog is shown. The dialog receives this panel, which implements
    // ReadingFileListener, as its listener.
    serpLoader.readFile(file, bufferedProgressListener);
    final ReadingFileDialog readingFileDialog = new ReadingFileDialog(pane, window, this);
    readingFileDialog.show();
  }

  @Override
  public String getTitle() {
    return "";
  }

  private void buildToolBar() {
    LOGGER.info("Asking user to upload a SERP file");
    final CheckedFileChooser chooser = initControls();
    final File file = chooser.showOpenDialog(window);
    // A null file means the user cancelled the chooser; the cancellation is only logged.
    if (file != null) {
      loadSerpFile(file);
    } else {
      LOGGER.info("SERP file selection cancelled");
    }
  }

  private CheckedFileChooser initControls() {
    CheckedFileChooser fileChooser = CheckedFileChooserFactory.create();
    // Replaces any default filters with the spreadsheet, CSV and Excel filters, and starts in the
    // last open/save directory.
    fileChooser.getExtensionFilters().clear();
    fileChooser
        .getExtensionFilters()
        .addAll(
            Filters.allSpreadsheets(),
            Filters.csvFiles(),
            Filters.excelFiles());
    fileChooser.setInitialFileName("serp_summary");
    FileChooserUtils.setInitialDirectory(fileChooser, fileSettings.getOpenSaveDir());
    return fileChooser;
  }
}

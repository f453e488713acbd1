package uk.co.mivotor.seospider.ui.languagetool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.configwindows.SpellingGrammarDialog;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.Exporter;
import seo.spider.ui.TableViewModel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;

/**
 * The spelling and grammar tab in the details pane of the standard GUI.
 *
 */
public class SpellingAndGrammarTab implements DetailsTab {

  /** Configuration in use. */
  private final SpiderConfig config;
  /** All rows represented by this tab. */
  private List<UrlRecord> rows = Collections.emptyList();
  /** Control allowing the user to choose which element to check. */
  private final DropDown<PageSection> sectionDropDown;
  /** Pane itself. */
  private final StackPane root;
  /** Detail pane for language errors. */
  private final LanguageErrorDisplay detailPane;
  /** Table section of the pane for language errors. */
  private final LanguageErrorTable errorTable;

  /**
   * Constructs a new {@link SpellingAndGrammarTab}.
   *
   * @param owner the owner of resulting dialogs (if any).
   * @param statusListener passed to the check runner, which runs the spelling and grammar check through it.
   * @param config used to update the tab when spell checking may not be run.
   * @param resultsManager provides access to spelling and grammar information to display.
   * @param activityHost showing activity in this tab requires GUI state reservations, via this.
   * @param saveLocations used to save any export to a file.
   */
  public SpellingAndGrammarTab(Window owner, CrawlEventListener statusListener, SpiderConfig config,
      ResultsManager resultsManager, UIStateCoordinator activityHost, DialogSaveLocations saveLocations) {


    this.config = config;

    // Create the display fields, this must be first as they are referenced when building layout.
    detailPane = new LanguageErrorDisplay(config, this::selectRow);
    errorTable = new LanguageErrorTable(config, this::showDetail);

    sectionDropDown = createSectionDropDown();

    // Build the main display.
    root = buildLayout(owner, statusListener, config, resultsManager, activityHost, saveLocations);

    // Clear out rows when the activity state changes.
    activityHost.crawlActiveProperty().addListener((observable, oldValue, newValue) -> {
      errorTable.clearRows();
      detailPane.clear();
    });

    // Clear out rows when the configuration revision changes.
    config.stateProperty().addListener((observable, oldValue, newValue) -> {
      errorTable.clearRows();
      detailPane.clear();
    });

    // Set a message based on the configuration, including limited count.
    config.getLanguageToolConfig().getDirtyCount().addListener(observable -> refreshForCount(rows.size()));
    refreshForCount(0);
  }


  /** {@inheritDoc} */
  @Override
  public String getTitle() { return UiStrings.getSpellingAndGrammarDetails(); }

  /** {@inheritDoc} */
  @Override
  public Node getContent() { return root; }

  /** {@inheritDoc} */
  @Override
  public Optional<Exporter> getExporter() {

    final Exporter exporter = Exporter.ofDefault(new TableViewModel(errorTable.getTable()), new SimpleBooleanProperty(true));
    return Optional.of(exporter);
  }


  /** {@inheritDoc} */
  @Override
  public void loadAsync(Callback callback) { errorTable.flushPending(callback); }


  /** {@inheritDoc} */
  @Override
  public void reset() {
    rows = Collections.emptyList();
    errorTable.clearRows();
    detailPane.clear();
    refreshForCount(0);
  }


  /** {@inheritDoc} */
  @Override
  public void setUrls(List<UrlRecord> urlRecords) {
    reset();
    rows = urlRecords;
    refreshForCount(rows.size());
  }


  /** {@inheritDoc} */
  @Override
  public boolean applyFilter(CrawlSettings crawlSettings) { return crawlSettings.isSpellingAndGrammarEnabled(); }

  // --------------------------------------------------------------------------------------------------

  /**
   * Build the main display.
   *
   * @param applicationWindow for modal dialogs.
   * @param statusListener passed to the check runner, which runs the spelling and grammar check through it.
   * @param config used to update the tab when spell checking may not be run.
   * @param resultsManager provides access to spelling and grammar information to display.
   * @param activityHost so it may be disabled while activity is underway.
   * @param saveLocations used to save any export to a file.
   */
  private StackPane buildLayout(Window applicationWindow, CrawlEventListener statusListener, SpiderConfig config,
      ResultsManager resultsManager, UIStateCoordinator activityHost, DialogSaveLocations saveLocations) {

    // Create a button that shows the spelling and grammar configuration.
    final Button settingsButton = createSettingsButton(applicationWindow, config, activityHost);

    // Create the export button
    final Button exportButton = createExportButton(saveLocations);

    // Create a button that runs the Spelling and Grammar check.
    final SpellingCheckRunner spellingCheckRunner = new SpellingCheckRunner("SpellingAndGrammarDetailTab_rerun_button",
        applicationWindow, config, resultsManager, statusListener, activityHost);

    // Get a suitable toolbar for it, to be disabled during activity.
    final ToolBar toolBar = new ToolBar();
    activityHost.addStateListener(new NodeActivityDisabler(toolBar));

    // And holds options that can be manipulated by the user.
    toolBar.getItems().add(new Label("Page Section"));
    toolBar.getItems().add(sectionDropDown.getNode());
    toolBar.getItems().add(Padding.createVerticalSeparator());
    toolBar.getItems().add(exportButton);
    toolBar.getItems().add(Padding.createHorizontalGlue());
    toolBar.getItems().add(spellingCheckRunner.getButton());
    toolBar.getItems().add(settingsButton);

    // Build the main pane.
    final BorderPane mainPane = new BorderPane();
    mainPane.setTop(toolBar);
    mainPane.setCenter(errorTable.getTable());
    mainPane.setBottom(createFooter());

    // Get a split pane with the main on the left, and the details on the right.
    final SplitPane splitPane = new SplitPane(mainPane, detailPane.getView());

    // And add that to a stack pane.
    final StackPane stackPane = new StackPane();
    stackPane.getChildren().add(splitPane);

    return stackPane;
  }

  /**
   * Refresh the display based on the number of selected rows.
   *
   * @param size the number of selected rows.
   */
  private void refreshForCount(final int size) {
    // If we aren't configured, nothing to show.
    if (!config.getLanguageToolConfig().isAnyCheckEnabled()) {
      errorTable.setPlaceholderText(UiStrings.getLanguageErrorsNotConfigured());
      detailPane.showPlaceholder(UiStrings.getLanguageErrorsNotConfigured());
      return;
    }

    // Reload the table for the current rows.
    this.refreshRows();
    detailPane.showPlaceholder(UiStrings.getSpellingAndGrammarNoErrorSelected());

    // Inform if too large, or if none selected.
    if (0 == size) {
      errorTable.setPlaceholderText(UiStrings.getLanguageErrorsNoUrlSelected());
      errorTable.clearRows();
    } else if (100 < size) {
      errorTable.setPlaceholderText(UiStrings.getLanguageErrorsMaxSelectedExceeded(100));
    }
  }


  /** Update the display of the table, only loading errors for at most 100 rows. */
  private void refreshRows() {
    if (rows.size() <= 100) {
      errorTable.loadErrors(sectionDropDown.getSelectedItem(), rows);
    } else {
      errorTable.clearRows();
    }
  }

  /**
   * Display details for the selected table row.
   *
   * @param row to display.
   */
  private void showDetail(LanguageErrorTableRow row) {
    detailPane.showError(row.getSpiderUrl(), row.getLanguageError());
  }

  /**
   * Display the specified row on the table.
   *
   * @param row for display.
   */
  private void selectRow(LanguageErrorTableRow row) {
    errorTable.selectRow(row);
  }

  /**
   * Make a button which can export the content of the table appearing in this tab (if any).
   *
   * @param saveLocations used to save the export (if run).
   * @return button suitable for this tab.
   */
  private Button createExportButton(DialogSaveLocations saveLocations) {

    final String exportName = UiStrings.getSpellingAndGrammar();

    final Button exportButton =
        new ButtonBuilder().text("Export").graphic(FontAwesome.Glyph.UPLOAD).id(ElementIds.detailTableExportButtonId(
            exportName)).eventHandler(
            () -> saveLocations.exportNamedReport(exportName, exportName, exportName, new TableViewModel(errorTable.getTable())))
            .disabled() // Enabled once the table has entries.
            .build();

    // Enable the button once some entries are added.
    final ObservableList<LanguageErrorTableRow> items = errorTable.getTable().getItems();
    items.addListener((InvalidationListener) observable -> exportButton.setDisable(items.isEmpty()));

    return exportButton;

  }


  /**
   * Create a footer.
   *
   * @return a footer showing the number of errors and any details for a single selected row.
   */
  private Pane createFooter() {

    final HBox foot = new HBox(10);
    foot.setAlignment(Pos.CENTER_LEFT);
    foot.setPadding(new Insets(2, 5, 2, 5));

    // Show language details for a single URL, if the user has one selected.
    final Label firstErrorLabel = new Label("");
    foot.getChildren().add(firstErrorLabel);

    // Expand up to this row to force this to the right.
    foot.getChildren().add(Padding.createHorizontalGlue());

    // Show the total number of rows.
    foot.getChildren().add(new Label("Total:"));
    final Label countLabel = new Label("0");
    foot.getChildren().add(countLabel);
    errorTable.getTable().getItems().addListener((InvalidationListener) observable -> {
      final int size = errorTable.getTable().getItems().size();
      countLabel.setText(Integer.toString(size));

      // Show details, if there are errors and exactly one URL is selected.
      if (0 != size && 1 == rows.size()) {
        final UrlRecord firstRecord = rows.get(0);
        firstErrorLabel.setText(LanguageErrorStore.loadLanguageInfo(firstRecord).getSummary());
      } else {
        // No details for this case.
        firstErrorLabel.setText("");
      }
    });

    // Always show a top border.
    StyleUtils.addBorder(foot, new BorderWidths(1, 0, 0, 0));

    return foot;
  }


  /**
   * Create a control that allows the user to choose the section of the page to check.
   *
   * @return control for this.
   */
  private DropDown<PageSection> createSectionDropDown() {
    // Offer all page sections, defaulting to All.
    final DropDown<PageSection> result = new DropDown<>(Arrays.asList(PageSection.values()));
    result.setSelectedItem(PageSection.ALL);
    result.setTooltip(UiStrings.getSpellingAndGrammarPageSectionDropdownTooltip());

    result.setOnAction(section -> {
      if (!rows.isEmpty()) {
        UserEventLogger.logUserAction("PageSection: " + section.name());
        refreshRows();
      }
    }); // redisplay if it changes while there are rows.
    return result;
  }

  /**
   * Create a button that shows the configuration options.
   *
   * @param applicationWindow for modal dialogs.
   * @param config used to update the tab when spell checking may not be run.
   * @param activityHost so it may be disabled while activity is underway.
   * @return button suitable for this tab.
   */
  private Button createSettingsButton(Window applicationWindow, SpiderConfig config,
      UIStateCoordinator activityHost) {

    final Button settingsButton = new ButtonBuilder().graphic(FontAwesome.Glyph.COG)
        .eventHandler(() -> SpellingGrammarDialog.show(applicationWindow, config, activityHost)).build();
    settingsButton.setTooltip(ComponentFactory.createTooltip(UiStrings.getSpellingAndGrammarConfigButtonTooltip()));

    return settingsButton;
  }
}

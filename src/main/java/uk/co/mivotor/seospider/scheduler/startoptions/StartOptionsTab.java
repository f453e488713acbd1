/*
 * Builds the Start Options tab of a scheduled crawl form, with a mode drop-down, seed and config
 * path fields, API checkboxes and GA/GSC Configure buttons. The constructor fills the controls
 * from an existing ScheduledTask when one is given, and setTaskSource later copies their state
 * back into a ScheduleBuilder. Choosing a mode switches the seed field between a URL entry and a
 * validated list-file path. GA and GSC setup goes through AccountManager. When the saved task uses
 * an account that is not yet connected, a reconnect runs on a single background thread behind a
 * progress dialog before the account pop-over opens, and UI work is posted back with
 * Platform.runLater.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.PopOver.ArrowLocation;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.UiConfig;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.PopOver;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Start Options tab of a scheduled crawl.
 */
class StartOptionsTab extends ScheduleFormTab {
  private static final Logger log = LogManager.getLogger(StartOptionsTab.class);

  /**
   * One worker thread, so reconnect attempts run one at a time and never block the JavaFX thread;
   * the thread name identifies it in dumps and logs.
   */
  private final Executor executor =
      Executors.newSingleThreadExecutor(new NamedThreadFactory("Scheduling Google APIs"));

  // Controls for the start options pane
  private final DropDown<SpiderMode> modeDropDown = createModeDropDown();
  /**
   * Holds a start URL in SPIDER mode or a list file path in LIST mode; the mode handler changes
   * its prompt, tooltip and validation to match.
   */
  private final ValidatedTextField seedInput = new ValidatedTextField();
  /**
   * Only shown in LIST mode, where the seed is a file that can be picked from disk.
   */
  private final Button seedBrowseButton = new Button("Browse");
  private final Button seedHelpButton = createSeedHelpButton();
  private final ValidatedTextField configInput = new ValidatedTextField();
  private final Button configBrowseButton = new Button("Browse");
  private final CheckBox majesticBox = new CheckBox("Majestic");
  private final CheckBox mozscapeBox = new CheckBox("Mozscape");
  private final CheckBox ahrefsBox = new CheckBox("Ahrefs");
  private final CheckBox pageSpeedBox = new CheckBox("PageSpeed Insights");
  private final CheckBox gaBox = new CheckBox(UiStrings.getSchedulerStartOptsUseGa());
  private final CheckBox gscBox = new CheckBox("Google Search Console");
  private final Button gaConfigureButton = new Button("Configure");
  private final Button gscConfigureButton = new Button("Configure");

  // Services
  private final UiConfig prefs;
  private final Window owner;
  /**
   * Built from the task settings; its connection state takes precedence over the saved task when
   * GA or GSC configs are read.
   */
  private final AccountManager accountManager;

  /**
   * Null when the form is for a new task, so every read of it is guarded or reached only after a
   * guard.
   */
  private ScheduledTask settings;

  StartOptionsTab(ScheduledTask settings, UiConfig prefs, Window owner) {
    this.prefs = prefs;
    this.owner = owner;

    this.accountManager = new AccountManager(settings);

    // Starts hidden because the drop-down selects its first item, SPIDER, where a browse button
    // makes no sense.
    seedBrowseButton.setVisible(false);
    seedInput.setId("scheduler_crawl_seed_input");
    seedInput.setPromptText("http://");
    seedInput.setTooltip(new Tooltip(UiStrings.getSchedulerStartOptsCrawlSeedTooltip()));
    seedHelpButton.setOnAction(
        event ->
            showHelpPopOver(
                (Node) event.getSource(), UiStrings.getSchedulerStartOptsCrawlSeedTooltip()));
    // Reconfigures the seed controls on every mode change; the help action is replaced too, so its
    // pop-over text follows the current mode.
    modeDropDown.setOnAction(
        mode -> {
          boolean list = mode == SpiderMode.LIST;
          seedBrowseButton.setVisible(list);
          seedInput.setPromptText(list ? "" : "http://");
          seedInput.setTooltip(
              new Tooltip(
                  list
                      ? UiStrings.getSchedulerStartOptsListSeedTooltip()
                      : UiStrings.getSchedulerStartOptsCrawlSeedTooltip()));
          seedHelpButton.setOnAction(
              event ->
                  showHelpPopOver(
                      (Node) event.getSource(),
                      list
                          ? UiStrings.getSchedulerStartOptsListSeedTooltip()
                          : UiStrings.getSchedulerStartOptsCrawlSeedTooltip()));
          // In LIST mode the seed must be non-empty and name an existing file; in SPIDER mode the
          // validator is removed and any text is accepted.
          if (list) {
            bindValidator(
                seedInput, Validators.combineAnd(Validators.required(), Validators.fileExists()));
          } else {
            unbindValidator(seedInput);
          }
        });

    configInput.setId("scheduler_crawl_config");
    configInput.setTooltip(new Tooltip(UiStrings.getSchedulerStartOptsConfigPathTooltip()));
    configInput.setPromptText("*.seospiderconfig");

    // These two ids come from the label text instead of fixed ids; the GA label is a localized
    // string.
    JavaFxIds.setIdFromUserFacingString(gaBox);
    JavaFxIds.setIdFromUserFacingString(gscBox);
    majesticBox.setId("scheduler_use_majestic");
    mozscapeBox.setId("scheduler_use_moz");
    ahrefsBox.setId("scheduler_use_ahrefs");
    pageSpeedBox.setId("scheduler_use_pagespeed");

    gaConfigureButton.setId("scheduler_configure_ga");

    configBrowseButton.setOnAction(event -> browseConfigFile());
    seedBrowseButton.setOnAction(event -> browseListFile());
    gaConfigureButton.setOnAction(event -> configureGa());
    gscConfigureButton.setOnAction(event -> configureGsc());

    // Only fileExists is bound here, not required, so the config path is not forced to be filled
    // in.
    validateConfigPath();
    // Stored before applySettings and before any button can be used, because the enable checks and
    // reconnect flags read this field.
    this.settings = settings;
    applySettings(settings);
  }

  @Override
  public Tab createTab() {
    return new Tab("Start Options", createStartPane());
  }

  @Override
  public void setTaskSource(ScheduleBuilder<?> builder) {
    builder
        .setCrawlSeed(seedInput.getText())
        .setMode(modeDropDown.getSelectedItem())
        .setConfig(configInput.getText())
        .setUseMajestic(majesticBox.isSelected())
        .setUseMozscape(mozscapeBox.isSelected())
        .setUseAhrefs(ahrefsBox.isSelected())
        .setUsePageSpeed(pageSpeedBox.isSelected());

    // GA is added only when its box is ticked and an account is reachable, and it is skipped when
    // the resolved config has a blank user name.
    if (isGaEnabled()) {
      getGaConfig().ifPresent(config -> builder.setAnalytics(true, config));
    }

    if (isGscEnabled()) {
      getGscConfig().ifPresent(config -> builder.setSearchConsole(true, config));
    }
  }

  /**
   * Returns the crawl config path entered in this form
   *
   * @return crawl config path
   */
  public String getConfigPath() {
    return configInput.getText();
  }

  /**
   * Ticked box plus either a live connection or a saved task that already used GA. Example:
   * ticked, not connected, settings null, so the result is false and nothing is added.
   */
  private boolean isGaEnabled() {
    return gaBox.isSelected()
        && (accountManager.isGaConnected()
            || (settings != null && settings.isUseGoogleAnalytics()));
  }

  /**
   * Prefers the live connection's config over the saved one. The settings branch is reached only
   * after isGaEnabled has shown that settings is non-null. The assert is checked only when
   * assertions are enabled.
   */
  private Optional<GAAccountConfig> getGaConfig() {
    final GAAccountConfig config;
    if (accountManager.isGaConnected()) {
      config = accountManager.getGaAccountConfig();
    } else {
      config = settings.getGaAccountConfig();
    }

    assert config != null : "GA account config can't be null";

    final Optional<GAAccountConfig> result;
    // A blank user name gives an empty result and a warning, so the builder keeps no analytics
    // account rather than an unnamed one.
    if (config.getAccountUserName().isBlank()) {
      result = Optional.empty();
      log.warn(() -> String.format("Couldn't add GA account with empty name: %s", config));
    } else {
      result = Optional.of(config);
    }

    return result;
  }

  /**
   * Same rule as isGaEnabled, applied to the Search Console checkbox and connection.
   */
  private boolean isGscEnabled() {
    return gscBox.isSelected()
        && (accountManager.isSearchConsoleConnected()
            || (settings != null && settings.isUseGoogleSearchConsole()));
  }

  /**
   * Mirrors getGaConfig: the live connection wins over the saved config, and a blank user name
   * yields empty plus a warning.
   */
  private Optional<GSCAccountConfig> getGscConfig() {
    final GSCAccountConfig config;
    if (accountManager.isSearchConsoleConnected()) {
      config = accountManager.getSearchConsoleAccountConfig();
    } else {
      config = settings.getGscAccountConfig();
    }

    assert config != null : "GSC account config can't be null";

    final Optional<GSCAccountConfig> result;
    if (config.getAccountUserName().isBlank()) {
      result = Optional.empty();
      log.warn(() -> String.format("Couldn't add GSC account with empty name: %s", config));
    } else {
      result = Optional.of(config);
    }

    return result;
  }

  private void validateConfigPath() {
    bindValidator(configInput, Validators.fileExists());
  }

  /**
   * With null settings the controls keep their defaults: SPIDER mode, empty fields and unticked
   * boxes.
   */
  private void applySettings(ScheduledTask settings) {
    if (settings != null) {
      seedInput.setText(settings.getCrawlSeed());
      modeDropDown.setSelectedItem(settings.getSpiderMode());
      configInput.setText(settings.getConfig());
      majesticBox.setSelected(settings.isUseMajestic());
      mozscapeBox.setSelected(settings.isUseMozscape());
      ahrefsBox.setSelected(settings.isUseAhrefs());
      pageSpeedBox.setSelected(settings.isUsePageSpeed());
      gaBox.setSelected(settings.isUseGoogleAnalytics());
      gscBox.setSelected(settings.isUseGoogleSearchConsole());
    }
  }

  private void showError(String message) {
    ErrorDialog.showAndWait(owner, "Error", message, new ButtonType[0]);
  }

  /**
   * Four rows. Labels sit in column 0, inputs in column 1 and buttons in columns 2 and 3, and the
   * APIs pane spans columns 1 and 2.
   */
  private Node createStartPane() {
    final GridPane pane = createGrid();

    pane.getColumnConstraints().add(createColumnConstraints());

    int row = 0;
    int column = 0;

    // The post-increment places the label in column 0 and leaves column at 1 for the control
    // beside it.
    pane.add(new Label("Crawler Mode"), column++, row);
    pane.add(modeDropDown.getNode(), column, row);

    row++;
    column = 0;

    pane.add(new Label("Crawl Seed"), column++, row);
    pane.add(seedInput.getNode(), column++, row);
    pane.add(seedBrowseButton, column++, row);
    pane.add(seedHelpButton, column, row);

    row++;
    column = 0;

    final Label configLabel = new Label("Crawl Config");
    final Button configInfoButton =
        new ButtonBuilder()
            .graphic(Glyph.QUESTION_CIRCLE)
            .eventHandler(
                (EventHandler<ActionEvent>)
                    event ->
                        showHelpPopOver(
                            (Node) event.getSource(),
                            UiStrings.getSchedulerStartOptsConfigPathTooltip()))
            .build();

    configLabel.setTooltip(new Tooltip(UiStrings.getSchedulerStartOptsConfigPathTooltip()));
    pane.add(configLabel, column++, row);
    pane.add(configInput.getNode(), column++, row);
    pane.add(configBrowseButton, column++, row);
    pane.add(configInfoButton, column, row);

    row++;
    column = 0;

    final Label apisLabel = new Label("APIs");
    apisLabel.setTooltip(new Tooltip(UiStrings.getSchedulerStartOptsApisTooltip()));
    pane.add(apisLabel, column++, row);
    // Column span 2 and row span 1 let the checkbox and Configure grid use the input and browse
    // columns.
    pane.add(createApisPane(), column, row, 2, 1);

    alignBaseline(pane);

    return pane;
  }

  /**
   * Wraps the help text in a padded label and shows it in a pop-over anchored to the clicked
   * button.
   */
  private void showHelpPopOver(Node node, String text) {
    final Label label = new Label(text);
    label.setPadding(new Insets(5, 10, 5, 10));

    final BorderPane pane = new BorderPane(label);

    final var popOver = new PopOver(pane);
    popOver.setArrowLocation(ArrowLocation.RIGHT_CENTER);
    popOver.show(node);
  }

  private Node createApisPane() {
    // The bindings keep each Configure button disabled while its checkbox is unticked, and they
    // follow the checkbox from then on.
    gaConfigureButton.disableProperty().bind(gaBox.selectedProperty().not());
    gscConfigureButton.disableProperty().bind(gscBox.selectedProperty().not());

    // Checkboxes go in column 0; the GA and GSC Configure buttons sit in column 1 on the same rows
    // as their boxes (3 and 4).
    final GridPane pane = new GridPane();
    pane.setHgap(10);
    pane.setVgap(10);
    pane.getColumnConstraints().addAll(new ColumnConstraints(), createColumnConstraints());

    // Fixed 20-pixel row heights keep the checkbox rows evenly spaced.
    for (int row = 0; row < 5; row++) {
      pane.getRowConstraints().add(new RowConstraints(20));
    }

    pane.add(majesticBox, 0, 0);
    pane.add(mozscapeBox, 0, 1);
    pane.add(ahrefsBox, 0, 2);
    pane.add(gaBox, 0, 3);
    pane.add(gscBox, 0, 4);
    pane.add(pageSpeedBox, 0, 5);
    pane.add(gaConfigureButton, 1, 3);
    pane.add(gscConfigureButton, 1, 4);

    return pane;
  }

  /**
   * Only SPIDER and LIST are offered, labelled by their localized names. selectFirst makes SPIDER
   * the default, which the initial seed control state assumes.
   */
  private DropDown<SpiderMode> createModeDropDown() {
    final DropDown<SpiderMode> dropDown =
        new DropDown<>(Arrays.asList(SpiderMode.SPIDER, SpiderMode.LIST), Translatable::getLocalizedName);

    dropDown.selectFirst();
    dropDown.setTooltip("Which mode the SEO Spider should start in");
    return dropDown;
  }

  private Button createSeedHelpButton() {
    final Button button = new Button();
    button.setGraphic(FontAwesomeUtils.create(Glyph.QUESTION_CIRCLE));
    return button;
  }

  /**
   * A cancelled dialog returns null and leaves the field unchanged. Otherwise the file's folder is
   * saved in prefs so the next config browse opens there.
   */
  private void browseConfigFile() {
    final CheckedFileChooser chooser = CheckedFileChooserFactory.create();
    FileChooserUtils.setInitialDirectory(chooser, prefs.getConfigOpenSaveDir());
    chooser.setTitle("Select Config");
    chooser.getExtensionFilters().add(Filters.configFiles());
    final File file = chooser.showOpenDialog(owner);
    if (file != null) {
      prefs.setConfigOpenSaveDir(file.getParent());
      configInput.setText(file.getAbsolutePath());
    }
  }

  /**
   * Uses the general open/save folder in prefs, separate from the config folder, and writes the
   * absolute path into the seed field.
   */
  private void browseListFile() {
    final CheckedFileChooser chooser = CheckedFileChooserFactory.create();
    FileChooserUtils.setInitialDirectory(chooser, prefs.getOpenSaveDir());
    chooser.setTitle("Select a List File");
    chooser.getExtensionFilters().addAll(Filters.allFilters());

    final File file = chooser.showOpenDialog(owner);
    if (file != null) {
      prefs.setOpenSaveDir(file.getParent());
      seedInput.setText(file.getAbsolutePath());
    }
  }

  /**
   * Reconnects first if needed, then shows the GA account pane in a pop-over anchored to the
   * Configure button.
   */
  private void configureGa() {
    withGaAccount(
        () ->
            showPopOver(
                property -> accountManager.createGaPane(owner, property),
                gaConfigureButton));
  }

  private void configureGsc() {
    withGscAccount(
        () ->
            showPopOver(
                property ->
                    accountManager.createSearchConsolePane(owner, property),
                gscConfigureButton));
  }

  private void withGaAccount(Callback callback) {
    // Reconnect first when the task has a GA account that is not connected yet
    reconnectThen(
        accountManager::authorizeGa,
        settings != null && settings.isUseGoogleAnalytics() && !accountManager.isGaConnected(),
        callback);
  }

  /**
   * Reconnects to Search Console first only when the saved task used it and no live connection
   * exists yet.
   */
  private void withGscAccount(Callback callback) {
    reconnectThen(
        accountManager::authorizeSearchConsole,
        settings != null && settings.isUseGoogleSearchConsole() && !accountManager.isSearchConsoleConnected(),
        callback);
  }

  /**
   * The parameter shadows the accountManager field and is the authorize method passed in. When no
   * reconnect is needed, the callback runs at once on the calling thread. Otherwise the dialog
   * stays up until the background attempt finishes.
   */
  private void reconnectThen(
      Reconnectable accountManager, boolean useConfiguredAccount, Callback callback) {
    if (useConfiguredAccount) {
      final var dialog = new ProgressDialog(owner, "Loading");
      dialog.show(new Progress("Re-connecting to configured account."));

      executor.execute(
          () -> {
            try {
              // A blocking call, run on the executor thread so the progress dialog stays
              // responsive.
              accountManager.connect();
            } catch (IOException | GeneralSecurityException e) {
              // The error runnable is posted before the close-and-callback runnable, so the error
              // is queued first and the callback still follows.
              log.warn(e, e);
              Platform.runLater(
                  () ->
                      showError(
                          "There was a problem re-connecting to the configured Google Account: "
                              + e));
            }

            // Runs whether connect succeeded or threw, so the dialog always closes and the
            // callback always runs on the JavaFX thread.
            Platform.runLater(
                () -> {
                  dialog.close();
                  callback.call();
                });
          });
    } else {
      callback.call();
    }
  }

  /**
   * The content factory gets the pop-over's autoHide property, so the account pane can switch
   * auto-hiding on or off while it is shown.
   */
  private static void showPopOver(Function<BooleanProperty, Node> nodeFactory, Node node) {
    final var popOver = new PopOver();
    popOver.setContentNode(nodeFactory.apply(popOver.autoHideProperty()));
    popOver.setArrowLocation(ArrowLocation.BOTTOM_CENTER);
    popOver.show(node);
  }
}

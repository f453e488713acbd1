package uk.co.mivotor.seospider.ui.languagetool;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.LanguageToolClearTask;
import seo.spider.seoelements.LanguageToolRunTask;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.time.StopWatch;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Runs any Language Checking, and warns the user with a dialog while this is happening.
 *
 */
public class SpellingCheckRunner implements CrawlProgressListener {

  /** For logging. */
  private static final Logger logger = LogManager.getLogger(SpellingCheckRunner.class);

  /** Running the spelling and grammar check itself. */
  private final CrawlEventListener activityHost;

  /** Times the check. */
  private final StopWatch stopWatch = new StopWatch();

  /** Used to show progress to the user. */
  private ProgressDialog progressDialog;

  /** Used to update the state of the GUI and notify it of any GUI changes. */
  private final UIStateCoordinator reservations;

  /** Button for refreshing errors for the selected URLs. */
  private final Button refreshButton;

  /** Message shown to the user while the check is running. */
  private String statusMessage;


  /**
   * Construct the GUI element.
   *
   * @param runButtonId ID used to identify the button to run the check.
   * @param applicationWindow for modal dialogs.
   * @param config to update the button enabled state if it changes.
   * @param resultsManager used to access the element operating on the relevant storage which may contain spelling
   *        errors.
   * @param activityHost used to perform a check for spelling and grammar information.
   * @param reservations updated to reserve the GUI while checking is taking place, and used to check whether a crawl is
   *        actually running.
   */
  public SpellingCheckRunner(String runButtonId, Window applicationWindow, SpiderConfig config, ResultsManager resultsManager,
      CrawlEventListener activityHost, UIStateCoordinator reservations) {

    this.activityHost = activityHost;
    this.reservations = reservations;

    refreshButton = createRefreshButton(runButtonId, resultsManager, applicationWindow);

    // Update the button enabled state if the configuration changes.
    config.getLanguageToolConfig().getDirtyCount().addListener(observable -> updateButtonState(config));

    // Update the button enabled state if the user changes their config.
    config.stateProperty().addListener(observable -> updateButtonState(config));

    // Any change in activity state disables the refresh button.
    reservations.crawlActiveProperty().addListener((observable, oldValue, newValue) -> this.refreshButton.setDisable(true));

  }


  /** @return the button that can be clicked by the user. */
  public Node getButton() { return refreshButton; }


  /** {@inheritDoc} */
  @Override
  public void onProgressUpdate(Progress progress) { Platform.runLater(() -> updateProgress(progress)); }


  /** {@inheritDoc} */
  @Override
  public void onCancel() { Platform.runLater(this::unlockAndClose); }


  /** {@inheritDoc} */
  @Override
  public void onPause() { Platform.runLater(this::reportCompletion); }


  /** {@inheritDoc} */
  @Override
  public void onStart() { Platform.runLater(this::lockUi); }

  // ----------------------------------
  // Private methods following
  // ----------------------------------

  /**
   * Create a button suitable for this tab.
   *
   * @param runButtonId for the button.
   * @param resultsManager used to locate the spelling and grammar element for checking.
   * @param applicationWindow for modal dialogs.
   * @return button created.
   */
  private Button createRefreshButton(String runButtonId, ResultsManager resultsManager, Window applicationWindow) {

    final Button buttonCreated =
        new ButtonBuilder().graphic(FontAwesome.Glyph.REFRESH).eventHandler(() -> startCheck(applicationWindow, resultsManager)).id(runButtonId).disabled().build();
    buttonCreated.setTooltip(ComponentFactory.createTooltip(UiStrings.getSpellingAndGrammarButtonRerunTooltip()));

    return buttonCreated;
  }


  /**
   * Starts a crawl where all spelling and grammar are checked.
   *
   * @param applicationWindow is the dialog owner.
   * @param resultsManager is used to access the current crawl results.
   */
  private void startCheck(Window applicationWindow, ResultsManager resultsManager) {
    UserEventLogger.logUserClick("Spelling & Grammar check");

    stopWatch.start();
    statusMessage = "Running Spelling & Grammar Check";
    progressDialog = new ProgressDialog(applicationWindow,
      UiStrings.getSpellingAndGrammar(),
      ProgressDialog.DialogBehaviour.CANCELLABLE);

    progressDialog.setCancellable(() -> startCancel(applicationWindow));
    progressDialog.show(new Progress(statusMessage));

    // Run the check, reporting progress back here.
    activityHost.onStart(buildCheckRequest(resultsManager), this);
  }

  /**
   * Build an analysis request for the spelling and grammar check.
   *
   * @param resultsManager gives access to the crawl storage to be checked.
   * @return the analysis request to be performed to check the spelling.
   */
  private CrawlAnalysisTask buildCheckRequest(ResultsManager resultsManager) {

    final ContentElement contentElement =
        resultsManager.getSeoElementOfType(ContentElement.class, ContentElement.typeName);

    return new CrawlAnalysisTask(
        () -> new LanguageToolRunTask(contentElement, resultsManager.getConfig(),
            resultsManager.getStorage(CrawlStorageType.CRAWL)),
        () -> new LanguageToolClearTask(contentElement), "", "", "", false);
  }

  /**
   * Starts a cancellation and shows the dialog.
   *
   * @param applicationWindow provides owner for the progress dialog
   */
  private void startCancel(Window applicationWindow) {
    UserEventLogger.logUserClick("Cancelled Spelling & Grammar check");
    statusMessage = "Stopping Spelling & Grammar Check. Please Wait...";
    progressDialog = new ProgressDialog(applicationWindow, UiStrings.getSpellingAndGrammar());
    progressDialog.show(new Progress(statusMessage));
    activityHost.onReset();
  }

  /** Update GUI as the process starts. */
  private void lockUi() { reservations.setBusy(true); }


  /** Update GUI as the process finishes. */
  private void unlockAndClose() {
    reservations.setBusy(false);
    progressDialog.close();
  }


  /** Report that completion has occurred. */
  private void reportCompletion() {
    logger.info("Spelling & Grammar took {} ", stopWatch.getResult());
    reservations.setBusy(false);
    progressDialog.close();
  }

  /**
   * Update the progress display.
   * 
   * @param progress new progress.
   */
  private void updateProgress(final Progress progress) {
    if (statusMessage.equals("Running Spelling & Grammar Check")) {
      String updatedMessage = statusMessage + " (" + progress.getProgressAsInt() + "%)";
      progressDialog.updateProgress(new Progress(progress.getProgressAsFloat(), updatedMessage));
    }
  }

  /**
   * Update the enabled state of the button based on the current configuration.
   * 
   * @param config to inspect.
   */
  private void updateButtonState(final SpiderConfig config) {
    final boolean enabled = config.getLanguageToolConfig().isAnyCheckEnabled()
        && reservations.isIdle();
    this.refreshButton.setDisable(!enabled);
  }
}

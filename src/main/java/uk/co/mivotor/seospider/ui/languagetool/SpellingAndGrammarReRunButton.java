/*
 * Drives a refresh button that reruns the spelling and grammar check over a crawl's content data
 * and shows its progress in a dialog. A click builds a CheckTask and passes it to the controller,
 * with this object as its ProgressListener. The listener callbacks are pushed onto the JavaFX
 * thread, where they update the dialog and the coordinator's task-running flag. The status and
 * progressDialog fields are shared by the click, cancel and callback paths, and closing the dialog
 * on completion or termination assumes a check was started first.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.CrawlResults;
import seo.spider.results.CrawlStorageType;
import seo.spider.seoelements.ContentSizeTask;
import seo.spider.seoelements.ContentTask;
import seo.spider.seoelements.SeoElementData;
import seo.spider.seoelements.SeoElementType;
import seo.spider.spider.ProgressListener;
import seo.spider.config.SpiderConfig;
import seo.spider.time.StopWatch;
import seo.spider.ui.SpiderController;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.tasks.CheckTask;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class SpellingAndGrammarReRunButton implements ProgressListener
{
   private static final Logger LOGGER = LogManager.getLogger(SpellingAndGrammarReRunButton.class);
   private final SpiderController spellingChecker;
   private final UIStateCoordinator stateCoordinator;
   private final Button rerunButton;
   /**
    * Started on each click and read in finishRun to log how long the run took.
    */
   private final StopWatch stopWatch = new StopWatch();

   private ProgressDialog progressDialog;
   /**
    * Set to RUNNING on click and to TERMINATED on cancel; progress updates are shown only while
    * RUNNING.
    */
   private Status status = Status.TERMINATED;

   public SpellingAndGrammarReRunButton(String id, Window window, CrawlResults result,
                                        SpiderController spellingChecker, UIStateCoordinator stateCoordinator)
   {
      this.spellingChecker = spellingChecker;
      this.stateCoordinator = stateCoordinator;

      // The button is built disabled and is enabled only through updateButtonState, when a
      // spelling or grammar enabled flag changes.
      rerunButton = createButton(id, result, window);
      result.getConfig().getSpellingConfig().getEnabledProperty().addListener(
         (InvalidationListener) (observable) -> updateButtonState(result.getConfig()));
      result.getConfig().getGrammarConfig().getEnabledProperty().addListener(
         (InvalidationListener) (observable) -> updateButtonState(result.getConfig()));
      // Any change of crawl state, in either direction, disables the button, and it stays disabled
      // until a config flag changes again.
      stateCoordinator.crawlStateProperty().addListener(
         (ChangeListener<Boolean>) (observable, oldValue, newValue) -> rerunButton.setDisable(true));
   }

   public Node getNode()
   {
      return rerunButton;
   }

   @Override
   public void onProgressUpdate(Progress progress)
   {
      // Callbacks are deferred with Platform.runLater so that the dialog and the coordinator are
      // touched only on the JavaFX application thread.
      Platform.runLater(() -> this.updateProgress(progress));
   }

   @Override
   public void onTerminated()
   {
      Platform.runLater(this::resetState);

   }

   @Override
   public void onCompleted()
   {
      Platform.runLater(this::finishRun);
   }

   @Override
   public void onStarted()
   {
      Platform.runLater(this::enableButton);
   }

   private Button createButton(String id, CrawlResults result, Window window)
   {
      Button button = new ButtonBuilder().graphic(FontAwesome.Glyph.REFRESH)
         .eventHandler((Callback) () -> startCheck(window, result)).id(id).disabled().build();
      button.setTooltip(ComponentFactory.createTooltip(Localisation.get("spelling_and_grammar.button.rerun.tooltip")));
      return button;
   }

   private void startCheck(Window window, CrawlResults result)
   {
      UserEventLogger.logUserClick("Spelling & Grammar check");
      stopWatch.start();
      status = Status.RUNNING;
      progressDialog = new ProgressDialog(window,
         Localisation.get("menu.configuration.content.spelling_and_grammar"),
         ProgressDialog.DialogBehaviour.CANCELLABLE);
      // Cancelling from this dialog goes to cancelCheck instead of closing the dialog directly.
      progressDialog.setCancellable(() -> cancelCheck(window));
      progressDialog.show(new Progress(Localisation.get("spelling_and_grammar.running_indeterminate")));
      // This object is passed as the listener for the task's callbacks.
      spellingChecker.startTask(buildTask(result), this);
   }

   private CheckTask buildTask(CrawlResults result)
   {
      SeoElementData contentSeoElementData =
         result.getSeoElement(SeoElementData.class, SeoElementType.CONTENT);
      // The content and content-size tasks are given as lambdas, so they are built when called
      // rather than here.
      return new CheckTask(
         () -> new ContentTask(contentSeoElementData, result.getConfig(),
            result.getStorage(CrawlStorageType.CRAWL)),
         () -> new ContentSizeTask(contentSeoElementData),
         "",
         "",
         "",
         false);
   }

   private void cancelCheck(Window window)
   {
      UserEventLogger.logUserClick("Cancelled Spelling & Grammar check");
      status = Status.TERMINATED;
      // Replaces the field with a non-cancellable terminating dialog, so the later onTerminated
      // callback closes this one.
      progressDialog = new ProgressDialog(window,
         Localisation.get("menu.configuration.content.spelling_and_grammar"));
      progressDialog.show(new Progress(Localisation.get("spelling_and_grammar.terminating")));
      spellingChecker.stopTask();
   }

   private void enableButton()
   {
      // onStarted only marks a task as running in the coordinator and leaves the button unchanged.
      stateCoordinator.setTaskRunning(true);
   }

   private void resetState()
   {
      stateCoordinator.setTaskRunning(false);
      progressDialog.close();
   }

   private void finishRun()
   {
      LOGGER.info("Spelling & Grammar took {} ", stopWatch.getResult());
      stateCoordinator.setTaskRunning(false);
      progressDialog.close();
   }

   private void updateProgress(Progress progress)
   {
      // After a cancel the status is TERMINATED, so late progress updates are dropped instead of
      // being written to the terminating dialog.
      if (status == Status.RUNNING)
      {
         progressDialog.updateProgress(new Progress(progress.getProgressAsFloat(),
            Localisation.get("spelling_and_grammar.running_progress",
               progress.getProgressAsInt())));
      }
   }


   private void updateButtonState(SpiderConfig config)
   {
      // The button is enabled only when spelling or grammar is on and the coordinator allows
      // tasks; e.g. spelling off, grammar on and tasks allowed gives disable false.
      boolean disable = !((config.getSpellingConfig().isEnabled() || config.getGrammarConfig().isEnabled())
         && stateCoordinator.canRunTasks());
      rerunButton.setDisable(disable);
   }

   enum Status
   {
      RUNNING,
      TERMINATED
   }
}

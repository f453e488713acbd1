/*
 * Keeps the main window in step with crawl, load, save, re-spider, remove and clear events. Most
 * public methods forward the event to the current view held by ViewManager, report the new
 * activity to UIStateCoordinator, and set the status bar, in that order. One ProgressDialog field
 * is shared by all flows. beginLoading and beginSaving create a cancellable determinate dialog,
 * updateProgressMessage creates a plain one on demand, and closeProgress closes whichever is open.
 * The StopWatch started by beginLoading or beginSaving is read in finishDiskAction to log how long
 * the disk action took. The confirm and check methods show modal dialogs and return whether the
 * caller may go on.
 */
package seo.spider.ui.state;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigManager;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElement;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;
import seo.spider.spider.StorageThresholds;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.ui.CrawlFileType;
import seo.spider.ui.Dialogs;
import seo.spider.ui.NamePair;
import seo.spider.ui.SplitPanePositionManager;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.StatusBar;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiConfig;
import seo.spider.ui.ViewManager;
import seo.spider.ui.WindowTitleManager;
import seo.spider.ui.menu.MenuBarBuilder;
import seo.spider.urls.ApplicationLinks;
import seo.spider.util.AppPaths;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.seospider.upgrade.UpgradeMarker;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.URLLogUtils;

public class CrawlUiController {

    private static final Logger log = LogManager.getLogger(CrawlUiController.class);

    /**
     * Shown by showHighMemoryUsage when storage is not in DB mode, so it suggests switching
     * storage. The text is HTML, so line breaks are written as br tags.
     */
    private static final String lowMemoryDbMessage = "You are running out of memory for this crawl." +
            "<br/><br/>Please consider using database storage mode or increasing memory allocation to crawl more URLs." +
            "<br/><br/>Please read our user guide on <a href='" + ApplicationLinks.getMemoryHelpUrl() + "'>memory</a> to crawl more URLs.";
    /**
     * Shown instead when DB storage is already in use, so the only advice left is more memory and
     * a restart.
     */
    private static final String lowMemoryRestartMessage =
            "You are running out of memory for this crawl." +
                    "<br/><br/>Please increase <a href='" + ApplicationLinks.getMemoryHelpUrl() + "'>memory</a> allocation " +
                    "and restart the SEO Spider to crawl more URLs." +
                    "<br/><br/>You can open and resume the crawl via the ‘File > Crawls’ menu.";

    private final Stage stage;
    /**
     * When false, confirmExit never prompts and checkInteractive shows the licence-required
     * dialog.
     */
    private final boolean interactive;
    private final ViewManager spider;
    /**
     * Shared between beginLoading or beginSaving, which start it, and finishDiskAction, which
     * reads the elapsed time.
     */
    private final StopWatch stopWatch = new StopWatch();
    private final WindowTitleManager crawlControl;
    private final UIControllerActions crawlQueue;
    private final SplitPanePositionManager mainWindow;
    private final SpiderConfig config;
    /**
     * Package-private so that DbCommitTask can close the storages through this controller.
     */
    final ResultsManager results;
    private final StatusBar statusBar;
    private final UIStateCoordinator stateCoordinator;
    private final MenuBarBuilder modeControl;
    private final ShutdownControl shutdownControl;

    /**
     * The progress dialog now on screen, or null when none is open; closeProgress is the only
     * place that sets it back to null.
     */
    private ProgressDialog progressDialog;

    public CrawlUiController(
            Stage stage,
            boolean interactive,
            ViewManager spider,
            WindowTitleManager crawlControl,
            UIControllerActions crawlQueue,
            SplitPanePositionManager mainWindow,
            SpiderConfig config,
            ResultsManager results,
            StatusBar statusBar,
            UIStateCoordinator stateCoordinator,
            MenuBarBuilder modeControl,
            ShutdownControl shutdownControl
    ) {
        this.stage = stage;
        this.interactive = interactive;
        this.spider = spider;
        this.crawlControl = crawlControl;
        this.crawlQueue = crawlQueue;
        this.mainWindow = mainWindow;
        this.config = config;
        this.results = results;
        this.statusBar = statusBar;
        this.stateCoordinator = stateCoordinator;
        this.modeControl = modeControl;
        this.shutdownControl = shutdownControl;
    }

    /**
     * The mode goes to ViewManager first, so that refreshMode and getTitle on the current view
     * already see the new mode before the title is passed to the coordinator.
     */
    public void setMode(SpiderMode mode) {
        spider.setMode(mode);
        modeControl.getModeMenu().selectMode(mode);
        statusBar.setSpiderMode(mode);
        spider.getCurrentView().prepareControls();
        stateCoordinator.setTitle(spider.getCurrentView().getTitle());
        stateCoordinator.setCrawlState(spider.getCurrentView().createModel());
    }

    /**
     * Creates an empty crawl in storage, named by the smart file name of the title, and stores the
     * raw title in the mode state and in the recent crawls before the crawl starts.
     */
    public void saveCrawlAs(String crawlTitle) {
        results.getStorageInstance().createCrawl(Collections.emptyList(), URLUtil.getSmartFileName(crawlTitle));
        config.getModeConfigs().getProfile(config.getMode()).getState().setCrawlName(crawlTitle);
        config.getSystemConfig().getUiConfig().getRecentCrawls().add(crawlTitle);
        beginCrawl();
    }

    public void startCrawl() {
        beginCrawl();
    }

    /**
     * Shows the start URL in the current view, which validate and the crawl title then read.
     */
    public void setStartUrl(String url) {
        spider.getCurrentView().setUrlItems(List.of(new UrlListItem(url, url)));
    }

    /**
     * Commits what crawl analysis changed to the crawl's storage.
     */
    public void saveCrawl() {
        results.getStorageInstance().commit();
    }

    public void openFile(File file) {
        spider.getListView().loadFile(file);
    }

    public void importListFile(File file) {
        spider.getListView().importFile(file);
    }

    public void loadSerpFile(File file) {
        spider.getSerpView().loadSerpFile(file);
    }

    public void restartCrawl() {
        beginCrawl();
    }

    public void finishCrawl() {
        spider.getCurrentView().showAnalysisState();
        stateCoordinator.onCrawlStopped();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.IDLE);
    }

    /**
     * The status is only PAUSING here; it moves to PAUSED when onPaused is called.
     */
    public void pauseCrawl() {
        spider.getCurrentView().disablePrimary();
        stateCoordinator.onCrawlPaused();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.PAUSING);
    }

    public void onPaused() {
        spider.getCurrentView().showResumeState();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.PAUSED);
    }

    public void resumeCrawl() {
        spider.getCurrentView().showStoppedState();
        stateCoordinator.onActivityChanged(SpiderActivity.CRAWLING);
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.ACTIVE);
    }

    public void respiderUrls(List<UrlRecord> urls) {
        // The supplier lambda means describeUrls, which can list up to 100 URLs, is only built
        // when info logging is enabled.
        log.info(() -> "Respidering " + describeUrls(urls));
        stateCoordinator.setBusy();
        spider.getCurrentView().showPausedState();
        // Opens or updates the "Please Wait" dialog; onRespiderComplete closes it.
        updateProgressMessage("Submitting " + URLLogUtils.urlString(urls.size()) + " for Re-Spider");
        stateCoordinator.onActivityChanged(SpiderActivity.CRAWLING);
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.ACTIVE);
    }

    public void onRespiderComplete() {
        closeProgress();
        stateCoordinator.setBusy(false);
    }

    /**
     * Unlike respiderUrls this starts no crawl; it only marks the window busy and shows a dialog,
     * and onRemoveComplete closes the dialog and clears the busy mark.
     */
    public void removeUrls(List<UrlRecord> urls) {
        log.info(() -> "Removing " + describeUrls(urls));
        stateCoordinator.setBusy();
        updateProgressMessage("Removing " + URLLogUtils.urlString(urls.size()));
    }

    public void onRemoveComplete() {
        closeProgress();
        stateCoordinator.setBusy(false);
    }

    public void clearData(Callback callback) {
        updateProgressMessage("Preparing to clear");
        // The callback is held by the queue and run on its reset; this method itself only shows
        // the dialog.
        crawlQueue.setOnReset(callback);
    }

    /**
     * Resets the window file name, clears the view and the status bar progress, then tells the
     * coordinator. The dialog stays open until onClearComplete.
     */
    public void commitAndClear() {
        updateProgressMessage("Please wait while crawl is committed to the database");
        crawlControl.reset();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.CLEARING_DATA);
        spider.getCurrentView().resetAfterStop();
        statusBar.clearProgress();
        stateCoordinator.onCrawlCleared();
    }

    public void onClearComplete() {
        closeProgress();
        crawlQueue.hardReset();
        spider.getCurrentView().reset();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.IDLE);
    }

    public void resumeAfterClear() {
        spider.getCurrentView().showPausedState();
        stateCoordinator.onActivityChanged(SpiderActivity.CRAWLING);
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.ACTIVE);
    }

    /**
     * Calls progressDialog without a null check, so a dialog must already be open from
     * beginLoading, beginSaving or updateProgressMessage.
     */
    public void updateProgress(Progress progress) {
        progressDialog.updateProgress(progress);
    }

    public void analyseCrawl() {
        spider.getCurrentView().lockControls();
        stateCoordinator.onActivityChanged(SpiderActivity.ANALYSING_CRAWL);
    }

    public void setProgress(Progress progress) {
        spider.getCurrentView().updateAnalysisProgress(progress);
    }

    public void onAnalysisComplete() {
        spider.getCurrentView().unlockControls();
        stateCoordinator.onCrawlStopped();
    }

    public void onLoadComplete() {
        spider.getCurrentView().resetProgress();
        stateCoordinator.setLoadFinished();
    }

    public void loadWithCancel(Cancellable cancelFunction) {
        beginLoading(cancelFunction);
    }

    public void onTaskDone() {
        closeProgress();
    }

    public void onCrawlError(LoadFailureData error) {
        showCrawlError(error);
    }

    /**
     * A cancelled load or save goes back to idle and reloads the default config through
     * resetCrawlState.
     */
    public void onCancelled() {
        resetCrawlState();
    }

    /**
     * beginProgress must run before setCancellable and show, because it creates the dialog they
     * use. The dialog first appears with an empty message.
     */
    public void beginLoading(Cancellable cancelFunction) {
        stopWatch.start();
        spider.getCurrentView().disableControls();
        beginProgress(SpiderActivity.LOADING_FROM_DISK, UiStrings.getDialogLoadingCrawlTitle());
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.LOADING_CRAWL);
        progressDialog.setCancellable(createCancelHandler(cancelFunction));
        progressDialog.show(new Progress(""));
    }

    /**
     * Restores a loaded crawl in order: recent files, then mode and status from the saved
     * settings, then any post-crawl analysis progress, then integration flags, then paused or idle
     * state. The paused flag also sets the view's verified flag. If loading reset the config, an
     * error dialog is shown last.
     */
    public void loadCrawlFile(CrawlLoadData loadData, File file) {
        recordRecentFile(file);
        setMode(loadData.getResults().getConfig().getSpiderMode());
        setStatus(loadData.isPaused() ? StatusBar.SpiderStatus.PAUSED : StatusBar.SpiderStatus.IDLE);
        restoreLoadSettings();
        applyConfigOverrides();
        finishDiskAction(loadData.isPaused());
        spider.getCurrentView().updateState(loadData.isPaused());
        crawlControl.setFileName(results.getStorageInstance().getSmartFileName(file.getAbsolutePath()));
        if (loadData.isRetainQueue()) {
            showCorruptedDialog();
        }
    }

    /**
     * The progress dialog is closed and the config reset before the modal info dialog opens, so
     * the window is already idle behind it.
     */
    public void showCrawlError(LoadFailureData error) {
        closeProgress();
        resetCrawlState();
        InfoDialog.show(stage, UiStrings.getDialogDiskReadFailed(),
                describeCrawlError(error));
    }

    public void onResetComplete() {
        resetCrawlState();
    }

    public void onLoadResult(CrawlFilePreamble preamble) {
        setMode(preamble.getSpiderMode());
        spider.getCurrentView().setUrlItems(preamble.getSiteUrls());
    }

    /**
     * Same sequence as beginLoading, and it also marks the coordinator as saving before the dialog
     * is shown.
     */
    public void beginSaving(Cancellable cancelFunction) {
        stopWatch.start();
        spider.getCurrentView().disableAllControls();
        beginProgress(SpiderActivity.SAVING_TO_DISK, UiStrings.getDialogSavingCrawlTitle());
        stateCoordinator.setSaving();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.SAVING_CRAWL);
        progressDialog.setCancellable(createCancelHandler(cancelFunction));
        progressDialog.show(new Progress(""));
    }

    /**
     * Takes a SaveSuccessEvent. The saved path goes into the recent lists and the window file
     * name, and the paused flag decides whether the window returns to paused or idle.
     */
    public void onSaveSucceeded(SaveSuccessEvent saveResult) {
        recordRecentFile(new File(saveResult.getFilePath()));
        finishDiskAction(saveResult.isPaused());
        spider.getCurrentView().updateEnabled(saveResult.isPaused());
        crawlControl.setFileName(results.getStorageInstance()
                .getSmartFileName(saveResult.getFilePath()));
    }

    /**
     * The failure's enabled flag is used as the paused flag, and its normalized name is shown as
     * the warning text.
     */
    public void onSaveFailed(FlaggedValue failure) {
        finishDiskAction(failure.isEnabled());
        spider.getCurrentView().updateEnabled(failure.isEnabled());
        WarningDialog.showAndWait(stage, UiStrings.getDialogDiskWriteFailed(), failure.getNormalizedName());
    }

    /**
     * Same paused-or-idle ending as onSaveFailed, but without a dialog.
     */
    public void onSaveDone(SaveCancelledEvent e) {
        finishDiskAction(e.isEnabled());
        spider.getCurrentView().updateEnabled(e.isEnabled());
    }

    public void setSaveProgress(Progress progress) {
        spider.getCurrentView().updateApiProgress(progress);
    }

    public void onNamedProgress(String name, Progress progress) {
    }

    public void showNoCredits(String serviceName) {
        ErrorDialog.showAndWait(stage, "No credits",
                "You have no credits available for " + serviceName + ", no requests will be made");
    }

    public void setApiVisible(boolean visible) {
        spider.getCurrentView().setApiVisible(visible);
    }

    public void onNamedFlag(String name, boolean value) {
    }

    public void setAnalysisVisible(boolean visible) {
        spider.getCurrentView().setAnalysisVisible(visible);
    }

    public void onStatusChange(SpiderProgress brokenLinkCheckProgress) {
        spider.getCurrentView().updateSpiderProgress(brokenLinkCheckProgress);
        statusBar.updateProgress(brokenLinkCheckProgress);
    }

    public void onPerformance(SpiderPerformance performance) {
        statusBar.updatePerformance(performance);
    }

    public void showHighMemoryUsage() {
        // Chooses the message by the configured storage mode: DB mode gets the restart advice, any
        // other mode gets the advice to use database storage.
        boolean dbMode = config.getSystemConfig().getStorageConfig().getMode() == CrawlerStorageMode.DB;
        String message = dbMode ? lowMemoryRestartMessage : lowMemoryDbMessage;
        InfoDialog.show(stage, "High Memory Usage", message);
    }

    public void showHighDiskUsage() {
        // The threshold from StorageThresholds is formatted for display by getDisplaySize, and the
        // guide link fills the second placeholder.
        InfoDialog.show(stage, "High Disk Usage",
                String.format("You have less than %s of space available on this drive." +
                        "<br /><br />Please free some space to continue. Click <a href='%s'>here</a> for more info.",
                        DigitalStorageConversions.getDisplaySize(StorageThresholds.lowDiskThreshold),
                        ApplicationLinks.getDiskSpaceHelpUrl()
                ));
    }

    public void showInfoDialog() {
        InfoDialog.show(stage, UiStrings.getDialogLicenceLimitExceededTitle(),
                UiStrings.getDialogLicenceLimitExceededMessage(ApplicationLinks.getLicenceUrl()));
    }

    /**
     * Package-private so that states such as PausedState can set the status directly.
     */
    void setStatus(StatusBar.SpiderStatus status) {
        statusBar.setSpiderStatus(status);
    }

    public void closeMainWindow() {
        log.info("Main window closed");
        // Saves the split pane layout before shutdown begins.
        mainWindow.saveState();
        shutdownControl.shutdown();
    }

    public void onWindowClosing() {
        stateCoordinator.setBusy();
        // In DB mode the storages are first closed on a background thread; in any other mode the
        // window closes at once.
        if (results.getStorageInstance().getStorageMode() == CrawlerStorageMode.DB) {
            shutdownAfterCommit();
        } else {
            closeMainWindow();
        }
    }

    boolean confirmAction(String action) {
        String message = UiStrings.getDialogExitBusyMessage(action);
        Optional<ButtonType> selection = ConfirmDialog.showAndWait(
                stage,
                BuildInfo.getFullName(),
                message,
                ButtonType.YES, ButtonType.NO);
        // An empty Optional, as when the dialog is dismissed without a button, is logged as
        // "[unknown]" and counts as no.
        String choice = selection.map(ButtonType::getText).orElse("[unknown]");
        log.info(() -> String.format("%s - selected '%s'", message, choice));
        return selection.isPresent() && selection.get() == ButtonType.YES;
    }

    public boolean confirmExit() {
        boolean allow = true;
        // Asks only in interactive sessions with unsaved data; otherwise exit is allowed without a
        // prompt.
        if (interactive && hasUnsavedData()) {
            Optional<ButtonType> selection = ConfirmDialog.showAndWait(stage, UiStrings.getDialogUnsavedDataTitle(),
                    "You have unsaved data, exit anyway?",
                    ButtonType.YES, ButtonType.NO);
            allow = selection.isPresent() && selection.get() == ButtonType.YES;
            log.info("Data not saved, exit anyway? {}", allow);
        }
        return allow;
    }

    public boolean confirmDiscard() {
        boolean allow = true;
        if (hasUnsavedData()) {
            allow = Dialogs.confirmOpenCrawl(stage);
        }
        return allow;
    }

    public boolean confirmModeChange(SpiderMode newMode) {
        boolean allow = true;
        // Asks only when the requested mode differs from the current view's mode; choosing the
        // same mode always returns true.
        if (spider.getCurrentView().getMode() != newMode) {
            Optional<ButtonType> selection = ConfirmDialog.showAndWait(stage, BuildInfo.getFullName(),
                    "Changing mode will clear your results, are you sure you want to continue?",
                    ButtonType.YES, ButtonType.NO);
            allow = selection.isPresent() && selection.get() == ButtonType.YES;
        }
        return allow;
    }

    public boolean tryOpenCrawl(File file) {
        // When storage cannot load the file, shows the dialog about switching to DB storage and
        // returns false.
        boolean loaded = results.getStorageInstance().isCrawlFile(file);
        if (!loaded) {
            Dialogs.showDbStorageSwitch(stage);
        }
        return loaded;
    }

    public boolean validateCrawlFile(File file) {
        // Unlike the other checks, true here means the upgrade marker exists and the
        // corrupted-crawl dialog was shown.
        boolean corrupted = UpgradeMarker.markerExists(file);
        if (corrupted) {
            Dialogs.showCorruptedCrawl(stage);
        }
        return corrupted;
    }

    public boolean checkSoftwareVersion(File file) {
        boolean allow = true;
        // Only directories have their stored version read; plain files always pass this check.
        if (file.isDirectory()) {
            try {
                SoftwareVersion version = SerialisedDataStore.readSoftwareVersion(file.getAbsoluteFile());
                // For example, a crawl saved by a build older than the running one asks for
                // upgrade confirmation, and the user's answer becomes the result.
                if (version.isOlderThan(new SoftwareVersion(BuildInfo.getVersionString()))) {
                    allow = Dialogs.confirmUpgrade(stage, version);
                }
            } catch (Exception e) {
                // readSoftwareVersion passes an IOException on undeclared.
                log.error("Failed to get SoftwareVersion ", e);
                // A version that cannot be read blocks the open and shows the IO error message.
                allow = false;
                ErrorDialog.showAndWait(stage,
                        BuildInfo.getFullName(),
                        "Problem getting Software Version for this crawl: " + e.getLocalizedMessage());
            }
        }
        return allow;
    }

    public boolean checkLoadErrors() {
        Optional<NamePair> error = spider.getCurrentView().validate();
        if (error.isPresent()) {
            ErrorDialog.showAndWait(stage, error.get().getFirst(), error.get().getSecond());
        }
        // True only when the view reports no load error; otherwise the error's first and second
        // parts are used as the dialog title and message.
        return !error.isPresent();
    }

    public boolean checkInteractive() {
        if (!interactive) {
            Dialogs.showLicenceRequired(stage);
        }
        return interactive;
    }

    /**
     * Called by loadCrawlFile when the loaded data reports a config reset.
     */
    private void showCorruptedDialog() {
        ErrorDialog.showAndWait(
                stage,
                UiStrings.getCrawlerModeRenderNotSupportedTitle(),
                UiStrings.getCrawlerModeRenderNotSupportedConfigReset());
    }

    private String describeCrawlError(LoadFailureData error) {
        StringBuilder message = new StringBuilder(error.getReason());
        // The corrupted-file note and guide link are appended only for recoverable failures; other
        // failures show just the reason.
        if (error.isRecoverable()) {
            message.append("\n\n");
            message.append("The saved file is corrupted. ");
            message.append(UiStrings.getMoreInformationMessage(ApplicationLinks.getProjectOpenHelpUrl()));
        }
        return message.toString();
    }

    private void beginCrawl() {
        // An empty crawl title falls back to "Untitled" before it is turned into the window's file
        // name.
        setCrawlTitle(spider.getCurrentView().getTitle().isEmpty() ? "Untitled" : spider.getCurrentView().getTitle());
        spider.getCurrentView().showPausedState();
        stateCoordinator.onActivityChanged(SpiderActivity.CRAWLING);
        // The filters follow the config (custom search and extraction) before the tabs are reloaded.
        results.getAllElements().forEach(SeoElement::refreshConfig);
        // The queue is hard-reset after the view starts the crawl and before the status shows
        // ACTIVE.
        crawlQueue.hardReset();
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.ACTIVE);
    }

    private boolean hasUnsavedData() {
        // Only memory storage mode can report unsaved data; in DB mode this always returns false.
        return results.getStorageInstance().getStorageMode() == CrawlerStorageMode.MEMORY && stateCoordinator.isLoading();
    }

    private String describeUrls(List<UrlRecord> urls) {
        StringBuilder details = new StringBuilder();
        details.append(URLLogUtils.urlString(urls.size()));
        details.append("\n");
        // Caps the log text; for 250 URLs it lists the first 100 as url:timems lines and then adds
        // "and 150 others".
        int maxListed = 100;
        for (int i = 0; i < Math.min(urls.size(), maxListed); i++) {
            details.append(urls.get(i).getEncodedUrl());
            details.append(":");
            details.append(urls.get(i).getDownloadTimeMs());
            details.append("ms\n");
        }
        if (urls.size() > maxListed) {
            details.append("and ");
            details.append(urls.size() - maxListed);
            details.append(" others");
        }
        return details.toString();
    }

    private void updateProgressMessage(String message) {
        // Reuses an open dialog by changing its message. Otherwise a new one is created only when
        // the stage has a scene; with no scene nothing is shown and the field stays null.
        if (progressDialog != null) {
            progressDialog.updateProgress(new Progress(message));
        } else if (stage.getScene() != null) {
            progressDialog = new ProgressDialog(stage, "Please Wait");
            progressDialog.show(new Progress(message));
        }
    }

    private void closeProgress() {
        if (progressDialog != null) {
            progressDialog.close();
            progressDialog = null;
        }
    }

    private void beginProgress(SpiderActivity activity, String title) {
        // The activity is reported first; the dialog is created here but not shown, so the caller
        // can attach a cancel handler before showing it.
        stateCoordinator.onActivityChanged(activity);
        progressDialog = new ProgressDialog(stage, title,
                ProgressDialog.DialogBehaviour.DETERMINATE,
                ProgressDialog.DialogBehaviour.CANCELLABLE);
    }

    /**
     * Common ending for load, save and reset: close the dialog, then move view, coordinator and
     * status bar to paused or idle together, then log the stopwatch time.
     */
    private void finishDiskAction(boolean paused) {
        closeProgress();
        if (paused) {
            spider.getCurrentView().showResumeState();
            stateCoordinator.onCrawlPaused();
            statusBar.setSpiderStatus(StatusBar.SpiderStatus.PAUSED);
        } else {
            spider.getCurrentView().reset();
            stateCoordinator.onCrawlStopped();
            statusBar.setSpiderStatus(StatusBar.SpiderStatus.IDLE);
        }
        // This local results shadows the field of the same name; it only holds the timing.
        StopWatchResult results = stopWatch.getResult();
        log.info(() -> "Disk action took " + results.toString());
    }

    private Cancellable createCancelHandler(Cancellable cancelFunction) {
        return () -> {
            // On cancel, the dialog shown before is closed and the field points to a new "Cancel"
            // dialog, which the next closeProgress closes.
            closeProgress();
            progressDialog = new ProgressDialog(stage, "Cancel");
            progressDialog.show(new Progress("Cancelling..."));
            cancelFunction.cancel();
        };
    }

    private void resetCrawlState() {
        finishDiskAction(false);
        // Loads the default configuration into the shared config object, so every holder of config
        // sees the defaults.
        new ConfigManager().loadDefault(config);
        statusBar.setSpiderStatus(StatusBar.SpiderStatus.IDLE);
    }

    private void shutdownAfterCommit() {
        // A local dialog separate from the progressDialog field; the success and failure handlers
        // close it.
        ProgressDialog progressDialog = new ProgressDialog(stage, "Please Wait");
        progressDialog.show(new Progress("Shutting down.\nPlease wait while crawl is committed to the database."));
        DbCommitTask commitTask = new DbCommitTask(this);
        // Task event handlers run on the JavaFX application thread, so the window can be closed
        // from here after the storages close on DbCommitThread.
        commitTask.setOnSucceeded(e -> {
            progressDialog.close();
            closeMainWindow();
        });
        commitTask.setOnFailed(e -> {
            progressDialog.close();
            closeMainWindow();
        });
        new Thread(commitTask, "DbCommitThread").start();
    }

    private void setCrawlTitle(String title) {
        crawlControl.setFileName(URLUtil.getSmartFileName(title.trim()));
    }

    private void recordRecentFile(File file) {
        // Files with the normal crawl extension go to recent files and also set the open/save
        // folder; anything else records the open database crawl's folder as a recent DB project
        // (for an imported or exported .dbseospider file, the crawl, not the file).
        boolean normalCrawl = FilenameUtils.getExtension(file.getName()).equals(CrawlFileType.NORMAL.getExtension());
        UiConfig uiConfig = results.getConfig().getSystemConfig().getUiConfig();
        if (normalCrawl) {
            uiConfig.getRecentFiles().add(file.getAbsolutePath());
            uiConfig.setOpenSaveDir(file.getParent());
        } else {
            uiConfig.getRecentDbProjects().add(AppPaths.getInstanceDataPath());
        }
    }

    private void restoreLoadSettings() {
        // Once crawl analysis has run, runs analyse, then the stored percent complete as
        // progress, then completion, so the view shows the analysis already finished.
        if (results.hasCrawlAnalysisRun()) {
            double progress = results.getCrawlResults().getSerializableResults().getCrawlAnalysisProgress();
            analyseCrawl();
            setProgress(new Progress((float) progress, ""));
            onAnalysisComplete();
        }
    }

    private void applyConfigOverrides() {
        // If any of the listed integration configs is enabled, the API progress is shown;
        // otherwise its visibility is left unchanged.
        if (config.getGAConfig().isEnabled() || config.getGSCConfig().isEnabled() || config.getPageSpeedConfig().getEnabled()
                || config.getAhrefsConfig().isEnabled() || config.getMajesticConfig().isEnabled() || config.getMozscapeConfig().getEnabled()) {
            setApiVisible(true);
        }
    }
}

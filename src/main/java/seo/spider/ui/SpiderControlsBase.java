/*
 * Base for a mode's crawl controls: a primary start, pause or resume button, a Clear button and a
 * progress bar panel, which subclasses place in the toolbar next to their own items. Each state
 * method rewrites the primary button's label and action and the buttons' disabled flags. It then
 * calls setInputEnabled or disableButtons so the subclass updates its own inputs. Crawl and API
 * progress are kept in fields so prepareControls can reapply them after rebuilding the toolbar.
 * Subclasses supply startSpider, disableButtons, setInputEnabled and the validate() check that
 * startIfValid runs before a crawl.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.urls.ApplicationLinks;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderProgress;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.ProgressBarPanel;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Models the behaviour of a set of controls to mark the start/stop/reset of a spider crawl
 */
public abstract class SpiderControlsBase implements ModeView {

    /**
     * Labels are looked up once, when the class loads, and shared by every instance.
     */
    private static final String startLabel = UiStrings.getModeSpiderButtonStart();
    private static final String pauseLabel = UiStrings.getModeSpiderButtonPause();
    private static final String resumeLabel = UiStrings.getModeSpiderButtonResume();

    private final SpiderMode mode;
    /**
     * The constructor fills this with the two buttons and the progress container, so a subclass
     * constructor, which runs afterwards, can add them to its toolbar items.
     */
    protected final List<Node> controlNodes = new ArrayList<>();
    /**
     * Items a subclass contributes; buildToolBar places them between the logo and the link
     * buttons.
     */
    protected final List<Node> toolbarItems = new ArrayList<>();
    protected final ResultsManager results;
    protected final SpiderConfig config;
    protected final UiConfig fileSettings;
    protected final ApiManager spiderApi;
    protected final Window window;
    protected final UrlListActions spiderController;
    private final ToolBar toolBar;
    /**
     * Field initializers run before the constructor body, so these buttons exist before
     * initControls adds them to controlNodes.
     */
    private final Button primaryButton = createPrimaryButton();
    private final Button secondaryButton = createClearButton();
    private final ProgressBarPanel progressView = new ProgressBarPanel();
    /** Last progress reported by the crawl and the APIs, restored when the controls are rebuilt. */
    private double lastCrawlProgress;
    private double lastApiProgress;

    public SpiderControlsBase(SpiderMode mode, Window window, ToolBar toolBar, UiConfig fileSettings, UrlListActions spiderController,
                              ApiManager spiderApi, SpiderConfig config, ResultsManager results) {
        this.mode = mode;
        this.window = window;
        this.toolBar = toolBar;
        this.fileSettings = fileSettings;
        this.spiderController = spiderController;
        this.spiderApi = spiderApi;
        this.config = config;
        this.results = results;
        initControls();
    }

    @Override
    public SpiderMode getMode() {
        return mode;
    }

    @Override
    public void prepareControls() {
        // Resets the buttons to the start state, rebuilds the toolbar from scratch, then reapplies
        // the remembered API and crawl progress.
        reset();
        buildToolBar();
        progressView.setApiProgress(lastApiProgress);
        progressView.setCrawlProgress(lastCrawlProgress);
    }

    @Override
    public void showPausedState() {
        // The primary button now pauses the crawl through the controller, and Clear is disabled.
        primaryButton.setText(pauseLabel);
        primaryButton.setOnAction(actionEvent -> pauseSpider());
        secondaryButton.setDisable(true);
        progressView.setCrawlProgress(-1);
        progressView.setAnalysisProgress(0);
        progressView.setCrawlProgress(lastCrawlProgress);
        disableButtons();
    }

    @Override
    public void disablePrimary() {
        primaryButton.setDisable(true);
    }

    @Override
    public void showResumeState() {
        primaryButton.setText(resumeLabel);
        primaryButton.setDisable(false);
        primaryButton.setOnAction(actionEvent -> resumeSpider());
        secondaryButton.setDisable(false);
        // A crawl progress of -1 is replaced by 0 so the bar shows a definite value.
        if (progressView.getCrawlProgress() == -1) {
            progressView.setCrawlProgress(0);
        }
        // The first argument is passed as inputDisabled, so true keeps input disabled; export
        // depends on hasUrls.
        setInputEnabled(true, hasUrls());
    }

    @Override
    public void resetAfterStop() {
        progressView.resetProgress();
        primaryButton.setDisable(true);
        secondaryButton.setDisable(true);
        // Cleared so a later prepareControls does not reapply progress from the stopped crawl.
        lastCrawlProgress = 0;
        lastApiProgress = 0;
    }

    @Override
    public void reset() {
        primaryButton.setText(startLabel);
        primaryButton.setOnAction(actionEvent -> startIfValid());
        primaryButton.setDisable(false);
        // Input is enabled and export disabled, whatever results exist.
        setInputEnabled(false, false);
    }

    @Override
    public void showStoppedState() {
        // As in showPausedState, the primary button pauses the crawl while Clear and the subclass
        // buttons are disabled.
        primaryButton.setText(pauseLabel);
        primaryButton.setOnAction(actionEvent -> pauseSpider());
        secondaryButton.setDisable(true);
        if (progressView.getCrawlProgress() == 0) {
            progressView.setCrawlProgress(-1);
        }
        progressView.setAnalysisProgress(0);
        progressView.setCrawlProgress(lastCrawlProgress);
        disableButtons();
    }

    @Override
    public void showAnalysisState() {
        primaryButton.setText(startLabel);
        primaryButton.setOnAction(actionEvent -> startIfValid());
        secondaryButton.setDisable(false);
        // Input stays enabled after analysis; export follows hasUrls.
        setInputEnabled(false, hasUrls());
    }

    @Override
    public void lockControls() {
        primaryButton.setDisable(true);
        secondaryButton.setDisable(true);
        // Locking also reveals the analysis progress.
        progressView.setAnalysisVisible(true);
    }

    @Override
    public void unlockControls() {
        primaryButton.setDisable(false);
        secondaryButton.setDisable(false);
    }

    @Override
    public void resetProgress() {
        progressView.setAnalysisProgress(0);
        progressView.setCrawlProgress(lastCrawlProgress);
    }

    @Override
    public void disableControls() {
        primaryButton.setDisable(true);
        secondaryButton.setDisable(true);
        disableButtons();
    }

    @Override
    public void disableAllControls() {
        primaryButton.setDisable(true);
        secondaryButton.setDisable(true);
        disableButtons();
    }

    @Override
    public void updateState(boolean running) {
        primaryButton.setDisable(false);
        // A running crawl gets Resume; otherwise the button starts a new crawl after validation.
        if (running) {
            primaryButton.setText(resumeLabel);
            primaryButton.setOnAction(actionEvent -> resumeSpider());
        } else {
            primaryButton.setText(startLabel);
            primaryButton.setOnAction(actionEvent -> startIfValid());
        }
        secondaryButton.setDisable(false);
        setInputEnabled(running, hasUrls());
    }

    @Override
    public void updateEnabled(boolean enabled) {
        primaryButton.setDisable(false);
        secondaryButton.setDisable(false);
        // Both buttons are enabled whatever the flag is; only the subclass inputs follow it.
        setInputEnabled(enabled, hasUrls());
    }

    @Override
    public void updateSpiderProgress(SpiderProgress spiderProgress) {
        double percent = spiderProgress.getPercentComplete();
        // Percent is scaled to a 0-1 fraction and always remembered, so 45 becomes 0.45.
        lastCrawlProgress = percent / 100;
        // The bar itself is updated only for positive values, so a 0 report leaves whatever it
        // shows, such as -1, in place.
        if (percent > 0) {
            progressView.setCrawlProgress(percent / 100);
        }
    }

    @Override
    public void updateApiProgress(Progress apiProgress) {
        lastApiProgress = apiProgress.getProgressAsFloat();
        progressView.setApiProgress(apiProgress.getProgressAsFloat());
    }

    @Override
    public void updateAnalysisProgress(Progress progressObj) {
        progressView.setAnalysisProgress(progressObj.getProgressAsFloat());
    }

    @Override
    public void setApiVisible(boolean visible) {
        progressView.setApiVisible(visible);
    }

    @Override
    public void setAnalysisVisible(boolean visible) {
        // The bar stays visible while analysis progress is above 0, even when asked to hide;
        // visible false with progress 0.3 keeps it shown.
        progressView.setAnalysisVisible(visible || progressView.getAnalysisProgress() > 0);
    }

    /**
     * Runs validate() and starts the crawl only when it returns an empty Optional. Otherwise the
     * pair's first and second strings are shown in an error dialog that waits for the user, and
     * nothing starts.
     */
    protected void startIfValid() {
        UserEventLogger.logUserClick("Start");
        Optional<NamePair> errorInfo = validate();
        if (!errorInfo.isPresent()) {
            startSpider();
        } else {
            ErrorDialog.showAndWait(window, errorInfo.get().getFirst(), errorInfo.get().getSecond());
        }
    }

    protected abstract void startSpider();

    protected abstract void disableButtons();

    /**
     * Called by the state methods with whether input is disabled and whether export is enabled.
     */
    protected abstract void setInputEnabled(boolean inputDisabled, boolean exportEnabled);

    private void buildToolBar() {
        // Clearing first makes repeated calls replace the toolbar contents rather than duplicate
        // them.
        toolBar.getItems().clear();
        ImageView logo = new ImageView(getClass().getResource("/sf-logo.png").toExternalForm());
        toolBar.getItems().add(logo);
        toolBar.getItems().add(Padding.createHorizontalStrut(20));
        toolBar.getItems().addAll(toolbarItems);
        toolBar.getItems().add(Padding.createHorizontalStrut(20));
        toolBar.getItems().add(createDeveloperBox());
    }

    private void initControls() {
        progressView.setCrawlProgress(lastCrawlProgress);
        controlNodes.addAll(Arrays.asList(primaryButton, secondaryButton, progressView.getContainer()));
    }

    private Button createPrimaryButton() {
        // Starts out as the start button; the state methods swap its label and action later.
        Button pauseResumeButton = createButton(startLabel, actionEvent -> startIfValid(), "spider_control_button");
        return pauseResumeButton;
    }

    private Button createClearButton() {
        Button clearButton = createButton("Clear", actionEvent -> clearSpider(), "spider_clear_button");
        // Clear stays disabled until a state method enables it.
        clearButton.setDisable(true);
        return clearButton;
    }

    private void pauseSpider() {
        UserEventLogger.logUserClick("Pause");
        spiderController.pause();
    }

    private void resumeSpider() {
        UserEventLogger.logUserClick("Resume");
        spiderController.resume();
    }

    private void clearSpider() {
        UserEventLogger.logUserClick("Clear");
        spiderController.clear();
    }

    private boolean hasUrls() {
        // True only when the crawl statistics report a positive total inlinks sum.
        return results.getStats().getTotalInlinksSum() > 0;
    }

    private Node createDeveloperBox() {
        // Icon-only buttons that open the application home URL and a profile page in the browser.
        Button siteButton = new Button("", new ImageView(getClass().getResource("/seo-spider.png").toExternalForm()));
        siteButton.setOnAction(actionEvent -> BrowserOpener.open(ApplicationLinks.getHomeUrl()));
        Button twitterButton = new Button("", new ImageView(getClass().getResource("/twitter.png").toExternalForm()));
        twitterButton.setOnAction(actionEvent -> BrowserOpener.open("https://social.example/profile"));
        HBox buttonPanel = new HBox(5, siteButton, twitterButton);
        buttonPanel.setId("developed-by");
        return buttonPanel;
    }

    private static Button createButton(String start, EventHandler<ActionEvent> actionEventEventHandler,
                                       String recordsPauseButton) {
        Button pauseResumeButton = new ButtonBuilder()
                .text(start)
                .eventHandler(actionEventEventHandler)
                .id(recordsPauseButton)
                .build();
        // A fixed preferred width of 80 keeps the button's size as its label switches between
        // start, pause and resume.
        pauseResumeButton.setPrefWidth(80);
        applyStandardHeight(pauseResumeButton);
        return pauseResumeButton;
    }

    /**
     * Package-private so UrlListPanel can give its buttons the same height: 31 on Windows, 32
     * elsewhere.
     */
    static void applyStandardHeight(ButtonBase pauseResumeButton) {
        if (SystemUtils.IS_OS_WINDOWS) {
            pauseResumeButton.setPrefHeight(31);
        } else {
            pauseResumeButton.setPrefHeight(32);
        }
    }
}

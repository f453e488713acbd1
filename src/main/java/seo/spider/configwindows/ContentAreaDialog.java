/*
 * Shows the licensed Content Area dialog, where a checkbox and an HTML element list editor change
 * the content config. While the dialog is open, a listener on the content config's change counter
 * sets a modified flag. On close, show's callback removes that listener. Then, if the area
 * changed, crawl data exists and a LanguageTool check is enabled, it runs a clearing task through
 * the reporter behind a progress dialog. The dialog itself is the CrawlProgressListener for that
 * task and closes the progress dialog when the task reports cancel.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.LanguageToolClearTask;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.progress.NullTask;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class ContentAreaDialog extends LicensedConfigPanel implements CrawlProgressListener {
    private static final Logger LOG = LogManager.getLogger(ContentAreaDialog.class);

    private final Window window;
    private final SpiderConfig config;
    private final ResultsManager results;
    private final CrawlEventListener reporter;
    /**
     * Kept in a field so that the very same listener instance can be removed in onDialogClosed. A
     * second lambda written there would not match it.
     */
    private final ChangeListener<Number> contentAreaListener = (ov, oldVal, newVal) -> markModified();
    /**
     * Only markModified sets this, and nothing resets it. Any content-config change during this
     * showing therefore counts.
     */
    private boolean modified = false;

    /**
     * Assigned only when startSpellingCheck runs. onCancel closes it.
     */
    private ProgressDialog progressDialog;

    public ContentAreaDialog(Window window, SpiderConfig config, ResultsManager results, UIStateCoordinator stateCoordinator, CrawlEventListener reporter) {
        super(config.isFullVersion(), stateCoordinator);
        this.window = window;
        this.config = config;
        this.results = results;
        this.reporter = reporter;

        // Registered here and removed when the dialog closes. Without that removal, the config
        // would keep this dialog reachable and keep setting its flag after close.
        this.config.getContentConfig().changeCountProperty().addListener(contentAreaListener);
    }

    private void markModified() {
        modified = true;
    }

    public static void show(Window window, SpiderConfig config, ResultsManager results, UIStateCoordinator stateCoordinator, CrawlEventListener reporter) {
        ContentAreaDialog dialog = new ContentAreaDialog(window, config, results, stateCoordinator, reporter);
        // The close callback hands this dialog instance to onDialogClosed, which detaches the
        // listener and decides whether clearing is needed.
        Dialog.show(window, UiStrings.getConfigurationSpiderContentArea(), dialog.createContent(), it -> onDialogClosed(dialog));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        // Platform.runLater moves the close onto the JavaFX application thread, where window
        // changes must happen.
        Platform.runLater(() -> progressDialog.close());
    }
    
    @Override
    public void onPause() {
    }

    @Override
    public void onProgressUpdate(Progress progress) {
    }

    private Node createContent() {
        Pane licenceBanner = createLicenceBanner();
        // A fixed preferred height of 580 for the banner pane that holds all the items.
        licenceBanner.setPrefHeight(580);
        licenceBanner.getChildren().addAll(createItems());
        return licenceBanner;
    }

    private List<Node> createItems() {
        return Arrays.asList(
                new Label("Define the content area to be used for Word Count, Near Duplicates and Spelling & Grammar."),
                createContentAreaCheckbox(),
                createContentAreaEditor()
        );
    }

    /**
     * The checkbox value is stored as the content config's check-alt-text flag.
     */
    private void setContentAreaEnabled(boolean isEnabled) {
        config.getContentConfig().setCheckAltText(isEnabled);
    }

    private Node createContentAreaCheckbox() {
        return createCheckBox(UiStrings.getConfigurationSpiderCheckAltText(),
                UiStrings.getConfigurationSpiderContentCheckAltTextTooltip(),
                config.getContentConfig().isCheckAltText(),
                this::setContentAreaEnabled);
    }

    private Node createContentAreaEditor() {
        // The editor is given the content config's own HTML element lists, so edits there raise
        // the change counter watched above.
        HtmlElementListsPane htmlElementListPane =
                new HtmlElementListsPane(window, config, stateCoordinator, config.getContentConfig().getHtmlElementsLists());
        return configureNode(htmlElementListPane.getPane(),
                UiStrings.getConfigurationHtmlElements());
    }

    private static void onDialogClosed(ContentAreaDialog dialog) {
        dialog.config.getContentConfig().changeCountProperty().removeListener(dialog.contentAreaListener);

        // All three must hold: a change was seen, there is crawl data to clear, and at least one
        // spelling or grammar check is on. Otherwise closing only removes the listener.
        if(dialog.modified && dialog.stateCoordinator.hasCrawlData() && dialog.config.getLanguageToolConfig().isAnyCheckEnabled()) {
            LOG.info("Content area modified so clearing spelling & grammar");
            dialog.startSpellingCheck(dialog.window, dialog.results);
        }
    }

    private Node configureNode(Node node, String title) {
            return Borders.wrap(node).lineBorder().title(title).buildAll();
    }

    /**
     * The progress dialog is shown before the task starts, so onCancel has a dialog to close. The
     * reporter receives the task with this dialog as its progress listener.
     */
    private void startSpellingCheck(Window window, ResultsManager results) {
        progressDialog = new ProgressDialog(window, UiStrings.getSpellingAndGrammar());
        progressDialog.show(new Progress(UiStrings.getSpellingAndGrammarContentAreaCleared()));
        reporter.onStart(buildSpellingTask(results), this);
    }

    private CrawlAnalysisTask buildSpellingTask(ResultsManager results) {
        // The content element is taken from the results so that the clear task works on the stored
        // content data.
        ContentElement contentElement = results.getSeoElementOfType(ContentElement.class, ContentElement.typeName);
        return new CrawlAnalysisTask(
            NullTask::new,
            () -> new LanguageToolClearTask(contentElement),
            "", "", "",
            false
        );
    }
}

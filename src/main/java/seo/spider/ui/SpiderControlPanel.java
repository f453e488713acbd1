/*
 * Runs the crawl toolbar and keeps its Start/Stop/Resume and Clear buttons, both progress bars,
 * the status bar and the UI state coordinator in step with the engine. The active mode is an
 * InputState strategy swapped by switchInputState. Starting a crawl validates and launches through
 * that strategy with a SwingSpiderListener wrapping this panel, so engine events come back through
 * the listener methods here. The control button's label is both its action command and the crawl
 * state: Start, then Stop while crawling, then Resume when paused. Loads and saves disable the
 * controls, open a ProgressMonitor and start a stopwatch, and completeDiskAction closes all three
 * when the engine reports back.
 */
package seo.spider.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.google.service.ApiProgressEvent;
import seo.spider.google.service.GoogleServices;
import seo.spider.urls.ApplicationLinks;
import seo.spider.results.CrawlResults;
import seo.spider.spider.CrawlProgress;
import seo.spider.spider.InitialUrlsEvent;
import seo.spider.spider.ProjectOpenFailedEvent;
import seo.spider.spider.ProjectOpenedEvent;
import seo.spider.spider.RdbLoadedEvent;
import seo.spider.spider.RdbLoader;
import seo.spider.spider.RdbSaveFailedEvent;
import seo.spider.spider.SpiderEngine;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SwingSpiderListener;
import seo.spider.spider.TaskEvent;
import seo.spider.spider.UrlSelection;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.ui.menu.MainWindow;
import seo.spider.util.AppInfo;

public class SpiderControlPanel extends JPanel implements ActionListener, HyperlinkListener, SpiderListener, CrawlModeListener, ApiProgressListener {

    private static final Logger LOGGER = Logger.getLogger(SpiderControlPanel.class.getName());
    /**
     * HTML body for the low-memory dialog. lowMemory fills its single %s with the memory help
     * link, and the font size is scaled for the display DPI when the class loads.
     */
    private static final String LOW_MEMORY_MESSAGE = "<span style='font-family: arial; font-size: " + DpiScaler.scale(12) + "pt '>" +
        "You are running out of memory for this crawl.<br/><br/>" +
        "It is recommended you save this crawl and continue with an increased memory allocation.<br/><br/>" +
        "Please read our instructions on <a href='%s'>how to increase your memory</a> in our User Guide.</span>";
    private static final long serialVersionUID = 1L;
    /**
     * Fixed HTML for the right-hand pane. Links in it open through hyperlinkUpdate, like those in
     * any pane built by createHtmlPane.
     */
    private static final String CREDITS_HTML = "<span style='font-family: arial; font-size: " + DpiScaler.scale(10) + "pt '>"
            + "Developed by " + "<a href='http://www.crawler-labs.example/'>" + "Crawler Labs" + "</a> "
            + "<br />" + "Twitter " + "<a href='http://twitter.com/crawlerlabs'>" + "@crawlerlabs"
            + "</a>" + "</span>";
    private final GoogleServices mGoogleServices;
    private Frame mParent;
    private UIConfig mUIConfig;
    /**
     * Null until setUiControl is called. startCrawl, clearCrawl and the project-open callbacks
     * call refresh on it, so it must be set before they run.
     */
    private UiControl uiControl;
    private SpiderEngine spider;
    private SpiderConfig spiderConfig;
    private CrawlResults results;
    private StatusBar statusBar;
    /**
     * Receives the panel's state after each transition below: idle, paused, cleared, or running
     * with or without stalling the UI.
     */
    private UIStateCoordinator mUIStateCoodinator;
    private ClearableTextField mSearchText;
    /**
     * Its maximum is replaced on every crawlProgress event, so the initial range of 0 to 10 only
     * applies before the first event.
     */
    private JProgressBar progressBar;
    /**
     * Hidden until setApiBusy(true). It holds a percentage from 0 to 100.
     */
    private JProgressBar mAPIProgressBar;
    private JButton controlButton;
    private JButton clearButton;
    private JButton mDebugButton;
    /**
     * Null until the first switchInputState, so a mode must be selected before starting, pausing
     * or clearing a crawl.
     */
    private InputState mInputState;
    private SingleUrlInputState mSingleUrlInputState;
    private UrlListInputState mUrlListInputState;
    private SerpInputState mSERPInputState;
    /**
     * Created anew by beginLongOperation for each load or save and closed by completeDiskAction.
     * taskProgress and completeDiskAction therefore need a load or save to have begun.
     */
    private ProgressMonitor mMyProgressMonitor;
    /**
     * Null until setSpiderMenuBar is called. lowMemory and initialUrlsRestored both call into it.
     */
    private MainWindow mSpiderMenuBar;
    /**
     * Started by loadCrawl or saveCrawl and stopped in completeDiskAction, so the logged time runs
     * from the request until the engine reports back.
     */
    private StopWatch mStopWatch;

    public SpiderControlPanel(Frame parent, UIConfig uiConfig, SpiderEngine spider, SpiderConfig spiderConfig,
            CrawlResults results, StatusBar statusBar, UIStateCoordinator uiStateCoodinator, GoogleServices googleServices) {
        super(new BorderLayout());
        mParent = parent;
        mUIConfig = uiConfig;
        uiControl = null;
        this.spider = spider;
        this.spiderConfig = spiderConfig;
        this.results = results;
        this.statusBar = statusBar;
        this.statusBar.showIdle();
        mStopWatch = new StopWatch();
        mUIStateCoodinator = uiStateCoodinator;
        mGoogleServices = googleServices;
        mSpiderMenuBar = null;
        mSearchText = new ClearableTextField("Enter url to spider");
        // The panel listens to the URL field, and actionPerformed recognises those events by
        // comparing the source with the field's text component.
        mSearchText.addSearchListener(this);
        mSearchText.setPreferredSize(DpiScaler.scaledSize(470, 26));
        mSearchText.setVisible(false);
        // Swing uses a button's text as its action command when none is set. Renaming a label here
        // or in the state methods therefore changes what actionPerformed does.
        controlButton = new JButton("Start");
        controlButton.setPreferredSize(DpiScaler.scaledSize(90, 26));
        controlButton.addActionListener(this);
        clearButton = new JButton("Clear");
        clearButton.setPreferredSize(DpiScaler.scaledSize(90, 26));
        clearButton.addActionListener(this);
        clearButton.setEnabled(false);

        mDebugButton = new JButton("Debug");
        mDebugButton.setPreferredSize(DpiScaler.scaledSize(90, 26));
        mDebugButton.addActionListener(this);

        JPanel panel = new JPanel(new FlowLayout());

        // The three mode strategies share the toolbar panel and are built before the buttons are
        // added, so anything they place in it comes before Start and Clear in the flow order. None
        // of them is active until a mode is selected.
        mSingleUrlInputState = new SingleUrlInputState(uiConfig, spiderConfig, mSearchText, panel);
        mUrlListInputState = new UrlListInputState(parent, uiConfig, spiderConfig, this, panel);
        mSERPInputState = new SerpInputState(parent, uiConfig, this, panel);

        panel.add(controlButton);
        panel.add(clearButton);
        progressBar = new JProgressBar(0, 10);
        progressBar.setPreferredSize(DpiScaler.scaledSize(150, 26));
        progressBar.setStringPainted(true);
        panel.add(progressBar);
        mAPIProgressBar = new JProgressBar(0, 100);
        mAPIProgressBar.setPreferredSize(DpiScaler.scaledSize(150, 26));
        mAPIProgressBar.setStringPainted(true);
        mAPIProgressBar.setVisible(false);
        // Applies the same zero value and fixed "API" label that resetProgress restores before
        // each crawl.
        resetApiProgressBar();
        panel.add(mAPIProgressBar);
        add(panel, BorderLayout.CENTER);
        add(createHtmlPane(CREDITS_HTML), BorderLayout.LINE_END);
    }
    
    public void setSpiderMenuBar(MainWindow spiderMenuBar) {
        mSpiderMenuBar = spiderMenuBar;
    }
    
    /**
     * Re-selecting the current mode does nothing. On the first call there is no previous state, so
     * nothing is deactivated or cleared, and activate is told this is the initial activation.
     * Later calls deactivate the old state and, if asked, wipe the current crawl before the new
     * state activates. The coordinator is then told whether the new mode stalls the UI.
     */
    private void switchInputState(InputState newInputState, boolean clearExistingCrawl) {
        if(newInputState != mInputState) {
            final boolean initialState = mInputState == null;
            if(mInputState != null) {
                mInputState.deactivate();
                if(clearExistingCrawl) {
                    clearCrawl();
                }
            }
            newInputState.activate(initialState);
            mInputState = newInputState;
            mUIStateCoodinator.setOperationRunning(mInputState.stallsUi());
        }
    }
    
    /**
     * Each mode chosen from the menu discards the current crawl and retitles the window. Only
     * initialUrlsRestored switches modes and keeps the crawl.
     */
    @Override
    public void selectListMode() {
        switchInputState(mUrlListInputState, true);
        setWindowTitleSuffix("List Mode");
    }

    @Override
    public void selectSpiderMode() {
        switchInputState(mSingleUrlInputState, true);
        setWindowTitleSuffix("Spider Mode");
    }

    @Override
    public void selectSerpMode() {
        switchInputState(mSERPInputState, true);
        setWindowTitleSuffix("SERP Mode");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event's action command picks the branch. A crawl also starts from the URL field's
        // own event, but only when the field holds text, so an empty field is ignored rather than
        // reported as invalid.
        if ("Start".equals(e.getActionCommand()) || (e.getSource().equals(mSearchText.getTextField()) && !mSearchText.getSearchText().isEmpty())) {
            startCrawl();
        } else if ("Stop".equals(e.getActionCommand())) {
            pauseCrawl();
        } else if ("Resume".equals(e.getActionCommand())) {
            resumeCrawl();
        } else if ("Clear".equals(e.getActionCommand())) {
            clearCrawl();
        } else if ("Debug".equals(e.getActionCommand())) {
            enableDebug();
        }
    }

    @Override
    public void crawlProgress(CrawlProgress progressEvent) {
        statusBar.showProgress(progressEvent);
        // The maximum is set before the value because the bar clamps the value to its current
        // range. With the old maximum of 10, setting 50 completed first would be stored as 10.
        progressBar.setMaximum(progressEvent.getTotal());
        progressBar.setValue(progressEvent.getCompleted());
    }

    @Override
    public void performanceUpdated(SpiderPerformance spiderPerformance) {
        statusBar.showPerformance(spiderPerformance);
    }

    @Override
    public void lowMemory() {
        // Pauses first, so the crawl is already halted while the modal dialog waits for an answer.
        pauseCrawl();
        Object[] options = {"Save", "Resume"};
        int n = JOptionPane.showOptionDialog(null, createHtmlPane(String.format(LOW_MEMORY_MESSAGE, ApplicationLinks.getMemoryHelpUrl())),
                "High memory usage", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Index 1 is Resume. Save, at index 0, and closing the dialog, which returns -1, both lead
        // to saving through the menu bar.
        if (n == 1) {
            LOGGER.info("User happy to continue crawl after seeing low memory warning");
            resumeCrawl();
        } else {
            mSpiderMenuBar.saveCrawl();
        }
    }

    @Override
    public final void crawlFinished() {
        // Returns the controls to the Start state, as clearCrawl does, but leaves the results and
        // the engine alone, so the finished crawl stays on screen.
        mInputState.enableInput();
        controlButton.setText("Start");
        clearButton.setEnabled(false);
        statusBar.showIdle();
        mUIStateCoodinator.setIdle();
    }

    @Override
    public void projectOpened(ProjectOpenedEvent spiderStopped) {
        // Stores the opened project's mode and file in the UI config.
        storeUiConfig(spiderStopped.getUiMode(), spiderStopped.getCrawlFile());
        // completeDiskAction re-enables the controls. For a paused project, the branch below then
        // locks the input again and shows the same Resume/Clear state that pauseCrawl leaves.
        completeDiskAction(spiderStopped.isPaused());
        uiControl.refresh();
        if (spiderStopped.isPaused()) {
            controlButton.setText("Resume");
            clearButton.setEnabled(true);
            mInputState.disableInput();
            statusBar.showPaused();
        } else {
            statusBar.showIdle();
        }
    }

    @Override
    public void projectOpenFailed(ProjectOpenFailedEvent spiderProjectOpenFailed) {
        statusBar.showIdle();
        completeDiskAction(false);
        uiControl.refresh();
        JOptionPane.showMessageDialog(mParent, spiderProjectOpenFailed.getMessage(), "Project Open Failed", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void rdbLoaded(RdbLoadedEvent spiderRdbLoaded) {
        storeUiConfig(spiderRdbLoaded.getUiMode(), spiderRdbLoaded.getCrawlFile());
        statusBar.showIdle();
        completeDiskAction(spiderRdbLoaded.isPaused());
        // Runs after completeDiskAction has re-enabled the URL field, so a paused crawl ends with
        // the field disabled and an unpaused one with it enabled.
        mSearchText.setEnabled(!spiderRdbLoaded.isPaused());
    }

    @Override
    public void rdbSaveFailed(RdbSaveFailedEvent rdbSaveFailed) {
        statusBar.showIdle();
        completeDiskAction(false);
        JOptionPane.showMessageDialog(mParent, rdbSaveFailed.getMessage(), "Project Save Failed", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void taskProgress(TaskEvent taskEvent) {
        mMyProgressMonitor.update(taskEvent);
    }

    @Override
    public void setApiBusy(boolean busy) {
        mAPIProgressBar.setVisible(busy);
    }

    @Override
    public void apiProgress(ApiProgressEvent progressEvent) {
        // The fraction is scaled to the bar's 0 to 100 range and truncated, so 0.456 shows as 45.
        final int progressPercentage = (int) (progressEvent.getFraction() * 100);
        mAPIProgressBar.setValue(progressPercentage);
    }

    @Override
    public void apiError(String category, String error) {
        // The error text is escaped so that it shows as plain text inside the HTML pane.
        JOptionPane.showMessageDialog(mParent,
                new HtmlPane("API: " + category + ", failed, reason: "
                + HtmlPane.escape(error), mParent),
                "External API Error", JOptionPane.ERROR_MESSAGE);
    }
    
    @Override
    public void initialUrlsRestored(InitialUrlsEvent initialUrls) {
        // One restored URL selects spider mode and several select list mode, in both cases without
        // clearing the crawl, and the mode menu is set to match. The URLs then go to the new
        // state, the results are emptied and the engine is told the state is restored. An empty
        // list only logs the warning.
        if(!initialUrls.getUrls().isEmpty()) {
            if(initialUrls.getUrls().size() == 1) {
                switchInputState(mSingleUrlInputState, false);
                mSpiderMenuBar.getModeMenu().select("Spider");
            } else {
                switchInputState(mUrlListInputState, false);
                mSpiderMenuBar.getModeMenu().select("List");
            }
            mInputState.setUrls(initialUrls.getUrls());
            results.clear();
            spider.onStateRestored();
        } else {
            LOGGER.warn("State restored without any initial urls, unable to update url to make any sense.");
        }
    }
    
    public void setUiControl(UiControl uiControl) {
        this.uiControl = uiControl;
    }
    
    public void setWindowTitleSuffix(String suffix) {
        // The title is built from the product name, a separator character and the mode suffix.
        mParent.setTitle(AppInfo.getProductName() + " \uff0d " + suffix);
    }

    /**
     * Ends any load or save. It marks the UI paused when the loaded crawl is paused and idle
     * otherwise, re-enables the controls, and logs the time since the stopwatch started.
     */
    private void completeDiskAction(boolean stallUi) {
        mMyProgressMonitor.close();
        if (stallUi) {
            mUIStateCoodinator.setPaused();
        } else {
            mUIStateCoodinator.setIdle();
        }
        setControlsEnabled(true);
        StopWatchResult result = mStopWatch.stop();
        LOGGER.info("Disk action took " + result.toString());
    }

    private Component createHtmlPane(String html) {
        JEditorPane creditsPane = new JEditorPane("text/html", html);
        creditsPane.setEditable(false);
        // The pane is read-only and takes the panel's background, and its links are handled by
        // hyperlinkUpdate.
        creditsPane.setBackground(getBackground());
        creditsPane.addHyperlinkListener(this);
        creditsPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 8));
        return creditsPane;
    }
    
    /**
     * Puts both progress bars back to zero and clears the status bar counts, so a new crawl does
     * not start from the previous totals.
     */
    private final void resetProgress() {
        resetApiProgressBar();
        progressBar.setValue(0);
        statusBar.clearCounts();
    }

    @Override
    public void startCrawl() {
        // Validity comes from the active mode. On failure, the mode's own message and title are
        // shown and nothing else changes.
        if (mInputState.isValid()) {
            try {
                // keeps the MalformedURLException handler below legal
                if (false) {
                    throw (MalformedURLException) null;
                }
                // The UI switches to crawling, and old results are emptied and redrawn, before the
                // mode starts the engine. This keeps rows from an earlier crawl out of the new
                // one.
                beginCrawlUi();
                results.clear();
                uiControl.refresh();
                resetProgress();
                mInputState.start(spider, spiderConfig, results, new SwingSpiderListener(this), mGoogleServices);
                mUIStateCoodinator.setOperationRunning(false);
            } catch (MalformedURLException ex) {
                LOGGER.warn("Unable to create URL from " + mSearchText.getSearchText() + " error: " + ex.toString());
            }
        } else {
            JOptionPane.showMessageDialog(this, mInputState.getInvalidMessage(), mInputState.getInvalidTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Shared by start, resume and respider. It locks the mode's input, turns the control button
     * into Stop and keeps Clear disabled while crawling.
     */
    private void beginCrawlUi() {
        mInputState.disableInput();
        controlButton.setText("Stop");
        clearButton.setEnabled(false);
        statusBar.showCrawling();
    }

    /**
     * Clear is enabled only while paused, so a running crawl must be stopped before it can be
     * cleared. The UI is updated before the engine is paused.
     */
    private void pauseCrawl() {
        controlButton.setText("Resume");
        clearButton.setEnabled(true);
        statusBar.showPaused();
        spider.pause();
        mUIStateCoodinator.setPaused();
    }

    private void resumeCrawl() {
        beginCrawlUi();
        spider.resume();
        mUIStateCoodinator.setOperationRunning(false);
    }

    private void enableDebug() {
        spider.debug();
    }

    /**
     * Empties the engine and the results and returns every control to the Start state. It runs
     * from the Clear button, before a load or URL search, and when a mode is switched from the
     * menu.
     */
    private void clearCrawl() {
        spider.clear();
        mInputState.enableInput();
        controlButton.setText("Start");
        clearButton.setEnabled(false);
        statusBar.showIdle();
        results.clear();
        uiControl.refresh();
        resetProgress();
        mUIStateCoodinator.setCleared();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks open a link; hover enter and exit events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher browser = new BrowserLauncher();
            browser.open(event.getURL().toString());
        }
    }
    
    private void setControlsEnabled(boolean enabled) {
        controlButton.setEnabled(enabled);
        mSearchText.setEnabled(enabled);
    }

    /**
     * Disables the control button and URL field for the whole load or save. stallUi is true for
     * loading and false for saving, so only loading stalls the rest of the UI.
     */
    private void beginLongOperation(boolean stallUi, String taskName) {
        setControlsEnabled(false);
        mUIStateCoodinator.setOperationRunning(stallUi);
        mMyProgressMonitor = new ProgressMonitor(mParent, taskName);
    }

    /**
     * The timing includes the clear that discards the current crawl before the loader fills the
     * results. The load and save callbacks above all end in completeDiskAction, which closes what
     * beginLongOperation opens.
     */
    public void loadCrawl(File crawlFile) {
        mStopWatch.start();
        clearCrawl();
        RdbLoader rdbLoader = new RdbLoader(crawlFile, results, spiderConfig, new SwingSpiderListener(this), mGoogleServices);
        beginLongOperation(true, "Loading Crawl");
        statusBar.showLoading();
        spider.load(rdbLoader);
    }
    
    /**
     * Unlike loading, this keeps the current crawl and does not stall the UI. A failure arrives
     * through rdbSaveFailed.
     */
    public void saveCrawl(File crawlFile) {
        mStopWatch.start();
        beginLongOperation(false, "Saving Crawl");
        statusBar.showSaving();
        spider.save(crawlFile);
    }

    /**
     * Clears first, then puts the URL in the field and starts. The active mode still decides
     * whether the input is valid.
     */
    public void searchUrl(String searchUrl) {
        clearCrawl();
        mSearchText.setSearchText(searchUrl);
        startCrawl();
    }
    
    /**
     * Re-crawls only the given URLs. Unlike startCrawl, it keeps the existing results and progress
     * counts.
     */
    public void respider(List urls) {
        LOGGER.info("Respidering " + urls);
        beginCrawlUi();
        spider.respider(new UrlSelection(urls));
        mUIStateCoodinator.setOperationRunning(false);
    }
    
    /**
     * Acts on the engine only; no control or status changes.
     */
    public void removeUrls(List urls) {
        LOGGER.info("Removing" + urls);
        spider.remove(new UrlSelection(urls));
    }

    private void storeUiConfig(String uiMode, String lastCrawlFile) {
        mUIConfig.setUiMode(uiMode);
        mUIConfig.setLastCrawlFile(lastCrawlFile);
    }

    private void resetApiProgressBar() {
        mAPIProgressBar.setValue(0);
        mAPIProgressBar.setString("API");
    }
    
}

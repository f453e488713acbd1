/*
 * Shows a page's stored original HTML beside its rendered HTML, and can highlight the differences
 * between them. When exactly one record is selected, setUrls loads both sources into the two
 * StringProperty fields that feed the viewers. refreshDiff then either reuses the cached
 * comparison for that record or hands both texts to a background ShortcodeMatchTask. The task
 * reports back through applyComparison, which updates the viewers on the JavaFX thread and caches
 * the result. While a diff is pending, the checkbox label shows a loading clock, and it is reset
 * once the diff is applied or skipped.
 */
package seo.spider.ui.htmlviewer;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.utils.CancellableExecutor;

public class SourceDiffPanel implements CrawlStateListener, DetailsTab {

    private final SpiderConfig config;
    private final SourceViewer leftViewer;
    private final SourceViewer rightViewer;
    private final CheckBox diffCheckBox;

    /**
     * Replaced only on a single selection and set to null by exportResults; while it is null,
     * refreshDiff does nothing but cancel the executor.
     */
    private UrlRecord selectedRecord;

    private final StringProperty leftText = new SimpleStringProperty();
    private final StringProperty rightText = new SimpleStringProperty();

    /**
     * Holds the last finished comparison for one record only; it is reused when that record is
     * shown again with diff on.
     */
    private ComparisonRecord cachedComparison = null;

    private static final String TITLE = UiStrings.getDetailsTabViewSource();

    private final CancellableExecutor executor = new CancellableExecutor("SourceDiffHighlighter");

    public SourceDiffPanel(Window owner, SpiderConfig config, UIStateCoordinator uiState) {
        this.config = config;

        // Toggling the checkbox calls refreshDiff with its new state, so the highlights for the
        // current record are recomputed or cleared.
        diffCheckBox = ComponentFactory.createCheckbox(
                UiStrings.getDetailsSourceShowDiff(),
                false,
                this::refreshDiff);
        diffCheckBox.setContentDisplay(ContentDisplay.RIGHT);
        // Stays disabled until setActivity enables it; exportResults disables it again.
        diffCheckBox.setDisable(true);

        // A Supplier, so the theme name is read each time it is called rather than fixed here.
        Supplier<String> cssResource = () -> StyleUtils.getThemeResource(
                config.getSystemConfig().getUiConfig().getTheme()
        );

        // The two viewers share the owner window and theme supplier; they differ only in text
        // property, caption and the "del" or "ins" argument.
        leftViewer = new SourceViewer(
                leftText, UiStrings.getDetailsSourceHtmlOriginal(), owner, "del", cssResource
        );
        rightViewer = new SourceViewer(
                rightText, UiStrings.getDetailsSourceHtmlRendered(), owner, "ins", cssResource
        );

        // Shows the none-selected or not-configured placeholders before any URL is chosen.
        updateViewers(0);

        uiState.addListener(this);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Node getContent() {
        // Builds a new layout around the same viewer nodes and checkbox on every call; a JavaFX
        // node has one parent, so a second call removes them from the earlier layout.
        SplitPane splitPane = new SplitPane(leftViewer.getNode(), rightViewer.getNode());
        BorderPane pane = new BorderPane(splitPane);
        pane.setTop(new ToolBar(diffCheckBox));
        return pane;
    }

    @Override
    public boolean applyFilter(CrawlSettings filter) {
        return filter.isSourceViewEnabled();
    }

    @Override
    public void setUrls(List<UrlRecord> urls) {
        // Clears text, highlights and placeholders first, so an empty or multiple selection leaves
        // the viewers blank; selectedRecord itself is kept. Any pending diff is cancelled.
        executor.cancel();
        resetCheckBox();
        reset();

        if (urls.size() == 1) {
            selectedRecord = urls.get(0);
            // Passes the checkbox's current state, so diff mode carries over from one selected
            // record to the next.
            refreshDiff(diffCheckBox.isSelected());
        }

        updateViewers(urls.size());
    }

    private String originalSource() {
        // Empty when original HTML storage is off; refreshDiff treats an empty side as missing and
        // skips the diff.
        String s = "";
        if (config.getCrawlConfig().getStoreOriginalHtml()) {
            s = selectedRecord.getContent();
        }
        return s;
    }

    private String renderedSource() {
        String s = "";
        if (config.getCrawlConfig().getStoreRenderedHtml()) {
            s = selectedRecord.getRenderedContent();
        }
        return s;
    }

    private void refreshDiff(boolean enabled) {
        executor.cancel();

        if (selectedRecord != null) {
            diffCheckBox.setText(String.format("%s %s", UiStrings.getDetailsSourceShowDiff(), UiStrings.getDetailsSourceShowDiffLoading()));
            diffCheckBox.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.CLOCK_ALT));

            MatchList leftHighlights = new MatchList();
            MatchList rightHighlights = new MatchList();
            String leftSource = originalSource();
            String rightSource = renderedSource();

            // Needs the checkbox on and both sides non-empty; for example, with rendered storage
            // off, rightSource is "", so only the plain sources are shown and the label is reset.
            if (enabled && !leftSource.isEmpty() && !rightSource.isEmpty()) {
                // Reuse the previous diff when the same page is shown again
                if (cachedComparison != null && cachedComparison.getPage().equals(selectedRecord)) {
                    // The cached texts replace the freshly read ones, so the viewers show exactly
                    // the text the highlights were computed against.
                    leftHighlights = cachedComparison.getLeftMatches();
                    rightHighlights = cachedComparison.getRightMatches();
                    leftSource = cachedComparison.getLeftText();
                    rightSource = cachedComparison.getRightText();
                    resetCheckBox();
                } else {
                    // Compute the diff in the background
                    String finalLeftSource = leftSource;
                    String finalRightSource = rightSource;
                    UrlRecord record = selectedRecord;
                    executor.execute(() -> new ShortcodeMatchTask(
                            (leftMatches, leftText, rightMatches, rightText) -> applyComparison(record, leftMatches, leftText, rightMatches, rightText),
                            finalLeftSource, finalRightSource
                    ));
                }
            } else {
                resetCheckBox();
            }

            // Reached on every path; while a background diff is pending, the unhighlighted sources
            // appear first, and applyComparison replaces them later.
            leftViewer.setHighlights(leftHighlights);
            leftText.set(leftSource);

            rightViewer.setHighlights(rightHighlights);
            rightText.set(rightSource);
        }
    }

    private void applyComparison(UrlRecord record, MatchList leftMatches, String leftText, MatchList rightMatches, String rightText) {
        // Runs the viewer and property updates on the JavaFX application thread, whichever thread
        // the task calls back on.
        Platform.runLater(() -> {
            leftViewer.setHighlights(leftMatches);
            this.leftText.set(leftText);

            rightViewer.setHighlights(rightMatches);
            this.rightText.set(rightText);
            resetCheckBox();

            // Written on the JavaFX thread and keyed by the record the diff was made for.
            cachedComparison = new ComparisonRecord(record, leftText, rightText, leftMatches, rightMatches);
        });
    }

    @Override
    public void loadAsync(Callback loadFilters) {
        loadFilters.call();
    }

    @Override
    public void reset() {
        // Leaves selectedRecord and cachedComparison untouched, so re-selecting the same page can
        // still reuse the cached diff.
        leftViewer.setHighlights(new MatchList());
        rightViewer.setHighlights(new MatchList());
        leftText.set("");
        rightText.set("");
        updateViewers(0);
    }

    private void updateViewers(int selected) {
        setPlaceholder(
                leftViewer,
                selected,
                config.getCrawlConfig().getStoreOriginalHtml(),
                UiStrings.getConfigurationSpiderExtractionOriginalHtmlNotConfigured()
        );
        setPlaceholder(
                rightViewer,
                selected,
                config.getCrawlConfig().getStoreRenderedHtml(),
                UiStrings.getConfigurationSpiderExtractionRenderedHtmlNotConfigured()
        );
    }

    /**
     * Shows "not configured" whenever that kind of HTML is not stored, whatever the selection;
     * otherwise the text depends on the count: 1 gives no-source, 2 or more gives
     * multiple-selected, and 0 gives none-selected.
     */
    private static void setPlaceholder(SourceViewer viewer, int selected, boolean enabled, String notConfigured) {
        String text = notConfigured;

        if (enabled) {
            if (selected == 1) {
                text = UiStrings.getDetailsSourcePlaceholderNoSource();
            } else if (selected > 1) {
                text = UiStrings.getDetailsSourcePlaceholderMultipleSelected();
            } else {
                text = UiStrings.getDetailsSourcePlaceholderNoneSelected();
            }
        }

        viewer.showPlaceholder(text);
    }

    @Override
    public Optional<Exporter> getExporter() {
        return Optional.empty();
    }

    @Override
    public void applyFilters() { }

    @Override
    public void setCrawlState(CrawlSettings filter) { }

    @Override
    public void refresh() { }

    @Override
    public void clearFilters() { }

    @Override
    public void setActivity(SpiderActivity activity) {
        diffCheckBox.setDisable(false);
    }

    @Override
    public void exportResults() {
        // Returns the panel to its start-up state: checkbox disabled and unticked, plain label, no
        // record and no cached diff.
        diffCheckBox.setDisable(true);
        diffCheckBox.setSelected(false);
        resetCheckBox();
        selectedRecord = null;
        cachedComparison = null;
    }

    private void resetCheckBox() {
        diffCheckBox.setText(UiStrings.getDetailsSourceShowDiff());
        diffCheckBox.setGraphic(null);
    }
}

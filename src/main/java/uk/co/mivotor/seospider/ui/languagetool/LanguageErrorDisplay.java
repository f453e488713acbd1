/*
 * Shows one page section's text with its errors highlighted, with a title header and an error
 * detail footer. These sit in a stack pane, where a placeholder can be layered over the main
 * layout. showError clears the old state and loads the URL's error collection. It then renders
 * plain Text and ErrorHighlight nodes into a fresh ErrorTextFlow and registers each highlight in
 * errorNodes. Once that flow's second layout pass has stored scroll fractions, focusError selects
 * the chosen highlight and scrolls to it. Row selections pass through onTableRowSelected, which
 * updates the footer and the active highlight before calling the caller's handler.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class LanguageErrorDisplay {
    private final SpiderConfig spiderConfig;
    private final Consumer<LanguageErrorTableRow> rowSelectionHandler;
    /**
     * Child 0 is the layout root, and child 1, when present, is a placeholder overlay; clearDetail
     * relies on this order.
     */
    private final StackPane container = new StackPane();

    private final ErrorTitlePane header = new ErrorTitlePane();
    private final LanguageErrorDetailPane footer = new LanguageErrorDetailPane();
    private final ScrollPane scrollPane = new ScrollPane();
    /**
     * Keyed by URL, then by the error's start offset. Errors that share a start offset share one
     * entry, and the last one put wins.
     */
    final Map<UrlRecord, Map<Integer, HighlightData>> errorNodes = new HashMap<>();
    TextFlow textFlow;
    private ErrorHighlight activeError;

    public LanguageErrorDisplay(SpiderConfig spiderConfig, Consumer<LanguageErrorTableRow> rowSelectionHandler) {
        this.spiderConfig = spiderConfig;
        // Wraps the caller's handler so that selections coming from highlights also update the
        // footer and the active highlight.
        this.rowSelectionHandler = (row) -> onTableRowSelected(rowSelectionHandler, row);
        buildLayout();
    }

    public void clear() {
        this.scrollPane.setHvalue(0);
        this.scrollPane.setVvalue(0);
        this.activeError = null;
        this.errorNodes.clear();
        this.header.clear();
        this.footer.showPlaceholder();
        if (textFlow != null) this.textFlow.getChildren().clear();
        // clear always ends by adding a placeholder, so showError removes it again straight
        // afterwards.
        this.showPlaceholder(UiStrings.getSpellingAndGrammarNoErrorSelected());
    }

    public Node getView() {
        return this.container;
    }

    public void showError(UrlRecord spiderUrl, LanguageError err) {
        // These placeholders are layered over whatever text was shown before, without clearing it.
        if (spiderUrl == null) {
            this.showPlaceholder("Sample URL was deleted");
            return;
        }
        if (err == null) {
            this.showPlaceholder("Sample URL no longer valid");
            return;
        }

        this.clear();
        // Removes the placeholder that clear has just added.
        clearDetail();
        header.update(spiderUrl, err.getPageSection());
        footer.showError(err);
        LanguageErrorCollection collection = LanguageErrorStore.loadCollection(spiderUrl);
        PageSection pageSection = err.getPageSection();
        renderSection(pageSection.getText(spiderUrl), spiderUrl, pageSection.getErrors(collection), () -> focusError(spiderUrl, err));
    }

    public void showPlaceholder(String msg) {
        BorderPane placeholder = new BorderPane(PlaceholderUtils.createTextPlaceholder(msg, TextAlignment.CENTER));
        // Removes any existing overlay first, so the container never holds more than two children.
        clearDetail();
        this.container.getChildren().add(placeholder);
    }

    void clearDetail() {
        if (this.container.getChildren().size() == 2) this.container.getChildren().remove(1);
    }

    private void buildLayout() {
        BorderPane root = new BorderPane();
        root.setTop(header.getNode());
        root.setCenter(scrollPane);
        root.setBottom(footer.getScrollPane());
        container.getChildren().add(root);
        // The root must already be child 0 before clear adds the initial "no error selected"
        // placeholder as child 1.
        this.clear();
    }

    /**
     * Expects errors in ascending, non-overlapping offset order. Gap text goes in only when an
     * error starts past lastPos. Example: for text "ab cd" with one error at 0-2, no gap text
     * comes first, and " cd" is added after the loop.
     */
    private void renderSection(String text, UrlRecord spiderUrl, List<LanguageError> errors, Callback onRenderCompleted) {
        createTextFlow(spiderUrl, onRenderCompleted);

        int lastPos = 0;
        boolean wasNewline = false;
        for (LanguageError err : errors) {
            int from = err.getErrorPos().getFrom();
            int to = err.getErrorPos().getTo();
            if (from > lastPos) {
                String nonErrorText = text.substring(lastPos, from);
                // After an error whose text held a newline, the following plain text loses its
                // leading whitespace and gets a single newline in front.
                if (wasNewline) nonErrorText = "\n" + nonErrorText.stripLeading();
                Text spl = createErrorText(nonErrorText);
                textFlow.getChildren().add(spl);
            }
            wasNewline = err.getText(spiderUrl).contains("\n");
            ErrorHighlight highlight = new ErrorHighlight(spiderUrl, spiderConfig, err, rowSelectionHandler);
            textFlow.getChildren().add(highlight.getNode());
            errorNodes.computeIfAbsent(spiderUrl, (uri) -> new HashMap<Integer, HighlightData>())
                    .put(from, new HighlightData(highlight));
            lastPos = to;
        }

        if (lastPos < text.length()) {
            Text spl = createErrorText(text.substring(lastPos, text.length()));
            textFlow.getChildren().add(spl);
        }

        // Forces CSS and layout now, so ErrorTextFlow starts counting passes and the highlight
        // bounds exist before onRenderCompleted runs.
        textFlow.applyCss();
        textFlow.layout();
    }

    private void scrollToError(HighlightData highlightData) {
        // Scrolls horizontally only when the highlight's right edge lies beyond the viewport
        // width; otherwise it returns to the left edge.
        boolean scrollVertically = highlightData.horizontalScrollPos * textFlow.getWidth() > scrollPane.getViewportBounds().getWidth();
        if (scrollVertically) {
            scrollPane.setHvalue(highlightData.horizontalScrollPos);
        }
        else {
            scrollPane.setHvalue(0);
        }

        // Shift the target away from the centre in proportion to the visible fraction of the text
        double vRatio = this.scrollPane.getHeight() / this.textFlow.getHeight();
        // Example: verticalScrollPos 0.8, pane height 300, text height 1200 gives vRatio 0.25 and
        // offset 2*0.3*0.125 = 0.075, so Vvalue is 0.875. At 0.5 the offset is zero.
        double vOffset = 2 * (highlightData.verticalScrollPos - 0.5) * ((vRatio) / 2);
        scrollPane.setVvalue(highlightData.verticalScrollPos + vOffset);
    }

    private static Text createErrorText(String text) {
        Text spl = new Text(text);
        spl.getStyleClass().add("language-error-text");
        spl.setFont(Font.font("Arial", 14));
        return spl;
    }

    private void createTextFlow(UrlRecord spiderUrl, Callback onRenderCompleted) {
        textFlow = new ErrorTextFlow(this, spiderUrl, onRenderCompleted);
        // Caps the line width so that long text wraps.
        textFlow.setMaxWidth(1000);
        textFlow.setId("language-error-pane");
        textFlow.setLineSpacing(7);
        textFlow.setPadding(new Insets(10,10,0,10));
        scrollPane.setContent(textFlow);
    }

    private void focusError(UrlRecord spiderUrl, LanguageError err) {
        // Runs as the ErrorTextFlow ready callback, after renderSection has registered this error
        // and its bounds have been recorded.
        HighlightData highlightData = errorNodes.get(spiderUrl).get(err.getErrorPos().getFrom());
        setActiveError(highlightData.highlight);
        highlightData.highlight.select();
        scrollToError(highlightData);
    }

    private void setActiveError(ErrorHighlight newError) {
        // Unselects the previous highlight, so at most one highlight is shown as selected.
        if (activeError != null) activeError.unselect();
        activeError = newError;
    }

    private void onTableRowSelected(Consumer<LanguageErrorTableRow> rowSelectionHandler, LanguageErrorTableRow newRow) {
        LanguageError err = newRow.getLanguageError();
        footer.showError(err);
        setActiveError(errorNodes.get(newRow.getSpiderUrl()).get(err.getErrorPos().getFrom()).highlight);
        rowSelectionHandler.accept(newRow);
    }
}

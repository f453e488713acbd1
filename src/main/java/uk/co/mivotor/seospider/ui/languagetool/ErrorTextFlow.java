/*
 * A TextFlow that, once it has been laid out, records where each error highlight sits as a
 * fraction of the text area's width and height, then calls the ready callback. It reads the owner
 * display's errorNodes map, keyed by URL, and takes its dimensions from the owner's textFlow.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import javafx.geometry.Bounds;
import javafx.scene.text.TextFlow;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.Callback;

class ErrorTextFlow extends TextFlow {

    private final UrlRecord spiderUrl;
    private final Callback onReady;
    /**
     * Counts only the passes made after the owner has highlights for this URL; because it is
     * compared with exactly 2, the callback fires once per instance.
     */
    private int layoutPasses;

    final LanguageErrorDisplay owner;

    ErrorTextFlow(LanguageErrorDisplay owner, UrlRecord spiderUrl, Callback onReady) {
        super();
        this.owner = owner;
        this.spiderUrl = spiderUrl;
        this.onReady = onReady;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Passes made before the display has registered highlights for this URL are not counted.
        if (!owner.errorNodes.containsKey(spiderUrl)) return;

        // On the second layout pass, record the error positions and notify
        layoutPasses++;
        if (layoutPasses == 2) {
            updateHighlightBounds();
            onReady.call();
        }
    }

    private void updateHighlightBounds() {
        for (HighlightData h : owner.errorNodes.get(spiderUrl).values()) {
            Bounds b = h.highlight.getNode().getBoundsInParent();
            // Example: a highlight whose bottom edge is at 300 in a flow 1200 high gives 0.25,
            // which scrollToError later uses as a scroll value.
            h.verticalScrollPos = b.getMaxY() / owner.textFlow.getHeight();
            h.horizontalScrollPos = b.getMaxX() / owner.textFlow.getWidth();
        }
    }
}

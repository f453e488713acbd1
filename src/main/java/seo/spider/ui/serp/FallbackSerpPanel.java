/*
 * Stands in for the SERP snippet view when the platform cannot render it, showing only a centred
 * notice on a white background. Setters and refresh do nothing, and no selection is ever offered
 * for export. Callbacks still run, so callers waiting on the view can go on.
 */
package seo.spider.ui.serp;

import java.util.List;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import seo.spider.ui.AppLifecycleListener;
import seo.spider.ui.Exporter;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class FallbackSerpPanel implements SerpView {

    private final StackPane root = new StackPane(PlaceholderUtils.createTextPlaceholder("Platform Not Supported.\n"
            + "Components required to generate the SERP Snippet are not available on this platform.", TextAlignment.CENTER));

    public FallbackSerpPanel() {
        root.setStyle("-fx-background-color:white");
    }

    @Override
    public void setChangeHandler(final AppLifecycleListener mainUi) {
        //NOOP
    }

    @Override
    public String getTitle() {
        return UiStrings.getDetailsTabSerpSnippet();
    }

    @Override
    public Node getContent() {
        return root;
    }

    @Override
    public Optional<Exporter> getExporter() {
        // Always empty, so nothing from this view can be exported.
        return Optional.empty();
    }

    @Override
    public void setUrls(final List<UrlRecord> items) {
        //NOOP
    }

    @Override
    public void loadAsync(final Callback dialogCallback) {
        // Runs the callback at once on the caller's thread rather than after any display work.
        dialogCallback.call();
    }

    @Override
    public void reset() {
        //NOOP
    }
}

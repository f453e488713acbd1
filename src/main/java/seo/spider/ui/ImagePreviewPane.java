/*
 * Table preview that shows the image for the selected row: a change of selection starts an
 * ImageLoadTask through the named CancellableExecutor, and the task writes back into the
 * package-visible pane, using config for its connection. currentUrl remembers the URL being shown
 * so reselecting it does not reload, and it is reset whenever a placeholder replaces the image.
 * whenLoaded lets callers wait until both the viewer and the executor have finished their pending
 * work.
 */
package seo.spider.ui;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.text.TextAlignment;

import lombok.val;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.ui.image.ImageViewer;
import uk.co.mivotor.seospider.ui.table.PreviewProvider;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.utils.CancellableExecutor;

public class ImagePreviewPane implements PreviewProvider<ImageLinkRow> {
    static final Logger LOG = LogManager.getLogger(ImagePreviewPane.class);
    private final CancellableExecutor executor = new CancellableExecutor("ImagePreview");
    final ImageViewer pane = new ImageViewer();
    final SpiderConfig config;
    /**
     * Cleared whenever no single image is shown, so the next selection of any URL loads it again.
     */
    private String currentUrl = "";

    public ImagePreviewPane(SpiderConfig config) {
        this.config = config;
    }

    @Override
    public void onSelectionChanged(List<ImageLinkRow> selection) {
        // Rows are reduced to distinct URLs, so several rows pointing at one image count once;
        // e.g. rows for a.png, a.png and b.png give two URLs and the multiple-images placeholder.
        val links = selection.stream().map(ImageLinkRow::getUrl).distinct().collect(Collectors.toList());
        if (links.size() == 1) {
            val link = links.get(0);
            // Skips the spinner and the download when this URL is already the one loading or
            // shown.
            if (!currentUrl.equals(link)) {
                pane.setContent(PlaceholderUtils.createSpinner("Loading..."));
                executor.execute(() -> new ImageLoadTask(this, link));
                currentUrl = link;
            }
        } else if (links.isEmpty()) {
            showNoImage();
        } else {
            pane.setContent(PlaceholderUtils.createTextPlaceholder("Multiple Images Selected", TextAlignment.CENTER));
            currentUrl = "";
        }
    }

    /**
     * Callback is fired after the current image has been downloaded and loaded into the viewer
     */
    public void whenLoaded(Callback callback) {
        // It's possible for this task to get called when image loading callback may not be completed.
        // This launches a latching action so that callback will get fired only once
        AtomicInteger counter = new AtomicInteger(2);
        // Each flush decrements the shared counter from 2; the callback fires on the second
        // decrement, after both the viewer and the executor have run their flush callbacks,
        // whichever of them finishes last.
        pane.flush(() -> countDown(counter, callback));
        executor.flush(() -> countDown(counter, callback));

    }

    public void showNoImage() {
        pane.setContent(PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.IMAGE, "No Image Selected").getPane());
        currentUrl = "";
    }

    @Override
    public Node getPreviewNode() {
        return pane.getView();
    }

    @Override
    public int getPreviewWidth() {
        return 33;
    }

    private void countDown(AtomicInteger counter, Callback callback) {
        // decrementAndGet is atomic, so if the two flush callbacks arrive on different threads,
        // exactly one of them sees zero.
        if (counter.decrementAndGet() == 0) {
            callback.call();
        }
    }
}

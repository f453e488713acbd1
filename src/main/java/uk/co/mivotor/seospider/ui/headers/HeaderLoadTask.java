/*
 * Builds the two header lists for one URL record. The left list comes from the primary header
 * function, and the right list holds two status rows followed by the secondary headers. The
 * cancelled flag inherited from AbstractCancellableTask is checked before work starts, after each
 * copied header and again on the JavaFX thread. A task cancelled at any point before delivery
 * therefore never reaches the consumer.
 */
package uk.co.mivotor.seospider.ui.headers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.application.Platform;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.net.HttpHeader;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

/**
 * An {@link AbstractCancellableTask} that loads headers for a given URL
 * Executes on a background thread, reads from all headers in a URL record,
 * then invokes the callback on the JavaFX thread, if not cancelled
 *
 */
final class HeaderLoadTask extends AbstractCancellableTask {

    /**
     * Receives the primary and secondary lists, in that order, on the JavaFX thread.
     */
    private final BiConsumer<List<HeaderEntry>, List<HeaderEntry>> consumer;
    private final UrlRecord item;
    private final Function<UrlRecord, HttpHeaderCollection> primaryHeaders;
    private final Function<UrlRecord, HttpHeaderCollection> secondaryHeaders;

    HeaderLoadTask(BiConsumer<List<HeaderEntry>, List<HeaderEntry>> loadedPredicate,
                   UrlRecord item,
                   Function<UrlRecord, HttpHeaderCollection> primaryHeaders,
                   Function<UrlRecord, HttpHeaderCollection> secondaryHeaders) {
        this.consumer = loadedPredicate;
        this.item = item;
        this.primaryHeaders = primaryHeaders;
        this.secondaryHeaders = secondaryHeaders;
    }

    @Override
    public void perform() {
        if (!mCancelled) {
            List<HeaderEntry> left = collectHeaders(primaryHeaders);
            List<HeaderEntry> right = new ArrayList<>();
            right.add(new HeaderEntry("Status", item.getReasonPhrase()));
            // The numeric code is turned into text so it fits the String-valued entry; for
            // example, 404 becomes "404".
            right.add(new HeaderEntry("Status Code", Integer.toString(item.getStatusCode())));
            right.addAll(collectHeaders(secondaryHeaders));
            Platform.runLater(() -> {
                if (!mCancelled) {
                    consumer.accept(left, right);
                }
            });
        }
    }

    private List<HeaderEntry> collectHeaders(Function<UrlRecord, HttpHeaderCollection> item) {
        List<HeaderEntry> headerEntries = new ArrayList<>();
        for (HttpHeader header : item.apply(this.item).getHeaders()) {
            headerEntries.add(new HeaderEntry(header.getName(), header.getValue()));
            // Checked after adding, so a cancel stops the loop with the current header already
            // included; the later checks then drop the partial list.
            if (mCancelled) {
                break;
            }
        }
        return headerEntries;
    }
}

/*
 * Background task that gathers the links of each URL record and hands the combined list to a
 * consumer on the JavaFX thread. Cancellation is checked before work starts, after each record,
 * and again on the JavaFX thread just before the result is delivered.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.application.Platform;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class LinkLoadTask extends AbstractCancellableTask {
    private final Consumer<List<Link>> onResult;
    private final List<UrlRecord> links;
    private final Function<UrlRecord, List<Link>> linkFinder;
    final LinkDetailsTab owner;

    LinkLoadTask(LinkDetailsTab owner, Consumer<List<Link>> onResult, List<UrlRecord> links, Function<UrlRecord, List<Link>> linkFinder) {
        this.owner = owner;
        this.onResult = onResult;
        this.links = links;
        this.linkFinder = linkFinder;
    }

    @Override
    public void perform() {
        if (mCancelled) {
            return;
        }
        List<Link> allLinks = new ArrayList<>();
        for (UrlRecord urlRecord : links) {
            allLinks.addAll(linkFinder.apply(urlRecord));
            // Breaking here leaves a partial list, but the check inside runLater below stops it
            // from being delivered.
            if (mCancelled) {
                break;
            }
        }
        // The result is delivered on the JavaFX thread because the consumer changes table items.
        Platform.runLater(() -> {
            // A task cancelled after it finished gathering still delivers nothing.
            if (mCancelled) {
                return;
            }
            onResult.accept(allLinks);
        });
    }
}

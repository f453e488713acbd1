/*
 * Keeps one image filter in step with a stored set of image addresses that have an inbound link a
 * subclass accepts. handleLinkAdded and handleLinkRemoved update the set as links arrive and
 * leave: a crawled image page joins the filter on its first tracked link and is removed by address
 * once the store no longer contains it. addIfTracked and removeIfTracked check processed pages
 * against the set. load must run before any call other than clear, since the set is only fetched
 * there.
 */
package seo.spider.seoelements;

import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.LinkCounter;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;

abstract class ImageErrorTracker {

    private final ImageInboundLinkErrorTrackerType trackerType;
    protected final ContentRequest element;
    /**
     * Null until load fetches it from the results store by trackerType.
     */
    private LinkCounter tracker;
    private final ResultsAccessor results;

    protected ImageErrorTracker(ImageInboundLinkErrorTrackerType trackerType, ResultsAccessor results, ContentRequest element) {
        this.trackerType = trackerType;
        this.results = results;
        this.element = element;
    }

    public void load() {
        tracker = results.getResults().getStorage().createLinkCounter(trackerType);
    }

    public void clear() {
        element.clear();
    }

    public void addIfTracked(UrlRecord page) {
        if (isTracked(page.getEncodedUrl())) {
            element.addUrl(page);
        }
    }

    public void removeIfTracked(UrlRecord page) {
        if (isTracked(page.getEncodedUrl())) {
            element.removeUrl(page);
        }
    }

    public void handleLinkAdded(ImageLink link) {
        if (isTrackable(link)) {
            String address = link.getDestinationUrl();
            UrlRecord target = results.getResults().getResult(address);

            // Adds the page only on the first tracked link to a crawled 2xx image, so a second
            // link to the same image does not add it again; the address is tracked even when the
            // page is not crawled yet, so addIfTracked can pick it up later.
            if (target != null && PageElements.isImageCandidate(target) && !isTracked(address)) {
                element.addUrl(target);
            }

            trackKey(link);
        }
    }

    public void handleLinkRemoved(ImageLink link) {
        if (isTrackable(link)) {
            // Untracks first, so the check below sees the store after removal.
            untrackKey(link);

            String address = link.getDestinationUrl();
            if (!isTracked(address)) {
                element.removeUrlByAddress(address);
            }
        }
    }

    protected abstract boolean accepts(ImageLink link);

    private void trackKey(ImageLink link) {
        tracker.increment(link.getDestinationUrl());
    }

    private void untrackKey(ImageLink link) {
        tracker.decrement(link.getDestinationUrl());
    }

    private boolean isTracked(String address) {
        return tracker.contains(address);
    }

    private boolean isTrackable(ImageLink link) {

        // Addresses of 2000 characters or more are never tracked: a 1999-character title passes
        // and a 2000-character one does not.
        return accepts(link) && link.getDestinationUrl().length() < 2000;
    }
}

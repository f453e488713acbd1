package uk.co.mivotor.ui.visualisations;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.InternalElement;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.Callback;

/**
 * Track the loading state of a results set.
 *
 * When the results are being updated the state is set to busy; once refreshed the callback is called
 * and the state is set to not busy.
 */
class LoadingStateTracker {
    final BooleanProperty busy = new SimpleBooleanProperty(false);

    private final ContentRequest results;

    final Callback onChange;

    private final ResultsChangeListener listener;

    LoadingStateTracker(final ResultsManager resultsManager,
                        final Callback onChange) {
        listener = new ResultsChangeListener(this);

        results = resultsManager.getSeoElement(InternalElement.INTERNAL_NAME).getContentRequest(InternalElement.ALL_FILTER, CrawlDiffType.NONE);
        busy.set(false); // The result set holds its URLs already, so nothing is loading until it changes.
        this.onChange = onChange;
        register();
    }

    BooleanProperty getBusy() {
        return busy;
    }

    void register() {
        results.addListener(listener);
    }

    void unregister() {
        results.removeListener(listener);
    }
}

/*
 * Turns result-set events into changes to the owning LoadingStateTracker's busy flag, running each
 * one on the JavaFX application thread with Platform.runLater. Adding or removing a link marks the
 * tracker busy. A refresh runs the tracker's onChange callback and then clears busy.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.List;

import javafx.application.Platform;

import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;

import uk.co.mivotor.seospider.data.UrlRecord;

class ResultsChangeListener implements ResultsUpdateListener {
    final LoadingStateTracker owner;

    ResultsChangeListener(LoadingStateTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onLinkAdded(UrlRecord urlRecord, int urlPosition, int totalResults) {
        Platform.runLater(this::markBusy);
    }

    @Override
    public void onLinkRemoved(UrlRecord urlRecord, int urlPosition, int totalResults) {
        Platform.runLater(this::markBusy);
    }

    @Override
    public void onRefreshed() {
        Platform.runLater(this::completeUpdate);
    }

    /**
     * A clear neither marks the tracker busy nor runs the callback.
     */
    @Override
    public void onCleared() {
    }

    @Override
    public void onColumnsChanged(List<DisplayColumn> list) {
        // Don't care about this event for visualisations.
    }

    /**
     * Sets the flag only when it is false, so a burst of add or remove events leaves it true
     * without setting it again.
     */
    private void markBusy() {
        if (!owner.busy.get()) {
            owner.busy.set(true);
        }
    }

    /**
     * The callback runs before busy drops to false, so anything watching busy sees false only
     * after the refreshed data has been handled.
     */
    private void completeUpdate() {
        owner.onChange.call();
        owner.busy.set(false);
    }
}

/*
 * Keeps the filtered view of a source list, rebuilt through BackgroundListBase. setPredicate
 * starts a search tagged with a fresh currentSearch token. runSearch filters a snapshot on the
 * executor, and its JavaFX-thread callback drops results of superseded searches, retries when the
 * source changed meanwhile, or installs the predicate and contents. cancel sets a volatile flag
 * that filter polls. Between searches, source changes are applied with the installed predicate.
 */
package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * The items of a source list that match a predicate (all items when there is none). A new
 * predicate is applied on the background executor with progress reports; it can be cancelled,
 * which keeps the previous filter. Items added to the source are filtered at once.
 */
public class FilteredList<E> extends BackgroundListBase<E> {

    /**
     * Progress goes out every 1000 items, at indexes 0, 1000, 2000 and so on.
     */
    private static final int PROGRESS_STEP = 1000;

    /**
     * The predicate behind the contents now shown; it changes only when a search completes, so
     * sourceChanged keeps using the old one while a search runs.
     */
    private Predicate<? super E> predicate;
    private Callback searchFinishedCallback;
    /**
     * Written by cancel on the JavaFX thread and polled by filter on the executor thread, hence
     * volatile.
     */
    private volatile boolean cancelled;
    private boolean searching;
    /**
     * Identity token of the newest search; a callback holding a different token belongs to an
     * older search and is ignored.
     */
    private Object currentSearch;

    public FilteredList(ExecutorService executor, ObservableList<E> source) {
        super(executor, source);
        setContents(new ArrayList<>(source));
    }

    public Predicate<? super E> getPredicate() {
        return predicate;
    }

    /** Called on the JavaFX thread once a search ends (done or cancelled). */
    public void setSearchFinishedCallback(Callback callback) {
        this.searchFinishedCallback = callback;
    }

    /** Filters by the predicate (null shows all) in the background. */
    public void setPredicate(Predicate<? super E> newPredicate, RateLimitedMessageForwarder<Progress> progress) {
        // Clears any earlier cancel so it cannot stop this search; the new token makes results of
        // earlier searches be dropped.
        cancelled = false;
        searching = true;
        currentSearch = new Object();
        runSearch(newPredicate, progress);
    }

    private void runSearch(Predicate<? super E> newPredicate, RateLimitedMessageForwarder<Progress> progress) {
        // Captured at submission so the callback can tell whether a newer search started before
        // the result arrived.
        Object search = currentSearch;
        rebuildInBackground(snapshot -> filter(snapshot, newPredicate, progress), result -> {
            if (search != currentSearch) {
                return;
            }
            // A cancelled or failed search keeps the previous predicate and contents; failed is
            // matched by identity with the base class's marker list.
            if (cancelled || result == failed) {
                finishSearch();
            } else if (result == null) {
                // Null here means the source changed after the snapshot was taken, so the same
                // predicate reruns on a fresh snapshot under the same token.
                runSearch(newPredicate, progress);
            } else {
                predicate = newPredicate;
                setContents(result);
                finishSearch();
            }
        });
    }

    private void finishSearch() {
        searching = false;
        if (searchFinishedCallback != null) {
            searchFinishedCallback.call();
        }
    }

    List<E> filter(List<E> items, Predicate<? super E> test, RateLimitedMessageForwarder<Progress> progress) {
        List<E> result = new ArrayList<>();
        int total = items.size();
        // The flag is checked before each item, so a cancel stops the loop within one item; the
        // null it returns is handled by the cancelled branch.
        for (int i = 0; i < total; i++) {
            if (cancelled) {
                return null;
            }
            E item = items.get(i);
            if (test == null || test.test(item)) {
                result.add(item);
            }
            // Example: with 2500 items progress is sent at i=0 (0.0), 1000 (0.4) and 2000 (0.8),
            // and 1.0 is never sent. An empty list skips the loop, so there is no division by
            // zero.
            if (progress != null && i % PROGRESS_STEP == 0) {
                float done = (float) i / total;
                progress.forward(() -> new Progress(done, "Searching"));
            }
        }
        return result;
    }

    /** Stops the running search; the previous filter stays. */
    public void cancel() {
        // Outside a search this does nothing, so a stray cancel cannot affect a later search.
        if (searching) {
            cancelled = true;
        }
    }

    @Override
    void sourceChanged(ListChangeListener.Change<? extends E> change) {
        while (change.next()) {
            // Permutations, updates and replacements are not mapped piece by piece; the whole
            // source is refiltered at once, and the rest of the change is skipped.
            if (change.wasPermutated() || change.wasUpdated() || change.wasReplaced()) {
                refilterNow();
                return;
            }
            // Removed items are looked up by identity, and items that were filtered out are simply
            // not found.
            for (E removed : change.getRemoved()) {
                removeItem(removed);
            }
            if (change.wasAdded()) {
                // Only appends at the end of the source are applied item by item, since they keep
                // the relative order. For example, an insertion ending at 3 in a source of size 5
                // refilters everything.
                if (change.getTo() != getSource().size()) {
                    refilterNow();
                    return;
                }
                for (E added : change.getAddedSubList()) {
                    if (predicate == null || predicate.test(added)) {
                        insert(size(), added);
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously on the JavaFX thread with the installed predicate, without progress
     * reports or cancellation.
     */
    private void refilterNow() {
        List<E> result = new ArrayList<>();
        for (E item : getSource()) {
            if (predicate == null || predicate.test(item)) {
                result.add(item);
            }
        }
        // setContents fires a full remove-and-add change, so it is skipped when the result equals
        // the current contents.
        if (!Objects.equals(result, getContents())) {
            setContents(result);
        }
    }
}

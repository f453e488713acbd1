package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import uk.co.mivotor.utils.functional.Callback;

/**
 * The items of a source list in the order of a comparator (the source order when there is none).
 * The comparator follows the one it is bound to (a table's); each change re-sorts on the
 * background executor. Items added to the source go straight to their sorted place.
 */
public class SortedList<E> extends BackgroundListBase<E> {

    private final ObjectProperty<Comparator<? super E>> comparator = new SimpleObjectProperty<>(this, "comparator");
    private Callback sortFinishedCallback;
    private volatile boolean cancelled;
    private int pendingSorts;

    public SortedList(ExecutorService executor, ObservableList<E> source,
                      ObservableValue<? extends Comparator<? super E>> boundComparator) {
        super(executor, source);
        setContents(new ArrayList<>(source));
        comparator.addListener((obs, oldValue, newValue) -> sortInBackground(true));
        comparator.bind(boundComparator);
    }

    public ObjectProperty<Comparator<? super E>> comparatorProperty() {
        return comparator;
    }

    /** Called on the JavaFX thread each time a sort asked for by a comparator change ends. */
    public void setSortFinishedCallback(Callback callback) {
        this.sortFinishedCallback = callback;
    }

    /** Drops the result of the running sort. */
    public void cancel() {
        if (pendingSorts > 0) {
            cancelled = true;
        }
    }

    private void sortInBackground(boolean notify) {
        Comparator<? super E> order = comparator.get();
        if (notify) {
            pendingSorts++;
            cancelled = false;
        }
        rebuildInBackground(snapshot -> sort(snapshot, order), result -> {
            if (order != comparator.get()) {
                // a newer comparator has its own sort coming
                finish(notify);
            } else if ((cancelled && notify) || result == failed) {
                finish(notify);
            } else if (result == null) {
                sortInBackground(false);
                finish(notify);
            } else {
                setContents(result);
                finish(notify);
            }
        });
    }

    private void finish(boolean notify) {
        if (!notify) {
            return;
        }
        pendingSorts--;
        if (pendingSorts == 0) {
            cancelled = false;
        }
        if (sortFinishedCallback != null) {
            sortFinishedCallback.call();
        }
    }

    static <E> List<E> sort(List<E> items, Comparator<? super E> order) {
        List<E> result = new ArrayList<>(items);
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    @Override
    void sourceChanged(ListChangeListener.Change<? extends E> change) {
        Comparator<? super E> order = comparator.get();
        while (change.next()) {
            if (change.wasPermutated() || change.wasUpdated() || change.wasReplaced()
                    || (order == null && change.wasAdded() && change.getTo() != getSource().size())) {
                if (order == null) {
                    setContents(new ArrayList<>(getSource()));
                } else {
                    sortInBackground(false);
                }
                return;
            }
            for (E removed : change.getRemoved()) {
                removeItem(removed);
            }
            for (E added : change.getAddedSubList()) {
                insert(insertionPoint(getContents(), added, order), added);
            }
        }
    }

    /** Where an item goes: after its equals in the order (so equal items keep arrival order). */
    static <E> int insertionPoint(List<E> sorted, E item, Comparator<? super E> order) {
        if (order == null) {
            return sorted.size();
        }
        int low = 0;
        int high = sorted.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (order.compare(sorted.get(mid), item) <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}

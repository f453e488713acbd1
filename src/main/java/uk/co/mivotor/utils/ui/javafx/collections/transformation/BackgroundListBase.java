package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableListBase;

/**
 * A read-only view of a source list whose full rebuilds (filtering, sorting) run on a background
 * executor, with the result put in place on the JavaFX thread. Small source changes (items added
 * or removed) are applied at once on the JavaFX thread. Each rebuild works on a snapshot of the
 * source; a result that is stale by the time it arrives (the source changed meanwhile) is
 * replaced by a new rebuild.
 */
abstract class BackgroundListBase<E> extends ObservableListBase<E> {

    private final ExecutorService executor;
    private final ObservableList<? extends E> source;
    private List<E> contents = new ArrayList<>();
    private long sourceVersion;
    /** Handed to a rebuild's onResult when the job threw: the contents stay as they are. */
    final List<E> failed = new ArrayList<>();

    BackgroundListBase(ExecutorService executor, ObservableList<? extends E> source) {
        this.executor = executor;
        this.source = source;
        source.addListener((ListChangeListener<E>) this::onSourceChanged);
    }

    @Override
    public E get(int index) {
        return contents.get(index);
    }

    @Override
    public int size() {
        return contents.size();
    }

    ObservableList<? extends E> getSource() {
        return source;
    }

    List<E> getContents() {
        return contents;
    }

    private void onSourceChanged(ListChangeListener.Change<? extends E> change) {
        sourceVersion++;
        sourceChanged(change);
    }

    /** Applies a source change; called on the JavaFX thread. */
    abstract void sourceChanged(ListChangeListener.Change<? extends E> change);

    /**
     * Runs a rebuild over a snapshot of the source on the executor, then hands the result to
     * {@code onResult} on the JavaFX thread (null when the source changed meanwhile and a new
     * rebuild has to be asked for, {@link #failed} when the job threw).
     */
    void rebuildInBackground(RebuildJob<E> job, Consumer<List<E>> onResult) {
        List<E> snapshot = new ArrayList<>(source);
        long version = sourceVersion;
        executor.submit(() -> {
            List<E> result;
            try {
                result = job.run(snapshot);
            } catch (RuntimeException e) {
                Platform.runLater(() -> {
                    onResult.accept(failed);
                    throw e;
                });
                return;
            }
            List<E> finalResult = result;
            Platform.runLater(() -> onResult.accept(version == sourceVersion ? finalResult : null));
        });
    }

    /** The work of a rebuild; it may return null when cancelled. */
    interface RebuildJob<E> {
        List<E> run(List<E> snapshot);
    }

    /** Replaces the whole contents, telling listeners. */
    void setContents(List<E> newContents) {
        List<E> old = contents;
        contents = new ArrayList<>(newContents);
        beginChange();
        if (!old.isEmpty()) {
            nextRemove(0, old);
        }
        if (!contents.isEmpty()) {
            nextAdd(0, contents.size());
        }
        endChange();
    }

    void insert(int index, E item) {
        contents.add(index, item);
        beginChange();
        nextAdd(index, index + 1);
        endChange();
    }

    void removeItem(E item) {
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) == item) {
                contents.remove(i);
                beginChange();
                nextRemove(i, item);
                endChange();
                return;
            }
        }
    }
}

/*
 * Fans each ResultsUpdateListener event out to registered listeners, holding them only through
 * weak references so that a listener can be garbage collected without being removed. Cleared
 * references are dropped whenever a listener is added or removed. Each event is sent to a snapshot
 * set of the listeners still alive at that moment.
 */
package seo.spider.results;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import seo.spider.columndata.DisplayColumn;
import uk.co.mivotor.seospider.data.UrlRecord;

public class WeakListenerSet implements ResultsUpdateListener
    {
    /**
     * A plain ArrayList with no synchronisation, so adding, removing and dispatching are expected
     * to happen on one thread.
     */
    private final List<WeakReference<ResultsUpdateListener>> listeners = new ArrayList<>();

    public void addListener(ResultsUpdateListener listener)
        {
        purgeClearedReferences();
        // Adding the same listener twice stores two references, but the set snapshot still
        // notifies it only once per event.
        listeners.add(new WeakReference<>(listener));
        }

    public void removeListener(ResultsUpdateListener listener)
        {
        purgeClearedReferences();
        // Removes every stored reference that equals the listener, so a listener added twice is
        // fully removed.
        listeners.removeIf(weakReference -> listener.equals(weakReference.get()));
        }

    @Override
    public void onLinkAdded(UrlRecord urlRecord, int oldDepth, int newDepth)
        {
        snapshotListeners().forEach(listener -> listener.onLinkAdded(urlRecord, oldDepth, newDepth));
        }

    @Override
    public void onLinkRemoved(UrlRecord urlRecord, int oldDepth, int newDepth)
        {
        snapshotListeners().forEach(listener -> listener.onLinkRemoved(urlRecord, oldDepth, newDepth));
        }

    @Override
    public void onCleared()
        {
        snapshotListeners().forEach(ResultsUpdateListener::onCleared);
        }

    @Override
    public void onRefreshed()
        {
        snapshotListeners().forEach(ResultsUpdateListener::onRefreshed);
        }

    @Override
    public void onColumnsChanged(List<DisplayColumn> columns)
        {
        snapshotListeners().forEach(listener -> listener.onColumnsChanged(columns));
        }

    /**
     * Collecting into a new set first means a listener may add or remove listeners during a
     * callback without changing the list being iterated. The order of calls is not guaranteed, and
     * the strong references are held only while one event is being sent.
     */
    private Set<ResultsUpdateListener> snapshotListeners()
        {
        return listeners.stream().map(Reference::get).filter(Objects::nonNull).collect(Collectors.toSet());
        }

    private void purgeClearedReferences()
        {
        listeners.removeIf(weakReference -> weakReference.get() == null);
        }

    }

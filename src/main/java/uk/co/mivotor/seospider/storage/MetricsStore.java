/*
 * Keyed store of metrics records, addressed by encoded URL. It can be iterated as key/record
 * entries and serialised to and from object streams. `writeEntries` and `readEntries` form a
 * matched pair, so the layout that `AbstractEntryStorage` reads is the layout writers must
 * produce.
 */
package uk.co.mivotor.seospider.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public interface MetricsStore extends Iterable<Map.Entry<String, AhrefsMetricsRecord>> {

    void loadHeaders(Collection<UrlMetrics> headers);

    void putEntry(String encodedUrl, AhrefsMetricsRecord entry);

    void removeEntry(String encodedUrl);

    AhrefsMetricsRecord getEntry(String encodedUrl);

    void clear();

    boolean isEmpty();

    int size();

    CloseableIterator getEntries();

    /**
     * Both stream methods take a cancellation checker so that long transfers can stop between
     * entries.
     */
    void writeEntries(ObjectOutputStream out, WasCancelledChecker checker) throws IOException;

    void readEntries(ObjectInputStream in, Consumer<AhrefsMetricsRecord> entryDeserialised, WasCancelledChecker checker);

    @Override
    default Iterator iterator() {
        return getEntries();
    }

}

/*
 * Abstract base for metrics stores that rebuilds entries from an object stream. It holds a
 * normalizer that it passes to every record it creates. Subclasses provide `putEntry` and the
 * other `MetricsStore` operations. Reading assumes this stream layout: one long, then an int entry
 * count, then for each entry a UTF key followed by the record's own serialised form.
 */
package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public abstract class AbstractEntryStorage implements MetricsStore {

    /**
     * Shared with every `AhrefsMetricsRecord` built during reading, and available to subclasses.
     */
    protected final StorageContext normalizer;

    protected AbstractEntryStorage(StorageContext normalizer) {
        this.normalizer = normalizer;
    }

    @Override
    public void readEntries(ObjectInputStream in, Consumer<AhrefsMetricsRecord> entryDeserialised,
        WasCancelledChecker checker) {
        try {
            in.readLong(); // leading long value is read and ignored
            int size = in.readInt();
            // A count of zero or less reads no entries. Each pass reads exactly one key and one
            // record, so a count above the number written fails partway through.
            for (int count = 0; count < size; count++) {
                String encodedUrl = in.readUTF();
                AhrefsMetricsRecord result = new AhrefsMetricsRecord(normalizer);
                result.readFrom(in);
                // The callback sees each record before it is stored under its key.
                entryDeserialised.accept(result);
                putEntry(encodedUrl, result);

                // Cancellation is polled once per entry, after that entry has been stored, so
                // entries already read stay in the store.
                checker.check();
            }
        } catch (Throwable t) {
            // Any failure, including a checked `IOException`, passes through `rethrow` and reaches
            // the caller unwrapped, even though this method declares no checked exceptions.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

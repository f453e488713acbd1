/*
 * Stores per-URL metric records in a database table and puts a Guava loading cache with soft
 * values in front of it. Reads go through the cache, whose loader asks the table and maps a
 * missing row to the shared EMPTY_VALUE marker. Writes and removals go straight to the table and
 * then invalidate that URL's cache entry, so the next read reloads it. Size, emptiness, iteration,
 * equality and serialisation read the table directly. The table is fetched from the supplier on
 * each call rather than held, and the cache-touching methods synchronize on the map.
 */
package uk.co.mivotor.seospider.storage.db;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.seospider.db.TableOperations;
import uk.co.mivotor.seospider.storage.AbstractApiResultsMap;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class DbBackedApiResultsMap extends AbstractApiResultsMap
{
    /**
     * Identity marker for "no row" in the cache; get compares it with ==, so it has to be this one
     * instance.
     */
    static final AhrefsMetricsRecord EMPTY_VALUE = new AhrefsMetricsRecord(null);

    private static final Logger logger = LogManager.getLogger(DbBackedApiResultsMap.class);

    /**
     * Soft values let the garbage collector drop cached records under memory pressure, and they
     * are reloaded from the table on the next access.
     */
    private final LoadingCache<String, AhrefsMetricsRecord> cache;

    /**
     * Package-private so the loader can reach the table; it is called afresh on every operation.
     */
    final Supplier<? extends TableOperations> dbSupplier;

    public DbBackedApiResultsMap(Supplier<? extends TableOperations> dbSupplier, StorageContext storage)
    {
        super(storage);
        this.dbSupplier = dbSupplier;
        this.cache = buildCache();
    }

    @Override
    public synchronized void putAll(Collection<UrlMetrics> urlMetrics)
    {
        // Each entry goes through put, so an overlong URL is skipped on its own and each write
        // invalidates its own cache entry.
        urlMetrics.forEach(e -> this.put(e.getUrl(), e.getMetrics()));
    }

    @Override
    public synchronized void put(String url, AhrefsMetricsRecord value)
    {
        logger.debug(() -> "DbBackedApiResultsMap put() " + url + ", " + value);

        // URLs longer than 2000 characters are not stored: a 2001-character URL only logs a
        // warning, and the table and cache stay unchanged.
        if (url.length() <= 2000)
        {
            dbSupplier.get()
                    .put(url, value);
            // Invalidating after the write stops the cache from serving an older record or an
            // EMPTY_VALUE marker cached before the row existed.
            this.cache.invalidate(url);
        }
        else
        {
            logger.warn(() -> "DbBackedApiResultsMap ignored data. The url had more than 2000 characters. The key was: " + url);
        }
    }

    @Override
    public synchronized void remove(String url)
    {
        logger.debug(() -> "DbBackedApiResultsMap remove() " + url);
        // Uses the same length check as put: overlong URLs were never stored, so there is nothing
        // to remove.
        if (url.length() <= 2000)
        {
            dbSupplier.get()
                    .remove(url);
            this.cache.invalidate(url);
        }
    }

    @Override
    public synchronized AhrefsMetricsRecord get(String key)
    {
        AhrefsMetricsRecord metrics = null;
        try
        {
            // On a miss the loader reads the table; a cached EMPTY_VALUE means the table had no
            // row, and it is reported as null.
            metrics = this.cache.get(key);
            if (metrics == EMPTY_VALUE)
            {
                metrics = null;
            }
        }
        catch (ExecutionException e)
        {
            // A checked failure while loading is logged and rethrown as an AssertionError, not
            // passed to callers as a checked exception.
            logger.fatal(() -> "Failed to get ApiMetrics for url " + key, e);
            throw new AssertionError(e);
        }
        catch (UncheckedExecutionException uce)
        {
            // Guava wraps unchecked loader exceptions; a cancellation from the table is rethrown
            // as a new UserCancelledRuntimeException so callers can catch it by type, and other
            // causes stay wrapped.
            if (uce.getCause() instanceof UserCancelledRuntimeException)
            {
                throw new UserCancelledRuntimeException();
            }
            throw uce;
        }
        return metrics;
    }

    @Override
    public synchronized void clear()
    {
        dbSupplier.get()
                .clear();
        // The cache is cleared after the table, so no record from before the clear can be read
        // back.
        this.cache.invalidateAll();
    }

    @Override
    public synchronized boolean isEmpty()
    {
        return dbSupplier.get()
                .isEmpty();
    }

    @Override
    public synchronized int size()
    {
        return dbSupplier.get()
                .size();
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out, WasCancelledChecker wasCancelledChecker)
    {
        // Stream layout: a long 1 header, the entry count as an int, then for each entry its key
        // as UTF followed by the record's own serialised form.
        out.writeLong(1L);

        int size = dbSupplier.get()
                .size();

        out.writeInt(size);

        // The table iterator is closed in finally and is also handed to the cancellation check as
        // its cleanup action.
        CloseableIterator entryIterator = entries();

        try
        {
            while (entryIterator.hasNext())
            {
                Map.Entry<String, AhrefsMetricsRecord> entry = (Map.Entry<String, AhrefsMetricsRecord>) entryIterator.next();
                // Keys stored through put have at most 2000 characters, which stays under
                // writeUTF's 65535-byte limit even at three bytes per character.
                out.writeUTF(entry.getKey());
                entry.getValue()
                        .writeTo(out);
                wasCancelledChecker.check(entryIterator::close);
            }
        }
        finally
        {
            entryIterator.close();
        }
    }

    @Override
    public CloseableIterator entries()
    {
        return dbSupplier.get()
                .openIterator();
    }

    @Override
    public int hashCode()
    {
        // Always throws, so these maps can't be used as keys in hash-based collections.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (this == obj)
        {
            isEqual = true;
        }
        else if (obj instanceof DbBackedApiResultsMap)
        {
            DbBackedApiResultsMap other = (DbBackedApiResultsMap) obj;

            // Sizes are compared first, so tables with different row counts are rejected without
            // reading any rows.
            isEqual = dbSupplier.get()
                    .size() == other.dbSupplier.get()
                    .size();

            if (isEqual)
            {
                CloseableIterator entryIterator = this.entries();
                // Both tables are copied into HashMaps and compared with Map equality, so row
                // order doesn't matter, but every row of both tables is read into memory.
                Map<String, AhrefsMetricsRecord> thisMap = new HashMap<>();
                try
                {
                    entryIterator.forEachRemaining((Consumer<Map.Entry>) e -> thisMap.put((String) e.getKey(), (AhrefsMetricsRecord) e.getValue()));
                }
                finally
                {
                    entryIterator.close();
                }

                entryIterator = other.entries();
                Map<String, AhrefsMetricsRecord> otherMap = new HashMap<>();
                try
                {
                    entryIterator.forEachRemaining((Consumer<Map.Entry>) e -> otherMap.put((String) e.getKey(), (AhrefsMetricsRecord) e.getValue()));
                }
                finally
                {
                    entryIterator.close();
                }

                isEqual = Objects.equals(thisMap, otherMap);
            }
        }
        return isEqual;
    }

    @Override
    public String toString()
    {
        // Every row in the table goes into the string, so the output grows with the table.
        StringBuilder builder = new StringBuilder();
        builder.append("DbBackedApiResultsMap [");
        builder.append("mSize=");
        builder.append(dbSupplier.get()
                .size());
        builder.append(", ");
        builder.append("values=");
        CloseableIterator entryIterator = this.entries();
        try
        {
            while (entryIterator.hasNext())
            {
                Map.Entry<String, AhrefsMetricsRecord> e = (Map.Entry<String, AhrefsMetricsRecord>) entryIterator.next();
                builder.append(e.getKey());
                builder.append(": ");
                builder.append(e.getValue());
                builder.append(", ");
            }
        }
        finally
        {
            entryIterator.close();
        }
        builder.append("]");
        return builder.toString();
    }

    private LoadingCache<String, AhrefsMetricsRecord> buildCache()
    {
        // recordStats turns on hit and miss counters; no size limit or expiry is set, so entries
        // leave only by invalidation or garbage collection.
        return CacheBuilder.newBuilder()
                .recordStats()
                .softValues()
                .build(new DbBackedApiResultsLoader(this));
    }

    @Override
    public Iterator<Map.Entry<String, AhrefsMetricsRecord>> iterator()
    {
        // Iteration reads the table through its closeable iterator, not through the cache.
        return this.entries();
    }

}

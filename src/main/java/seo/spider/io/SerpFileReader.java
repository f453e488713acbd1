/*
 * Parses a SERP data file on a single background thread into SerpLine rows, which callers read
 * from a shared synchronized list. readFile clears earlier results and queues a parse. The parse
 * reports its start, its messages and the final URL and unique counts to a CrawlListener, and it
 * stops early once cancel is called after its readFile. Because the executor has one thread,
 * successive readFile calls run one after another.
 */
package seo.spider.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * An asynchronous reader for SERP data files
 *
 */
public class SerpFileReader {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("SERPFileReader"));
    private final Supplier<Integer> limitSupplier;

    private List<SerpLine> results;
    private final AtomicInteger cancels = new AtomicInteger();

    public SerpFileReader(Supplier<Integer> limitSupplier) {
        this.limitSupplier = limitSupplier;
        results = Collections.synchronizedList(new ArrayList<>());
    }

    // ******************************** MUTATOR ********************************

    /**
     * Reads in the data
     *
     * @param file     the file to parse
     * @param listener the listener
     */
    public void readFile(File file, CrawlListener listener) {
        results.clear();
        // The row limit is taken from the supplier when the task runs, not when readFile is
        // called.
        int cancelsBefore = cancels.get();
        executor.execute(() -> parseFile(file, listener, limitSupplier.get(), cancelsBefore));
    }

    /**
     * Cancels the file reading
     */
    public void cancel() {
        cancels.incrementAndGet();
        results.clear();
    }

    // ******************************** ACCESSOR ********************************

    /**
     * @return the parsed results
     */
    public List<SerpLine> getResults() {
        // The live synchronized list is returned, not a copy; iterating it safely requires
        // synchronizing on the list.
        return results;
    }

    private void parseFile(File file, CrawlListener listener, int limit, int cancelsBefore) {
        UrlRowReader rowReader = new UrlRowReader(file, limit);
        try {
            listener.onStart();
            boolean showErrors = true;
            SerpLine serpLine;
            // Rows come from nextUniqueRow, capped by the limit handed to UrlRowReader, and null
            // marks the end.
            while ((serpLine = rowReader.nextUniqueRow()) != null) {
                results.add(serpLine);
                // Messages collected so far are sent once, after the first row, and again after
                // the loop.
                if (showErrors) {
                    listener.onMessage(rowReader.getMessages());
                    showErrors = false;
                }
                // Cancellation is checked after each row is stored, so that row is cleared along
                // with the rest.
                if (cancels.get() != cancelsBefore) {
                    listener.onMessage("User cancelled SERP file reading. All data read so far will be cleared.");
                    results.clear();
                    break;
                }
            }
            listener.onMessage(rowReader.getMessages());
            listener.onProgress(rowReader.getUrlCount(), rowReader.getUniqueCount());
        } catch (Exception e) {
            // report the failure and what was read before it
            listener.onMessage("Error reading SERP file: " + e);
            listener.onMessage(rowReader.getMessages());
            listener.onProgress(rowReader.getUrlCount(), rowReader.getUniqueCount());
        }
    }
}

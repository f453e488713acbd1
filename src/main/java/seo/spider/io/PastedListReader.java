/*
 * Parses a pasted block of text into URL list items on a single background thread and reports to a
 * ReadListener. readString queues the parse. The parse hands the text and spider configuration to
 * StringUrlListReader and swaps the result in as the current list. It then sends one readUpdate
 * per URL and a final readComplete with the count. No failure or cancel report exists here: if
 * loading throws, readStarted is left without a matching readComplete.
 */
package seo.spider.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Asynchronous processor for pasted URL list
 *
 */
public class PastedListReader {
    private static final Logger logger = LogManager.getLogger(PastedListReader.class.getName());

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("URLListStringReader"));
    private final ReadListener listener;
    private final SpiderConfig spiderConfig;

    /**
     * Starts as an empty synchronized list but is replaced by whatever StringUrlListReader.load
     * returns. A list obtained from getUrlList before a parse finishes is therefore not the one
     * that holds the results.
     */
    private List<UrlListItem> urlList;

    /**
     * Constructs a new reader
     *
     * @param listener     the listener notified of the reading progress
     * @param spiderConfig the spider configuration
     */
    public PastedListReader(ReadListener listener, SpiderConfig spiderConfig) {
        this.listener = listener;
        this.spiderConfig = spiderConfig;
        urlList = Collections.synchronizedList(new ArrayList<UrlListItem>());
    }

    // ******************************** MUTATOR ********************************

    /**
     * @param str the string to be parsed
     */
    public void readString(final String str) {
        // Successive calls run in submission order on the one worker thread, and each replaces the
        // previous list rather than appending to it.
        executor.execute(() -> parseString(str));
    }

    // ******************************** ACCESSOR ********************************

    /**
     * @return the list of URLs
     */
    public List<UrlListItem> getUrlList() {
        return urlList;
    }

    public void clear() {
        // Clears whichever list is current at the moment of the call.
        urlList.clear();
    }

    private void parseString(String str) {
        final StopWatch stopWatch = startTimer();
        urlList = new StringUrlListReader(str, spiderConfig).load();
        // Each update carries the encoded form of the URL.
        urlList.forEach(url -> listener.readUpdate(url.getEncodedUrl()));
        logComplete(stopWatch);

    }

    /**
     * Starts the load timer, logs the load start and calls readStarted() on the listener
     *
     * @return a stop watch so we can time the operation
     */
    private StopWatch startTimer() {
        logger.info("Reading all urls from file url list string");
        listener.readStarted();
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        return stopWatch;
    }

    /**
     * Calls readComplete() on the listener, dumps the parse time to the log
     *
     * @param stopWatch the stopwatch started at the beginning of load time
     */
    private void logComplete(StopWatch stopWatch) {
        listener.readComplete(urlList.size(), "");
        final StopWatchResult result = stopWatch.getResult();
        logger.info("Parsed url list string, found " + urlList.size() + " urls, load time " + result.toString());
    }
}

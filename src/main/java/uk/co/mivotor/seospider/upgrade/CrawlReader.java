package uk.co.mivotor.seospider.upgrade;

/**
 * Reads the contents of a crawl file or project directory.
 */
public interface CrawlReader {

    /**
     * Starts reading the contents of the crawl file in the background.
     */
    void start();

    /**
     * Carries on reading the crawl file.
     * {@link CrawlReader#start()} should be called first
     */
    void continueReading();

    /**
     * Cancels reading the crawl files.
     *
     * @param reason the reason why to cancel.
     */
    void cancel(CancelReason reason);

}

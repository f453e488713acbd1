package uk.co.mivotor.seospider.save;

import java.io.OutputStream;

import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlContext;

/**
 * A utility for writing the crawler results.
 */
public interface ResultsWriter
{
    /**
     * Write the given results to the provided output stream.
     * The IO itself is performed in the background.
     * @param crawl - The crawl context to save.
     * @param results - The results to save.
     * @param outputStream - The stream to write to.
     */
    void write(CrawlContext crawl, ResultsManager results, OutputStream outputStream);

    /**
     * Cancels any outstanding write operation.
     */
    void cancel();
}

package uk.co.mivotor.seospider.save;

import java.io.OutputStream;

import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.SpiderEventListener;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.utils.Cancellable;

/**
 * A wrapper for ProjectFileWriter that persists the crawl in a single thread in the background.
 */
public class SpiderResultsWriter implements ResultsWriter, Cancellable
{
    private final ProjectFileWriter writer;

    /**
     * Makes a new instance.
     * @param listener A Spider event listener.
     * @param callback A callback.
     */
    public SpiderResultsWriter(SpiderEventListener listener, WriteCallback callback)
    {
        writer = new ProjectFileWriter(AppPaths.getInstanceDataPath(), listener::onProgress, callback);
    }

    @Override
    public void write(CrawlContext crawl, ResultsManager results, OutputStream outputStream)
    {
        // Runs on the calling thread, before the background save is started.
        results.getStorageInstance().flush();
        writer.save(outputStream);
    }

    @Override
    public void cancel()
    {
        writer.cancel();
    }
}

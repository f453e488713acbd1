package uk.co.mivotor.seospider.save;

import java.io.BufferedOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.SpiderEventListener;
import seo.spider.spider.SpiderPerformanceMonitor;
import seo.spider.time.StopWatch;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Writes a crawl to an object stream on a single background thread.
 */
public class CrawlFileWriter implements ResultsWriter, Cancellable
{
    private static final Logger LOG = LogManager.getLogger(CrawlFileWriter.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("CrawlFileWriter"));
    private final SpiderEventListener spider;
    private final WriteCallback callback;
    private final Callback cancelCallback;
    private final RateLimitedMessageForwarder<Progress> progressForwarder;
    private final String saveName;
    private Future<Void> writeTask = ConcurrentUtils.constantFuture(null);
    /** This semaphore is released when the write is started and acquired before it is cancelled, so a cancel
     * waits until the write task has started. */
    private final Semaphore writeDone = new Semaphore(0);

    /**
     * A hook run before each site URL is written. It does nothing by default.
     */
    private static Runnable pauseHook = () ->
    {
        /* no-op */
    };

    public CrawlFileWriter(SpiderEventListener spider, WriteCallback callback, Callback cancelCallback,
                           String saveName)
    {
        this.spider = spider;
        this.callback = callback;
        this.cancelCallback = cancelCallback;
        progressForwarder = new RateLimitedMessageForwarder<>(spider::onProgress, 500L);
        this.saveName = saveName;
    }

    @Override
    public void write(CrawlContext crawl, ResultsManager results, OutputStream outputStream)
    {
        writeTask = executor.submit(() ->
        {
            // Exceptions are propagated back to the callback.
            try
            {
                writeDone.release();
                writeCrawl(crawl, results, outputStream);
                callback.onSuccess();
            }
            // Both InterruptedException and UserCancelledRuntimeException are treated as a cancellation.
            catch (InterruptedException | UserCancelledRuntimeException e)
            {
                // Preserve the interrupted state.
                Thread.currentThread().interrupt();
                cancelCallback.call();
                callback.onCancelled();
            }
            catch (Exception e)
            {
                callback.onError(e);
            }
            return null;
        });
        executor.shutdown();
    }

    @Override
    public void cancel()
    {
        // Wait until the write task has started before cancelling it.
        writeDone.acquireUninterruptibly();
        writeDone.release();
        writeTask.cancel(true);
    }

    /**
     * Writes the site URLs, reporting progress to the spider.
     * @param checker the checker called to see whether the write has been cancelled.
     * @param siteUrls A list of site start URLs.
     * @param objectOutputStream to write to.
     * @param spider the listener to report progress to.
     */
    @SneakyThrows
    public static void writeSiteUrls(WasCancelledChecker checker, List<UrlListItem> siteUrls,
                                     ObjectOutputStream objectOutputStream, SpiderEventListener spider)
    {
        checker.check();
        LOG.info("Writing Site Urls");
        int count = siteUrls.size();
        objectOutputStream.writeInt(count);
        int i = 0;
        for (UrlListItem url : siteUrls)
        {
            pauseHook.run();
            i++;
            spider.onProgress(new Progress((float) i / count, "Saving search URL " + i + " of " + count));
            objectOutputStream.writeObject(url);

            checker.check();
        }
    }

    /**
     * @param checker the checker to be passed in.
     * @param config The config state last seen by the spider.
     * @param objectOutputStream to write to.
     * @param spider the listener to report progress to.
     */
    @SneakyThrows
    public static void writeConfig(WasCancelledChecker checker, SpiderConfigPersistableState config,
                                   ObjectOutputStream objectOutputStream, SpiderEventListener spider)
    {
        checker.check();
        LOG.info("Writing Config");
        spider.onProgress(new Progress("Storing config"));
        objectOutputStream.writeObject(config);
    }

    /**
     * @param checker the checker to be passed in.
     * @param monitor The spider's monitor.
     * @param objectOutputStream to write to.
     * @param spider the listener to report progress to.
     */
    @SneakyThrows
    public static void writePerformance(WasCancelledChecker checker, SpiderPerformanceMonitor monitor,
                                        ObjectOutputStream objectOutputStream, SpiderEventListener spider)
    {
        checker.check();
        LOG.info("Writing Performance");
        spider.onProgress(new Progress("Writing Performance Stats"));
        objectOutputStream.writeObject(monitor);
    }

    @SneakyThrows
    private void writeCrawl(CrawlContext crawl, ResultsManager results, OutputStream outputStream)
            throws InterruptedException
    {
        checkCancelled();

        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(bufferedOutputStream))
        {
            StopWatch totalTime = new StopWatch();
            totalTime.start();
            writeVersion(objectOutputStream, spider);

            writeSiteUrls(this::checkCancelled, crawl.getCrawlRequest().getSiteUrls(), objectOutputStream, spider);
            writeConfig(this::checkCancelled, crawl.getCrawlRequest().getConfig().getState(),
                    objectOutputStream, spider);
            writePerformance(this::checkCancelled, crawl.getMonitor(), objectOutputStream, spider);
            writeSpiderState(crawl, objectOutputStream);

            writeResults(results, objectOutputStream, spider);
            writeScreenshots(results, objectOutputStream);

            objectOutputStream.flush();
            LOG.info("Crawl saved in: {}", totalTime.getResult());
        }
    }

    @SneakyThrows
    private void writeVersion(ObjectOutputStream objectOutputStream, SpiderEventListener spider)
    {
        checkCancelled();
        LOG.info(() -> "Writing Version " + BuildInfo.getVersion());
        spider.onProgress(new Progress("Writing software version"));
        objectOutputStream.writeDouble(Double.parseDouble(BuildInfo.getVersion()));
        objectOutputStream.writeUTF(BuildInfo.getVersionString());
        objectOutputStream.writeUTF(saveName);
    }

    private void writeSpiderState(CrawlContext crawl, ObjectOutputStream objectOutputStream)
    {
        checkCancelled();
        crawl.getResults().save(objectOutputStream, progressForwarder, this::checkCancelled);
    }

    @SneakyThrows
    private void writeResults(ResultsManager results, ObjectOutputStream objectOutputStream,
                              SpiderEventListener spider)
    {
        checkCancelled();
        spider.onProgress(new Progress("Writing results"));
        ResultsStorage storage = results.getCrawlResults();

        objectOutputStream.writeObject(storage.getSerializableResults());

        checkCancelled();
        storage.getMozStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getAhrefsStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getMajesticStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getPageSpeedStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getLanguageErrorStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getSitemapHreflangStorage().write(objectOutputStream);

        checkCancelled();
        storage.getGaStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getGscStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getLinkScoreStore().writeEntries(objectOutputStream, this::checkCancelled);

        checkCancelled();
        storage.getNearDuplicateStore().writeEntries(objectOutputStream, this::checkCancelled);
    }

    private void writeScreenshots(ResultsManager results, ObjectOutputStream objectOutputStream)
    {
        checkCancelled();
        results.getScreenshotStore().writeScreenshots(progressForwarder, objectOutputStream, this::checkCancelled);
    }

    @SneakyThrows
    private void checkCancelled()
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException("Task was cancelled");
        }
    }
}

/*
 * Puts every SpiderControl call on an executor, so the caller returns at once and the wrapped
 * control runs the request later on the executor's thread. Each method wraps the matching delegate
 * call in a task. Pause alone is wrapped in a PriorityRunnable with priority 1; the rest go in as
 * plain runnables. The delegate sees the calls in whatever order the executor runs them, and no
 * method reports a result or an exception back to the caller.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.utils.utils.PriorityRunnable;

public class AsyncSpiderControl implements SpiderControl {
    /**
     * Runs the delegate calls; SpiderManager.create passes its PriorityExecutor here.
     */
    private final ExecutorService executor;
    private final SpiderControl delegate;

    public AsyncSpiderControl(ExecutorService executor, SpiderControl delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override
    public void startCrawl(StartCrawlRequest crawlRequest) {
        // The lambda captures the request reference, not a copy, so changes the caller makes
        // before the task runs are seen by the delegate.
        executor.execute(() -> delegate.startCrawl(crawlRequest));
    }

    @Override
    public void startCrawlAnalysis() {
        executor.execute(delegate::startCrawlAnalysis);
    }

    @Override
    public void pauseWithPriority() {
        // The only call submitted with a priority (1); how that ranks it against the plain tasks
        // depends on the executor.
        executor.execute(new PriorityRunnable(delegate::pauseWithPriority, 1));
    }

    @Override
    public void resume() {
        executor.execute(delegate::resume);
    }

    @Override
    public void clearCrawl() {
        executor.execute(delegate::clearCrawl);
    }

    @Override
    public void respiderUrl(UrlSelectionData selectedUrl) {
        executor.execute(() -> delegate.respiderUrl(selectedUrl));
    }

    @Override
    public void removeUrl(UrlSelectionData selectedUrl) {
        executor.execute(() -> delegate.removeUrl(selectedUrl));
    }

    @Override
    public void writeStateToDisk(File targetLocation) {
        executor.execute(() -> delegate.writeStateToDisk(targetLocation));
    }

    @Override
    public void readStateFromDisk(File folder) {
        executor.execute(() -> delegate.readStateFromDisk(folder));
    }

    @Override
    public void continueReadingFromDisk() {
        executor.execute(delegate::continueReadingFromDisk);
    }

    @Override
    public void cancelDiskOperation() {
        executor.execute(delegate::cancelDiskOperation);
    }

    @Override
    public void readSerpData(SerpData data) {
        executor.execute(() -> delegate.readSerpData(data));
    }

    @Override
    public void requestApiData() {
        executor.execute(delegate::requestApiData);
    }

    @Override
    public void queueUrls(List<String> urls) {
        executor.execute(() -> delegate.queueUrls(urls));
    }

    @Override
    public void handleUrlUpdate(CrawlAnalysisTask crawlAnalysisTask, CrawlProgressListener updateTask) {
        executor.execute(() -> delegate.handleUrlUpdate(crawlAnalysisTask, updateTask));
    }

    @Override
    public void stop() {
        executor.execute(delegate::stop);
    }

    @Override
    public void loadStateFiles(File crawlStateFolder, File storageFolder) {
        executor.execute(() -> delegate.loadStateFiles(crawlStateFolder, storageFolder));
    }
}

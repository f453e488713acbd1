/*
 * Services a spider state reaches through its context. setState switches the current state. Other
 * methods give the worker and callback executors, the disk usage monitor, the event listener, the
 * results manager, the API manager, the buffered signal list and the set of active threads.
 * Several services are known to the states by two names (setState and changeState, getExecutor
 * and getMainExecutor...); the second name of each pair reaches the same service.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.disk.DiskUsageMonitor;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.utils.SystemInfo;

public interface SpiderContext {
    void changeState(SpiderState spiderState);

    default void setState(SpiderState spiderState) {
        changeState(spiderState);
    }

    ResultListener getResultListener();

    ExecutorService getWorkerExecutor();

    ExecutorService getMainExecutor();

    default ExecutorService getCallbackExecutor() {
        return getMainExecutor();
    }

    default ExecutorService getExecutor() {
        return getMainExecutor();
    }

    void stop();

    default void stopCrawl() {
        stop();
    }

    SpiderDelegate getSpiderDelegate();

    DiskUsageMonitor getDiskMonitor();

    ProgressListener getProgressListener();

    SpiderEventListener getListener();

    ResultsManager getResultsManager();

    SystemInfo getSystemInfo();

    List<BufferedUrlData> getBufferedSignals();

    ApiManager getApiManager();

    default ApiManager getApiClient() {
        return getApiManager();
    }

    Set<Thread> getActiveThreads();

    CrawlTimer getCrawlTimer();

    List<PendingResourceLoad> getPendingResourceLoads();

    void sendPerformanceUpdate();

    /**
     * The crawl's periodic tick: the current state reports performance and tops up the crawl.
     */
    default void onTick() {
        sendPerformanceUpdate();
    }
}

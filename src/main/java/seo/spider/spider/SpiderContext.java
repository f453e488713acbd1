/*
 * Services a spider state reaches through its context. setState switches the current state. Other
 * methods give the worker and callback executors, the disk usage monitor, the data store, the
 * results manager, the API manager, the buffered signal list and the set of active threads.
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
    void setState(SpiderState spiderState);

    ResultListener getSpiderEngine();

    ExecutorService getWorkerExecutor();

    ExecutorService getCallbackExecutor();

    void stopCrawl();

    SpiderDelegate getResourceLoadFilter();

    DiskUsageMonitor getStorage();

    SpiderEventListener getDataStore();

    ResultsManager getResultsManager();

    SystemInfo getSystemInfo();

    List<BufferedUrlData> getBufferedSignals();

    ApiManager getApiClient();

    Set<Thread> getActiveThreads();
}

/*
 * Wraps a MemoryListener so that each memory usage event is handed to the given executor. The
 * wrapped listener then runs on whatever thread that executor chooses, not on the caller's thread.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import seo.spider.util.memory.MemoryListener;
import seo.spider.util.memory.MemoryUsageEvent;

public class AsyncListener implements MemoryListener {
    
    private final Executor executor;
    private final MemoryListener listener;
    
    public AsyncListener(MemoryListener listener,
                         Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void onMemoryUsage(final MemoryUsageEvent event) {
        executor.execute(() -> listener.onMemoryUsage(event));
    }
    

}

/*
 * Synchronized list of deferred tasks; drain swaps in a new empty list and returns everything
 * queued so far, in order.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

class PendingTaskQueue {

    private List<PendingTask> pending = new ArrayList<>();

    public synchronized List<PendingTask> drain() {
        List<PendingTask> ret = pending;
        pending = new ArrayList<>();
        return ret;
    }

    public synchronized void add(PendingTask task) {
        pending.add(task);
    }

}

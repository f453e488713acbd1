/*
 * Immutable snapshot of completed, active and waiting counts, with totals and a completion
 * percentage derived from them.
 */
package seo.spider.spider;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderProgress {

    private final int completed;
    private final int active;
    private final int waiting;


    public SpiderProgress(int completed, int active, int waiting) {
        this.completed = completed;
        this.active = active;
        this.waiting = waiting;
    }

    public int getCompleted() {
        return completed;
    }

    public int getActive() {
        return active;
    }

    public int getWaiting() {
        return waiting;
    }

    /**
     * Everything not yet completed: active plus waiting.
     */
    public int getPending() {
        return getActive() + getWaiting();
    }

    public int getTotal() {
        return getCompleted() + getActive() + getWaiting();
    }

    public double getPercentComplete() {
        int total = getTotal();
        int completed = getCompleted();

        // Completed over total times 100; for example 3 completed, 1 active and 4 waiting give
        // 3/8, which is 37.5. When total does not exceed completed, including all zeros, the
        // result is 100, which also avoids dividing by zero.
        return total > completed ? 100.0D * ((double)completed / (double)total) : 100.0D;
    }

    public String getPercentText() {
        double percentComplete = getPercentComplete();
        return NumberFormat.TWO_DEC_PERCENTAGE.format(percentComplete);
    }

    @Override
    public String toString() {
        return "SpiderProgress [mActive=" + NumberFormat.DEV.format(active) +
                ", mCompleted=" + NumberFormat.DEV.format(completed) +
                ", mWaiting=" + NumberFormat.DEV.format(waiting) +
                ", mCompleted=" + getPercentText() +
                "%]";
    }

}

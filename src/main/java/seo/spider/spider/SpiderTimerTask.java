/*
 * Timer task that, each time it fires, passes a new SpiderTickRunnable to the spider's executor
 * instead of calling onTick on the timer thread.
 */
package seo.spider.spider;

import java.util.TimerTask;

public class SpiderTimerTask extends TimerTask {
    SpiderContext spider;

    public SpiderTimerTask(SpiderContext spider) {
        this.spider = spider;
    }

    @Override
    public void run() {
        SpiderTickRunnable runnable = new SpiderTickRunnable(spider);
        spider.getExecutor().execute(runnable);
    }
}

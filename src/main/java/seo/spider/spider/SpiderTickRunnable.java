/*
 * Runs one tick by calling onTick on the spider context it was built with.
 */
package seo.spider.spider;

public class SpiderTickRunnable implements Runnable {
    SpiderContext spider;

    public SpiderTickRunnable(SpiderContext spider) {
        this.spider = spider;
    }

    @Override
    public void run() {
        spider.onTick();
    }
}

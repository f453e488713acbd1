/*
 * Times real sleeps to check two things: pause freezes the total and a later start adds to it,
 * while a start after stop begins again from zero.
 */
package seo.spider.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StopWatchTest {

    @Test
    void pauseKeepsTheTimeAndStartResumesFromIt() throws InterruptedException {
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(60);
        watch.pause();
        long paused = watch.getResult().getTotalInMilliSeconds();
        // The bound is 50 rather than 60, leaving 10 ms of slack for timer granularity; the
        // resumed check allows the same slack.
        assertTrue(paused >= 50, "paused at " + paused);

        Thread.sleep(60);
        assertEquals(paused, watch.getResult().getTotalInMilliSeconds(), "a paused watch does not run");

        watch.start();
        Thread.sleep(60);
        long resumed = watch.stop().getTotalInMilliSeconds();
        assertTrue(resumed >= paused + 50, "resumed total " + resumed + " after " + paused);
    }

    @Test
    void startAfterStopBeginsAgainFromZero() throws InterruptedException {
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(80);
        watch.stop();

        watch.start();
        // A watch that kept the first 80 ms would already read at least 80 here.
        assertTrue(watch.getResult().getTotalInMilliSeconds() < 80);
    }
}

/*
 * Wraps a resource with a stopwatch that starts when the wrapper is built. Its elapsed time
 * therefore covers the span since the resource's request was registered.
 */
package seo.spider.spider.browser;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

final class TimedResource {
    private final MemorySpiderUrl resource;
    private final StopWatch timer = new StopWatch();

    TimedResource(MemorySpiderUrl resource) {
        this.resource = resource;
        timer.start();
    }

    public final MemorySpiderUrl getResource() {
        return resource;
    }

    final StopWatch getTimer() {
        return timer;
    }

    @Override
    public String toString() {
        return resource.getEncodedUrl();
    }
}

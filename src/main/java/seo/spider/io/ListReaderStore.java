/*
 * Implements every ReadListener callback as a no-op, for readers that require a listener when
 * nobody needs to see the events.
 */
package seo.spider.io;

/**
 * A minimal implementation of ReadListener which allows a reader to be notified of but ignore updates.
 */
public class ListReaderStore implements ReadListener {

    @Override
    public void readStarted() {

    }

    @Override
    public void readUpdate(String message) {

    }

    @Override
    public void readComplete(int numberOfLoadedUrls, String resultMessage) {

    }

    @Override
    public void readFailed(String resultMessage) {

    }

}

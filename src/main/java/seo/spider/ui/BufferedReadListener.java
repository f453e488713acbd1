/*
 * Passes reader events to a delegate on the JavaFX application thread and batches update messages.
 * Each message joins a newline-separated buffer, and the buffer goes out as one update only when
 * the throttle reports its interval has elapsed. Completion and failure first send any buffered
 * text, so the delegate gets every message before the final event. Crawl callbacks are mapped onto
 * the same read events.
 */
package seo.spider.ui;

import javafx.application.Platform;

import seo.spider.io.CrawlListener;
import seo.spider.io.ReadListener;

/**
 * Also takes the SERP file reader's events: its start, its messages and its final URL and unique
 * counts, which end the read with the unique count.
 */
public class BufferedReadListener implements ReadListener, CrawlListener {

    private ReadListener delegate;
    private RateLimiter throttle;
    /**
     * Null when nothing is waiting to be sent.
     */
    private StringBuilder pendingText;

    public BufferedReadListener(ReadListener delegate) {
        this.delegate = delegate;
        this.throttle = new RateLimiter(500);
        this.pendingText = null;
    }

    @Override
    public void readStarted() {
        Platform.runLater(() -> delegate.readStarted());
    }

    @Override
    public void readUpdate(String message) {
        if (pendingText == null) {
            pendingText = new StringBuilder();
        } else {
            pendingText.append("\n");
        }

        pendingText.append(message);

        if (throttle.isIntervalElapsed()) {
            flushPending();
        }
    }

    @Override
    public void readComplete(int urlsRead, String message) {
        flushPending();
        Platform.runLater(() -> delegate.readComplete(urlsRead, message));
    }

    @Override
    public void readFailed(String message) {
        flushPending();
        Platform.runLater(() -> delegate.readFailed(message));
    }

    @Override
    public void onStart() {
        readStarted();
    }

    @Override
    public void onMessage(String message) {
        // Null or empty messages are dropped rather than adding blank lines.
        if (message != null && !message.isEmpty()) {
            readUpdate(message);
        }
    }

    @Override
    public void onProgress(int urlCount, int uniqueCount) {
        // urlCount is ignored, so onProgress(120, 95) completes the read reporting 95.
        readComplete(uniqueCount, "");
    }

    private void flushPending() {
        if (pendingText != null) {
            StringBuilder message = pendingText;
            pendingText = null;
            Platform.runLater(() -> delegate.readUpdate(message.toString()));
        }
    }
}

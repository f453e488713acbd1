package seo.spider.ui;

import javafx.application.Platform;

import seo.spider.io.ReadListener;

public class BufferedReadListener implements ReadListener {

    private ReadListener delegate;
    private RateLimiter throttle;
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

    private void flushPending() {
        if (pendingText != null) {
            StringBuilder message = pendingText;
            pendingText = null;
            Platform.runLater(() -> delegate.readUpdate(message.toString()));
        }
    }
}

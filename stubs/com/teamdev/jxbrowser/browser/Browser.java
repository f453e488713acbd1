/*
 * Stand-in for `com.teamdev.jxbrowser.browser.Browser` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.ui.Bitmap;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** A browser of an {@link Engine}. It renders nothing: its page is always empty. */
public final class Browser {
    private final Engine engine;
    private final Observers observers = new Observers();
    private final Navigation navigation = new Navigation();
    private final BrowserSettings settings = new BrowserSettings();
    private final Audio audio = new Audio();
    private final Map<Class<?>, BrowserCallback> callbacks = new ConcurrentHashMap<>();
    private volatile int width;
    private volatile int height;
    private volatile boolean closed;

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Engine engine() {
        return engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    public BrowserSettings settings() {
        return settings;
    }

    public Audio audio() {
        return audio;
    }

    public <E extends Event> Subscription on(Class<E> eventClass, Observer<E> observer) {
        return observers.add(eventClass, observer);
    }

    public <C extends BrowserCallback> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }

    public void resize(int width, int height) {
        checkOpen();
        this.width = width;
        this.height = height;
    }

    /** @return the main frame, none as nothing is loaded */
    public Optional<Frame> mainFrame() {
        checkOpen();
        return Optional.empty();
    }

    /** @return a blank bitmap of the browser's size */
    public Bitmap bitmap() {
        checkOpen();
        return new Bitmap(width, height);
    }

    public String url() {
        return navigation.currentUrl();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            observers.fire(new BrowserClosed());
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Browser is closed");
        }
    }
}

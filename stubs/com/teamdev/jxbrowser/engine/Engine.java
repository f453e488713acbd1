/*
 * Stand-in for `com.teamdev.jxbrowser.engine.Engine` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.engine.event.EngineClosed;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.Proxy;
import com.teamdev.jxbrowser.plugin.Plugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An engine that can be created and closed. It starts no Chromium process and renders nothing:
 * its browsers load no page.
 */
public final class Engine {
    private final EngineOptions options;
    private final Observers observers = new Observers();
    private final Network network = new Network();
    private final CookieStore cookieStore = new CookieStore();
    private final Proxy proxy = new Proxy();
    private final Plugins plugins = new Plugins();
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public EngineOptions options() {
        return options;
    }

    public Browser newBrowser() {
        checkOpen();
        final Browser browser = new Browser(this);
        browsers.add(browser);
        return browser;
    }

    public Network network() {
        checkOpen();
        return network;
    }

    public CookieStore cookieStore() {
        checkOpen();
        return cookieStore;
    }

    public Proxy proxy() {
        checkOpen();
        return proxy;
    }

    public Plugins plugins() {
        checkOpen();
        return plugins;
    }

    public <E extends Event> Subscription on(Class<E> eventClass, Observer<E> observer) {
        return observers.add(eventClass, observer);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes the browsers of this engine, then reports {@link EngineClosed}. */
    public void close() {
        if (!closed) {
            closed = true;
            browsers.forEach(Browser::close);
            browsers.clear();
            observers.fire(new EngineClosed());
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Engine is closed");
        }
    }
}

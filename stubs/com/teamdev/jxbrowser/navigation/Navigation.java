/*
 * Stand-in for `com.teamdev.jxbrowser.navigation.Navigation` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;

/** Navigation of a browser. The stand-in records the url asked for and loads nothing. */
public final class Navigation {
    private final Observers observers = new Observers();
    private volatile String currentUrl = "about:blank";

    public void loadUrl(String url) {
        currentUrl = url;
    }

    public String currentUrl() {
        return currentUrl;
    }

    public <E extends Event> Subscription on(Class<E> eventClass, Observer<E> observer) {
        return observers.add(eventClass, observer);
    }
}

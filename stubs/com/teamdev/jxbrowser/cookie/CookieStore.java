/*
 * Stand-in for `com.teamdev.jxbrowser.cookie.CookieStore` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.cookie;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cookies of an engine. Nothing is loaded by the stand-in, so it fills only through {@link #set}. */
public final class CookieStore {
    private final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    public List<Cookie> cookies() {
        return new ArrayList<>(cookies);
    }

    public void set(Cookie cookie) {
        cookies.add(cookie);
    }

    /** @return the number of cookies deleted */
    public int deleteAll() {
        final int count = cookies.size();
        cookies.clear();
        return count;
    }
}

/*
 * Stand-in for `com.teamdev.jxbrowser.cookie.Cookie` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.cookie;

import com.teamdev.jxbrowser.time.Timestamp;

/** A cookie held by the engine's cookie store. */
public final class Cookie {
    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final Timestamp creationTime;
    private final Timestamp expirationTime;
    private final boolean secure;
    private final boolean httpOnly;

    public Cookie(String name, String value, String domain, String path, Timestamp creationTime,
            Timestamp expirationTime, boolean secure, boolean httpOnly) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.creationTime = creationTime;
        this.expirationTime = expirationTime;
        this.secure = secure;
        this.httpOnly = httpOnly;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    public String domain() {
        return domain;
    }

    public String path() {
        return path;
    }

    public Timestamp creationTime() {
        return creationTime;
    }

    public Timestamp expirationTime() {
        return expirationTime;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    @Override
    public String toString() {
        return "Cookie[" + name + "=" + value + "; domain=" + domain + "; path=" + path + "]";
    }
}

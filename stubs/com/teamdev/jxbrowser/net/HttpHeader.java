/*
 * Stand-in for `com.teamdev.jxbrowser.net.HttpHeader` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

import java.util.Objects;

/** One HTTP header: a name and a value. Two headers are equal when both are. */
public final class HttpHeader {
    private final String name;
    private final String value;

    private HttpHeader(String name, String value) {
        this.name = Objects.requireNonNull(name);
        this.value = Objects.requireNonNull(value);
    }

    public static HttpHeader of(String name, String value) {
        return new HttpHeader(name, value);
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpHeader)) {
            return false;
        }
        final HttpHeader other = (HttpHeader) o;
        return name.equals(other.name) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}

/*
 * Immutable value describing a proxy: whether it is on, plus its host and port; equality compares
 * all three.
 */
package seo.spider.util;

import java.util.Objects;

public class ProxySettings {

    private final boolean enabled;
    private final String host;
    private final int port;

    public ProxySettings(boolean enabled, String host, int port) {
        this.enabled = enabled;
        // A null host becomes empty and surrounding whitespace is trimmed, so getHost never
        // returns null and " h " is stored as "h".
        this.host = (host == null) ? "" : host.trim();
        this.port = port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ProxySettings)) {
            return false;
        } else {
            final ProxySettings other = (ProxySettings) obj;
            // Because hosts are normalized in the constructor, settings built with a null host and
            // with a blank host compare equal.
            return enabled == other.enabled && Objects.equals(host, other.host) && port == other.port;
        }
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "ProxySettings [mEnabled=" + enabled + ", mHost=" + host + ", mPort=" + port + "]";
    }
}

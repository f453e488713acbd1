/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.AuthenticateCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.HostPort;

/** Answers a server's or proxy's request for credentials. */
@FunctionalInterface
public interface AuthenticateCallback extends NetworkCallback {
    void on(Params params, Action action);

    /** The request for credentials. */
    final class Params {
        private final String url;
        private final HostPort hostPort;
        private final String scheme;
        private final boolean proxy;

        public Params(String url, HostPort hostPort, String scheme, boolean proxy) {
            this.url = url;
            this.hostPort = hostPort;
            this.scheme = scheme;
            this.proxy = proxy;
        }

        public String url() {
            return url;
        }

        public HostPort hostPort() {
            return hostPort;
        }

        public String scheme() {
            return scheme;
        }

        public boolean isProxy() {
            return proxy;
        }

        @Override
        public String toString() {
            return "Params[url=" + url + ", scheme=" + scheme + ", proxy=" + proxy + "]";
        }
    }

    /** The answer: credentials, or cancel. */
    final class Action {
        private String userName;
        private String password;
        private boolean cancelled;

        public void authenticate(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public String userName() {
            return userName;
        }

        public String password() {
            return password;
        }
    }
}

/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.CanSetCookieCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.cookie.Cookie;

/** Decides whether a response may set a cookie. */
@FunctionalInterface
public interface CanSetCookieCallback extends NetworkCallback {
    Response on(Params params);

    /** The request data given to the callback. */
    final class Params {
        private final String url;
        private final Cookie cookie;

        public Params(String url, Cookie cookie) {
            this.url = url;
            this.cookie = cookie;
        }

        public String url() {
            return url;
        }

        public Cookie cookie() {
            return cookie;
        }

        @Override
        public String toString() {
            return "Params[" + "url=" + url + ", " + "cookie=" + cookie + "]";
        }
    }

    /** The callback's answer; equal when of the same kind and content. */
    final class Response {
        private final String kind;
        private final Object content;

        private Response(String kind, Object content) {
            this.kind = kind;
            this.content = content;
        }

        public static Response can() {
            return new Response("can", null);
        }

        public static Response cannot() {
            return new Response("cannot", null);
        }

        public String kind() {
            return kind;
        }

        public Object content() {
            return content;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Response && ((Response) o).kind.equals(kind)
                    && java.util.Objects.equals(((Response) o).content, content);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(kind, content);
        }

        @Override
        public String toString() {
            return "Response[" + kind + (content == null ? "" : " " + content) + "]";
        }
    }
}

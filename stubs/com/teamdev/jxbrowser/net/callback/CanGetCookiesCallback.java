/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.cookie.Cookie;

import java.util.List;

/** Decides whether cookies may be sent with a request. */
@FunctionalInterface
public interface CanGetCookiesCallback extends NetworkCallback {
    Response on(Params params);

    /** The request data given to the callback. */
    final class Params {
        private final String url;
        private final List<Cookie> cookies;

        public Params(String url, List<Cookie> cookies) {
            this.url = url;
            this.cookies = cookies;
        }

        public String url() {
            return url;
        }

        public List<Cookie> cookies() {
            return cookies;
        }

        @Override
        public String toString() {
            return "Params[" + "url=" + url + ", " + "cookies=" + cookies + "]";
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

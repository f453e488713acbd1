/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;

/** Decides whether a request may start, or where it goes instead. */
@FunctionalInterface
public interface BeforeUrlRequestCallback extends NetworkCallback {
    Response on(Params params);

    /** The request data given to the callback. */
    final class Params {
        private final UrlRequest urlRequest;

        public Params(UrlRequest urlRequest) {
            this.urlRequest = urlRequest;
        }

        public UrlRequest urlRequest() {
            return urlRequest;
        }

        @Override
        public String toString() {
            return "Params[" + "urlRequest=" + urlRequest + "]";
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

        public static Response proceed() {
            return new Response("proceed", null);
        }

        public static Response cancel() {
            return new Response("cancel", null);
        }

        public static Response redirect(String newUrl) {
            return new Response("redirect", newUrl);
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

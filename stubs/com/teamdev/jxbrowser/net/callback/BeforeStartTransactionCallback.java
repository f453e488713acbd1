/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.UrlRequest;

import java.util.List;

/** Lets the request headers be replaced before the transaction starts. */
@FunctionalInterface
public interface BeforeStartTransactionCallback extends NetworkCallback {
    Response on(Params params);

    /** The request data given to the callback. */
    final class Params {
        private final UrlRequest urlRequest;
        private final List<HttpHeader> httpHeaders;

        public Params(UrlRequest urlRequest, List<HttpHeader> httpHeaders) {
            this.urlRequest = urlRequest;
            this.httpHeaders = httpHeaders;
        }

        public UrlRequest urlRequest() {
            return urlRequest;
        }

        public List<HttpHeader> httpHeaders() {
            return httpHeaders;
        }

        @Override
        public String toString() {
            return "Params[" + "urlRequest=" + urlRequest + ", " + "httpHeaders=" + httpHeaders + "]";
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

        public static Response override(List<HttpHeader> httpHeaders) {
            return new Response("override", httpHeaders);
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

/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

/** Decides whether a server certificate is accepted. */
@FunctionalInterface
public interface VerifyCertificateCallback extends NetworkCallback {
    Response on(Params params);

    /** The request data given to the callback. */
    final class Params {
        private final String host;

        public Params(String host) {
            this.host = host;
        }

        public String host() {
            return host;
        }

        @Override
        public String toString() {
            return "Params[" + "host=" + host + "]";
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

        public static Response valid() {
            return new Response("valid", null);
        }

        public static Response invalid() {
            return new Response("invalid", null);
        }

        public static Response defaultAction() {
            return new Response("defaultAction", null);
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

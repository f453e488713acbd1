/*
 * Names the standard HTTP request methods.
 */
package uk.co.mivotor.utils.urlutil;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
    GET, HEAD, POST, PUT, DELETE, OPTIONS, PATCH, TRACE, CONNECT;

    /**
     * Matches case-insensitively; null gives false.
     */
    public static boolean isGetMethod(String method) {
        return GET.name().equalsIgnoreCase(method);
    }
}

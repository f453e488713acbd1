/*
 * Stand-in for `com.teamdev.jxbrowser.net.NetError` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** Network error codes. */
public enum NetError {
    NONE,
    FAILED,
    ABORTED,
    TIMED_OUT,
    CONNECTION_REFUSED,
    CONNECTION_RESET,
    NAME_NOT_RESOLVED,
    INTERNET_DISCONNECTED,
    SSL_PROTOCOL_ERROR,
    CERT_INVALID,
    BLOCKED_BY_CLIENT,
    BLOCKED_BY_RESPONSE,
    TOO_MANY_REDIRECTS
}

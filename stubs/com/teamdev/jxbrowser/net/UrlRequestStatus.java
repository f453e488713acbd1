/*
 * Stand-in for `com.teamdev.jxbrowser.net.UrlRequestStatus` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** How a request ended. */
public enum UrlRequestStatus {
    URL_REQUEST_STATUS_SUCCESS,
    URL_REQUEST_STATUS_IO_PENDING,
    URL_REQUEST_STATUS_CANCELED,
    URL_REQUEST_STATUS_FAILED
}

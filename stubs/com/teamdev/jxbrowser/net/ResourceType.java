/*
 * Stand-in for `com.teamdev.jxbrowser.net.ResourceType` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

/** The kind of resource a request loads. */
public enum ResourceType {
    MAIN_FRAME,
    SUB_FRAME,
    STYLESHEET,
    SCRIPT,
    IMAGE,
    FONT_RESOURCE,
    SUB_RESOURCE,
    OBJECT,
    MEDIA,
    WORKER,
    SHARED_WORKER,
    PREFETCH,
    FAVICON,
    XHR,
    PING,
    SERVICE_WORKER,
    CSP_REPORT,
    PLUGIN_RESOURCE,
    NAVIGATION_PRELOAD_MAIN_FRAME,
    NAVIGATION_PRELOAD_SUB_FRAME
}

/*
 * Declares the operations a browser-engine state handler must provide for one engine instance:
 * allocating and releasing it, failing a load, reading cookies and the loaded url, and clearing
 * data. It also supplies shared logging helpers. Each handler keeps its state name and a context
 * that builds log prefixes from that name.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.Engine;

import java.util.List;
import java.util.Optional;

import seo.spider.util.DebugLog;

import uk.co.mivotor.utils.ui.Dimension;

/**
 * Base for the handlers that drive a browser engine instance for a url.
 */
abstract class AbstractRenderHandler implements EngineInstanceApi {
    final EngineInstanceContext controller;
    private final String stateName;

    AbstractRenderHandler(EngineInstanceContext controller, String stateName) {
        this.controller = controller;
        this.stateName = stateName;
    }

    abstract void allocate(String cacheDir, String userAgent, Dimension windowSize);
    abstract void deallocate();
    abstract void fail(int responseCode, String responseMessage);

    abstract List<Cookie> getCookies();

    abstract void clearData();

    abstract Optional<Engine> getEngine();
    abstract Optional<Browser> getBrowser();

    abstract String getLoadedUrl();

    /**
     * Formats the log message for this state and method and appends the given text.
     */
    final String formatLog(String methodName, String message) {
        // The context builds the prefix from the state and method names, and the message is
        // appended with no separator, so callers supply any spacing.
        String base = controller.formatLogMessage(stateName, methodName);
        return base + message;
    }

    String getStateName() {
        return stateName;
    }


    protected void logCalled(String operation, int instanceNumber) {
        log(operation + " called", instanceNumber);
    }

    protected void logReturned(String operation, int instanceNumber) {
        log(operation + " returned", instanceNumber);
    }

    /**
     * Produces lines such as "sfid: 3 allocate called" for instance 3 and operation "allocate".
     */
    private void log(String message, int instanceNumber) {
        DebugLog.logInfo("sfid: " + instanceNumber + " " + message);
    }
}

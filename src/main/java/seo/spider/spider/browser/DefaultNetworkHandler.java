/*
 * Base handler for network callbacks that a render state doesn't expect. Each callback logs a
 * warning naming the callback and the state, then returns a default answer. Authentication is
 * cancelled, url requests proceed unchanged, and no headers are returned before a transaction
 * starts. Subclasses override the callbacks their state handles.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default network callback handling: logs every callback as invalid for the state.
 */
public abstract class DefaultNetworkHandler implements RendererStateHandler {
    private static final Logger logger = LogManager.getLogger(DefaultNetworkHandler.class);

    private final String name;
    final PageRendererHost session;

    DefaultNetworkHandler(String name, PageRendererHost session) {
        this.name = name;
        this.session = session;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public boolean onAuthenticate(AuthenticateCallback.Params params, AuthenticateCallback.Action action) {
        logInvalidEvent("authenticateCallback");
        // Access to protected resources will be denied.
        action.cancel();
        return true;
    }

    @Override
    public BeforeUrlRequestCallback.Response onBeforeUrlRequest(BeforeUrlRequestCallback.Params args) {
        logInvalidEvent("beforeUrlRequestCallback");
        return BeforeUrlRequestCallback.Response.proceed();
    }

    @Override
    public List<HttpHeader> onBeforeStartTransaction(BeforeStartTransactionCallback.Params args) {
        logInvalidEvent("beforeStartTransactionCallback");
        // An empty list means no headers are supplied for the transaction.
        return Collections.emptyList();
    }

    private void logInvalidEvent(String callback) {
        // Each warning starts with the session's rewriteUrl result for the callback name, followed
        // by the callback and the state name.
        logger.warn(session.rewriteUrl(callback) + "Invalid event: " + callback + " in state " + name);
    }

    /**
     * Gives subclasses the same prefix that the warnings use.
     */
    String describe(String callback) {
        return session.rewriteUrl(callback);
    }
}

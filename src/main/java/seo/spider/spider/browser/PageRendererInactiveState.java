/*
 * The handler in force before activate and after deactivate. It cancels every URL request and
 * every authentication challenge, returns an empty header list before each transaction, and lets
 * response headers through unchanged. As a result, a page cannot load any resource while its
 * context is inactive.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PageRendererInactiveState extends DefaultNetworkHandler {

    private static final Logger logger3 = LogManager.getLogger(PageRendererInactiveState.class);

    PageRendererInactiveState(PageRendererHost parent) {
        super("PageRendererSyncInactiveState", parent);
    }

    @Override
    public boolean onAuthenticate(AuthenticateCallback.Params params, AuthenticateCallback.Action action) {
        action.cancel();
        // True reports the challenge as skipped, matching the active state's cancel path.
        return true;
    }

    @Override
    public BeforeUrlRequestCallback.Response onBeforeUrlRequest(BeforeUrlRequestCallback.Params params) {
        return BeforeUrlRequestCallback.Response.cancel();
    }

    @Override
    public List<HttpHeader> onBeforeStartTransaction(BeforeStartTransactionCallback.Params params) {
        logger3.debug(() -> String.format("%s leaving headers untouched", describe("beforeStartTransactionCallback")));
        return Collections.emptyList();
    }

    @Override
    public ReceiveHeadersCallback.Response onReceiveHeaders(ReceiveHeadersCallback.Params params) {
        return ReceiveHeadersCallback.Response.proceed();
    }
}

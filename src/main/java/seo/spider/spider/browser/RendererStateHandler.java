/*
 * The contract each renderer state fulfils. It gives a name, used in the context's log prefixes,
 * and handles the four network callbacks that PageRendererContext forwards to it. onAuthenticate
 * returns true when authentication was skipped.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;

import java.util.List;

interface RendererStateHandler {
    String getName();
    boolean onAuthenticate(AuthenticateCallback.Params params, AuthenticateCallback.Action action);
    BeforeUrlRequestCallback.Response onBeforeUrlRequest(BeforeUrlRequestCallback.Params params);
    List<HttpHeader> onBeforeStartTransaction(BeforeStartTransactionCallback.Params params);
    ReceiveHeadersCallback.Response onReceiveHeaders(ReceiveHeadersCallback.Params params);
}

/*
 * Connects one engine instance's browser events to a render router and collects every subscription
 * so all can be cancelled together. subscribe hooks the engine crash event, seven network
 * callbacks, four network events and two frame navigation events, each only when the instance
 * currently has an engine or browser. BrowserRenderer calls subscribe before loading a URL and
 * unsubscribeAll once rendering ends.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.CanGetCookiesCallback;
import com.teamdev.jxbrowser.net.callback.CanSetCookieCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.net.event.RequestCompleted;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.event.ResponseStarted;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class EventWiring {

    private static final Logger logger = LogManager.getLogger(EventWiring.class);

    private final EngineInstance engineInstance;
    private final RenderEventRouter renderHandler;
    /**
     * Holds event subscriptions and callback wrappers alike, so unsubscribeAll removes both kinds
     * in one pass.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    EventWiring(EngineInstance engineInstance, RenderEventRouter renderHandler) {
        this.engineInstance = engineInstance;
        this.renderHandler = renderHandler;
    }

    void subscribe() {
        try {
            // When getEngine or getBrowser is empty, that part is skipped silently. An
            // IllegalStateException part-way is only logged as a warning, so whatever was already
            // subscribed stays in the list and rendering goes on.
            engineInstance.getEngine().ifPresent(this::wireEngine);
            engineInstance.getEngine().map(Engine::network).ifPresent(this::wireNetwork);
            engineInstance.getBrowser().map(Browser::navigation).ifPresent(this::wireNavigation);
        } catch (IllegalStateException e) {
            logger.warn(() -> "Failed to wire up events for JavaScript rendering " + e, e);
        }
    }

    void unsubscribeAll() {
        // Each collected subscription is cancelled, and for network callbacks this removes the
        // callback from the network.
        subscriptions.forEach(Subscription::unsubscribe);
    }

    private void wireEngine(Engine engine) {
        subscribeEngineCrash(engine);
    }

    private void subscribeEngineCrash(Engine engine) {
        subscriptions.add(engine.on(EngineCrashed.class, renderHandler::onEngineCrashed));
    }

    private void wireNetwork(Network network) {
        subscribeNetworkCallbacks(network);
        subscribeNetworkEvents(network);
    }

    private void subscribeNetworkCallbacks(Network network) {
        // Network callbacks are set rather than subscribed, so the registry wraps each one in a
        // Subscription object that removes it again.
        NetworkCallbackRegistry callbacks = new NetworkCallbackRegistry(network);
        callbacks.registerCallback(BeforeUrlRequestCallback.class, renderHandler::onBeforeUrlRequest);
        callbacks.registerCallback(BeforeStartTransactionCallback.class, renderHandler::onBeforeStartTransaction);
        callbacks.registerCallback(ReceiveHeadersCallback.class, renderHandler::onReceiveHeaders);
        callbacks.registerCallback(CanGetCookiesCallback.class, renderHandler::onCanGetCookies);
        callbacks.registerCallback(CanSetCookieCallback.class, renderHandler::onCanSetCookie);
        callbacks.registerCallback(AuthenticateCallback.class, renderHandler::onAuthenticate);
        callbacks.registerCallback(VerifyCertificateCallback.class, renderHandler::onVerifyCertificate);
        // The registry's subscriptions are copied in, so the registry needs no keeping after this
        // method.
        subscriptions.addAll(callbacks.getSubscriptions());
    }

    private void subscribeNetworkEvents(Network network) {
        // Events, unlike callbacks, return their own Subscription from on, so they are added
        // directly.
        subscriptions.add(network.on(ResponseStarted.class, renderHandler::onResponseStarted));
        subscriptions.add(network.on(ResponseBytesReceived.class, renderHandler::onResponseBytesReceived));
        subscriptions.add(network.on(RequestCompleted.class, renderHandler::onRequestCompleted));
        subscriptions.add(network.on(RedirectResponseCodeReceived.class, renderHandler::onRedirectResponseCodeReceived));
    }

    private void wireNavigation(Navigation navigation) {
        subscribeNavigationEvents(navigation);
    }

    private void subscribeNavigationEvents(Navigation navigation) {
        subscriptions.add(navigation.on(FrameLoadFinished.class, renderHandler::onFrameLoadFinished));
        subscriptions.add(navigation.on(FrameLoadFailed.class, renderHandler::onFrameLoadFailed));
    }
}

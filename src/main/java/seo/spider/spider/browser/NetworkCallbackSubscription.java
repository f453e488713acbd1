/*
 * Lets a set network callback act as a Subscription, where unsubscribing removes the callback of
 * that type from the network.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.callback.NetworkCallback;

class NetworkCallbackSubscription<C extends NetworkCallback> implements Subscription {

    private final Class<C> callbackType;
    private final Network network;
    private boolean active = true;

    NetworkCallbackSubscription(Class<C> callbackType, Network network) {
        this.callbackType = callbackType;
        this.network = network;
    }

    public boolean isUnsubscribed() {
        return !active;
    }

    @Override
    public void unsubscribe() {
        // One unsubscribe is expected. With assertions enabled, a second call throws
        // AssertionError.
        assert active;
        active = false;
        network.remove(callbackType);
    }
}

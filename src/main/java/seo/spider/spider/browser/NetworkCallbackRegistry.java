/*
 * Sets network callbacks and records a matching Subscription for each, so callers can remove them
 * the same way as ordinary event subscriptions.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.callback.NetworkCallback;

import java.util.HashSet;
import java.util.Set;

class NetworkCallbackRegistry {

    private final Network network;

    /**
     * Wrappers do not override equality, so registering one type twice yields two entries that
     * each remove it.
     */
    private final Set<Subscription> subscriptions = new HashSet<>();

    NetworkCallbackRegistry(Network network) {
        this.network = network;
    }

    <C extends NetworkCallback> void registerCallback(Class<C> callbackType, C callback) {
        network.set(callbackType, callback);
        subscriptions.add(new NetworkCallbackSubscription<>(callbackType, network));
    }

    Set<Subscription> getSubscriptions() {
        return subscriptions;
    }
}

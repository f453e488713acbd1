/*
 * Stand-in for `com.teamdev.jxbrowser.net.Network` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.callback.NetworkCallback;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** The network layer of an engine: its callbacks and events. */
public final class Network {
    private final Observers observers = new Observers();
    private final Map<Class<?>, NetworkCallback> callbacks = new ConcurrentHashMap<>();

    public <C extends NetworkCallback> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }

    public <C extends NetworkCallback> Optional<C> callback(Class<C> callbackClass) {
        return Optional.ofNullable(callbackClass.cast(callbacks.get(callbackClass)));
    }

    public <C extends NetworkCallback> void remove(Class<C> callbackClass) {
        callbacks.remove(callbackClass);
    }

    public <E extends Event> Subscription on(Class<E> eventClass, Observer<E> observer) {
        return observers.add(eventClass, observer);
    }
}

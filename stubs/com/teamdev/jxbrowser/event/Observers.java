/*
 * Stand-in for `com.teamdev.jxbrowser.event.Observers` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the observers of an event source, per event class, and hands events to them. */
public final class Observers {
    private final Map<Class<?>, List<Observer<?>>> observers = new ConcurrentHashMap<>();

    public <E extends Event> Subscription add(Class<E> eventClass, Observer<E> observer) {
        final List<Observer<?>> list = observers.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <E extends Event> void fire(E event) {
        observers.getOrDefault(event.getClass(), List.of())
                .forEach(o -> ((Observer<E>) o).on(event));
    }
}

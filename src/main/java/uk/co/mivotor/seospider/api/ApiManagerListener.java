/*
 * Forwards one source's start and stop events to every SettingListener registered on the owning
 * ApiManager. The named flag always fires; the general flag fires on every start, but on stop only
 * when no source is still enabled.
 */
package uk.co.mivotor.seospider.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.spider.SettingListener;

/**
 * Forwards a source's start and stop events to the manager's listeners.
 */
class ApiManagerListener implements ApiServiceLifecycle {
    final ApiManager owner;
    private final String sourceName;

    public ApiManagerListener(ApiManager owner, String name) {
        this.owner = owner;
        this.sourceName = name;
    }

    @Override
    public void start() {
        // Working on a copy lets a listener add or remove listeners during notification without
        // breaking the loop. The named event precedes the general one.
        Collection<SettingListener> localListeners = snapshotListeners();
        localListeners.forEach(l -> l.onNamedFlag(sourceName, true));
        localListeners.forEach(l -> l.onFlag(true));
    }

    @Override
    public void stop() {
        Collection<SettingListener> localListeners = snapshotListeners();
        localListeners.forEach(l -> l.onNamedFlag(sourceName, false));

        // True only when no source in managers is enabled. Otherwise the general off flag is not
        // sent.
        final boolean allFinished = owner.managers.stream()
                .filter(ApiSource::isEnabled) // ignore all inactive sources
                .count() == 0;
        if (allFinished) {
            localListeners.forEach(l -> l.onFlag(false));
        }
    }

    private Collection<SettingListener> snapshotListeners() {
        return Collections.unmodifiableList(new ArrayList<>(owner.listeners));
    }
}

/*
 * Per-render bookkeeping of requests. Encoded urls go on a loading list when a request starts and
 * move, as resources, to a loaded list when they finish. Both are plain ArrayLists with no
 * locking, and getLoadedResources hands out the live list rather than a copy.
 */
package seo.spider.spider.browser;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Tracks the resources that are loading and those that have been loaded during a render.
 */
final class RendererResources {
    private static final Logger logger = LogManager.getLogger(RendererResources.class);

    /**
     * Duplicates are allowed; each finishLoading call removes one matching entry.
     */
    private final List<String> loadingUrls = new ArrayList<>();
    private final List<MemorySpiderUrl> loadedResources = new ArrayList<>();

    private final RenderContext owner;

    RendererResources(RenderContext owner) {
        this.owner = owner;
    }

    public final List<MemorySpiderUrl> getLoadedResources() {
        return loadedResources;
    }

    public final void startLoading(MemorySpiderUrl resource) {
        loadingUrls.add(resource.getEncodedUrl());
    }

    public final void finishLoading(MemorySpiderUrl resource) {
        logger.trace(() -> String.format("loaded resource=%s currently loading resources %s", resource.getEncodedUrl(), loadingUrls));

        // A url that finishes without a matching start is logged as an error but is still added to
        // the loaded list.
        if (!loadingUrls.remove(resource.getEncodedUrl())) {
            logger.error(() -> String.format("%sFailed to remove %s from: %s", owner.prefix("loaded"), resource.getEncodedUrl(), loadingUrls));
        }

        loadedResources.add(resource);
    }

    final void removeLoaded(String url) {
        for (MemorySpiderUrl resource : loadedResources) {
            if (resource.getEncodedUrl().equals(url)) {
                // Only the first matching resource is removed. Breaking at once also stops the
                // loop from iterating a list it has just changed, which would throw
                // ConcurrentModificationException.
                loadedResources.remove(resource);
                break;
            }
        }
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("RendererResources", this)
                .append("mLoading", loadingUrls)
                .append("mLoaded", loadedResources)
                .toString();
    }
}

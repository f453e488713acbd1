/*
 * The hreflang links read from one XML sitemap: the sitemap's address (its name) and, for each
 * page the sitemap lists (the key), the hreflang alternates given for it, in reading order.
 */
package uk.co.mivotor.seospider.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkGroups {

    private String name;
    private final Map<String, List<HreflangSitemapLink>> linksByKey = new LinkedHashMap<>();

    public LinkGroups() {
        this("");
    }

    public LinkGroups(String name) {
        this.name = name;
    }

    public synchronized String getName() {
        return name;
    }

    /**
     * Names the group after the sitemap the links came from.
     */
    public synchronized void addSitemap(String sitemapUrl) {
        this.name = sitemapUrl;
    }

    public synchronized void addLinks(String key, Collection<? extends HreflangSitemapLink> links) {
        linksByKey.computeIfAbsent(key, k -> new ArrayList<>()).addAll(links);
    }

    public void addEntries(String key, Collection<? extends HreflangSitemapLink> links) {
        addLinks(key, links);
    }

    public synchronized Map<String, List<HreflangSitemapLink>> getLinksByKey() {
        return linksByKey;
    }

    public synchronized List<HreflangSitemapLink> getAllLinks() {
        List<HreflangSitemapLink> all = new ArrayList<>();
        linksByKey.values().forEach(all::addAll);
        return all;
    }

    public synchronized boolean isEmpty() {
        return linksByKey.isEmpty();
    }

    public synchronized void clear() {
        linksByKey.clear();
    }

    @Override
    public synchronized String toString() {
        return "LinkGroups [mName=" + name + ", mLinksByKey=" + linksByKey + "]";
    }
}

/*
 * Pairs a list of resources with a byte array and lists their encoded urls on demand.
 */
package seo.spider.spider.browser;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public final class ResourceData {
    /**
     * Holds an empty list and null data, so getData on EMPTY returns null rather than an empty
     * array.
     */
    public static final ResourceData EMPTY = new ResourceData();

    private final List<MemorySpiderUrl> resources;
    private final byte[] data;

    private ResourceData() {
        this(Collections.emptyList(), null);
    }

    ResourceData(List<MemorySpiderUrl> resources, byte[] data) {
        this.resources = resources;
        this.data = data;
    }

    public final List<MemorySpiderUrl> getResources() {
        return resources;
    }

    /**
     * Builds a new list on each call, in the same order as the resources.
     */
    public final List<String> getResourceUrls() {
        return resources.stream().map(MemorySpiderUrl::getEncodedUrl).collect(Collectors.toList());
    }

    public final byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // The byte data is left out of the string form.
        return new SfToStringBuilder("ResourceData", this)
                .append("mLoadedResources", resources)
                .toString();
    }
}

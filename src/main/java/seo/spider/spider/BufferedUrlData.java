/*
 * Holds a crawled URL record together with a list of resource strings so both travel as one unit;
 * it stores and returns the same references it was given.
 */
package seo.spider.spider;

import java.util.List;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

class BufferedUrlData
{
    private final MemorySpiderUrl mMemorySpiderUrl;
    private final List<String> mResources;

    BufferedUrlData(final MemorySpiderUrl memorySpiderUrl, final List<String> resources)
    {
        super();
        this.mMemorySpiderUrl = memorySpiderUrl;
        this.mResources = resources;
    }

    MemorySpiderUrl getSpiderUrl()
    {
        return mMemorySpiderUrl;
    }

    List<String> getResources()
    {
        return mResources;
    }

    @Override
    public String toString()
    {
        // Prints only the record's encoded URL, so mMemorySpiderUrl must be non-null whenever this
        // is called.
        return "BufferedUrlData [mMemorySpiderUrl=" + mMemorySpiderUrl.getEncodedUrl() + ", mResources=" + mResources + "]";
    }
}

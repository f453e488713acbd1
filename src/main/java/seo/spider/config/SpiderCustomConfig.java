/*
 * Read-only holder of the legacy include/exclude filter list. SpiderConfigPersistableState reads
 * it through hasFilters, getFilterCount and getFilter, converting each filter into a custom search
 * when older saved state loads.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.List;

/**
 * Encapsulates the data for the custom filters to include / exclude URLs
 */
public class SpiderCustomConfig implements Serializable
{
    /**
     * Serial version for (de)-serialisation
     */
    private static final long serialVersionUID = 1;

    /**
     * The custom filters to include / exclude pages
     */
    private List<SpiderCustomFilter> mFilters;

    /**
     * @return true if there are custom filter definitions
     */
    public boolean hasFilters()
    {
        // The list is never assigned in this class, so it holds only what deserialisation
        // supplied.
        return !mFilters.isEmpty();
    }

    /**
     * @return the number of filters
     */
    public int getFilterCount()
    {
        return mFilters.size();
    }

    /**
     * @param filterIndex - the index of filter to return
     * @return the filter definition at the filterIndex
     */
    public SpiderCustomFilter getFilter(int filterIndex)
    {
        return mFilters.get(filterIndex);
    }
}

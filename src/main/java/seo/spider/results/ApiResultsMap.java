/*
 * Wraps a DomainMetricsMap of ApiMetrics and gives read access to it by string key. Entries and
 * keys come straight from the wrapped map. A lookup for a key that is absent returns null.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import uk.co.mivotor.seospider.api.ApiMetrics;

/**
 * Holds the results of API lookups.
 *
 */
public class ApiResultsMap implements Serializable
    {
    private static final long                            serialVersionUID = 1L;

    /**
     * Created in the constructor and never reassigned, so every getter reads the same underlying
     * map.
     */
    private DomainMetricsMap<uk.co.mivotor.seospider.api.ApiMetrics> mMap;

    public ApiResultsMap()
        {
        mMap = new DomainMetricsMap<uk.co.mivotor.seospider.api.ApiMetrics>();
        }


    /**
     * Returns the wrapped map's entry set as is, so it is a live view and not a snapshot.
     */
    public Set<Map.Entry<String, uk.co.mivotor.seospider.api.ApiMetrics>> getEntries()
        {
        return mMap.getEntries();
        }


    public Set<String> getKeys()
        {
        return mMap.getKeys();
        }


    /**
     * Returns null when no metrics are stored under the key.
     */
    public uk.co.mivotor.seospider.api.ApiMetrics getMetrics(String key)
        {
        return mMap.get(key);
        }

    @Override
    public String toString()
        {
        return "ApiResultsMap [mMap=" + mMap + "]";
        }

    }

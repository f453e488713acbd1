/*
 * Keeps values keyed by string in a ConcurrentHashMap and exposes read-only-style access to it.
 * The key and entry sets it returns are live views backed by the map.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple generic wrapper around a ConcurrentHashMap of results keyed by domain.
 *
 * @param <T> The value type that is being stored, for example ApiMetrics
 */
public class DomainMetricsMap<T> implements Serializable
    {
    private static final long      serialVersionUID = 1L;
    /**
     * ConcurrentHashMap rejects null keys and values, so get(null) throws rather than returning
     * null.
     */
    private final ConcurrentHashMap<String, T> mMap = new ConcurrentHashMap<String, T>();

    public Set<Map.Entry<String, T>> getEntries()
        {
        // A live view: removing entries through it removes them from the map.
        return mMap.entrySet();
        }


    public Set<String> getKeys()
        {
        return mMap.keySet();
        }


    public T get(String key)
        {
        // Returns null when the key is absent.
        return mMap.get(key);
        }

    @Override
    public String toString()
        {
        return "DomainMetricsMap [mMap=" + mMap + "]";
        }
    }

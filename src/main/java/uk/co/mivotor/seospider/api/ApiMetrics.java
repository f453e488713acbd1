/*
 * A serializable map from metric name to value, read through live entry and key views of the
 * backing map or through get. Nothing in this class adds entries.
 */
package uk.co.mivotor.seospider.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApiMetrics implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * get returns null for an absent key.
     */
    private HashMap<String, Object> mMap = new HashMap<>();

    public Set<Map.Entry<String, Object>> entries() {
        return mMap.entrySet();
    }

    public Set<String> keys() {
        return mMap.keySet();
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    @Override
    public String toString() {
        return "ApiMetrics [mMap=" + mMap + "]";
    }
}

/*
 * Operations of a multimap: read the values of a key, add a value, drop one value, drop a whole
 * key, or empty everything.
 */
package seo.spider.util;

import java.util.Set;

public interface MultiMapApi<K, V> {

    Set<V> get(K key);

    void put(K key, V data);

    void clear();

    void remove(K key, V value);

    Set<V> removeAll(K key);
}

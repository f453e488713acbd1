/*
 * Storage factory giving a TreeMap of keys and a TreeSet for each key, both in natural order, so
 * keys and values must be mutually Comparable.
 */
package seo.spider.util;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class MultiMap$TreeStorageFactory<K, V> implements MultiMap$StorageFactory<K, V> {
    private static final long serialVersionUID = 1L;

    @Override
    public Map<K, Set<V>> createMap() {
        return new TreeMap<>();
    }

    @Override
    public Set<V> createSet() {
        return new TreeSet<>();
    }
}

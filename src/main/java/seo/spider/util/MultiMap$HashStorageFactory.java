/*
 * Storage factory for the unordered multimap: a HashMap of keys, each holding a HashSet of values,
 * so keys and values need consistent equals and hashCode.
 */
package seo.spider.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MultiMap$HashStorageFactory<K, V> implements MultiMap$StorageFactory<K, V> {
    private static final long serialVersionUID = 1L;

    @Override
    public Map<K, Set<V>> createMap() {
        return new HashMap<>();
    }

    @Override
    public Set<V> createSet() {
        return new HashSet<>();
    }
}

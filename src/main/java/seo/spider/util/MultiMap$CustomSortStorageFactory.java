/*
 * Storage factory that orders keys with a caller-supplied comparator in a TreeMap, while each
 * key's values go into an unordered HashSet.
 */
package seo.spider.util;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class MultiMap$CustomSortStorageFactory<K, V> implements MultiMap$StorageFactory<K, V> {
    private static final long serialVersionUID = 1L;

    /**
     * Held so that every createMap call builds a TreeMap with the same key ordering.
     */
    private final Comparator<K> mComparator;

    public MultiMap$CustomSortStorageFactory(Comparator<K> keyComparator) {
        mComparator = keyComparator;
    }

    @Override
    public Map<K, Set<V>> createMap() {
        return new TreeMap<>(mComparator);
    }

    @Override
    public Set<V> createSet() {
        return new HashSet<>();
    }
}

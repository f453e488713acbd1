/*
 * Stores several distinct values per key as a map from each key to a Set, with a storage factory
 * choosing the map and set types: hash-based, naturally sorted trees, or a caller-supplied key
 * comparator with hash sets. The static factory methods pick the factory. The constructor asks it
 * for the outer map once, and put asks it for a new set the first time a key is seen. Reads return
 * the live inner sets and map views, so changes made through them show up in the multimap.
 */
package seo.spider.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds data in the form of Key -> Set of Values.
 * 
 * @param <K>
 *            the type of keys in this map
 * @param <V>
 *            the type of values in this map
 */
public class MultiMap<K, V> implements Serializable, MultiMapApi<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * Never replaced after construction; inner sets stay in this map even after their last value
     * is removed.
     */
    private final Map<K, Set<V>> mMultiMap;

    /**
     * Kept so that put can create each key's set with the kind of set the chosen factory makes;
     * being serializable, it is serialized along with the map.
     */
    private MultiMap$StorageFactory<K, V> mStorageFactory;

    private MultiMap() {
        this(new MultiMap$HashStorageFactory<>());
    }

    private MultiMap(MultiMap$StorageFactory<K, V> storageFactory) {
        mMultiMap = storageFactory.createMap();
        mStorageFactory = storageFactory;
    }

    /**
     *
     * @param keyComparator maintain entries in custom sorted order
     * @param <K> the type of keys in this map
     * @param <V> the type of values in this map
     * @return Ordered and sorted multi map.
     */
    public static <K, V> MultiMap<K, V> newSortedMultiMap(Comparator<K> keyComparator) {
        // Keys follow the comparator, but values sit in unordered hash sets; the comparator must
        // itself be serializable for the multimap to serialize.
        return new MultiMap<>(new MultiMap$CustomSortStorageFactory<>(keyComparator));
    }

    /**
     * For Red/Black or balanced tree implementation
     *
     * @param <K> the type of keys in this map
     * @param <V> the type of values in this map
     * @return Ordered and sorted multi map.
     */
    public static <K, V> MultiMap<K, V> newTreeMultiMap() {
        // Both keys and values use natural ordering, so each must be Comparable or put throws
        // ClassCastException; null keys are rejected.
        return new MultiMap<>(new MultiMap$TreeStorageFactory<>());
    }

    /**
	 *
	 * @return An unordered and unsorted multi map.
	 */
    public static <K, V> MultiMap<K, V> newHashMultiMap() {
        return new MultiMap<>(new MultiMap$HashStorageFactory<>());
    }

    public Set<V> get(K key) {
        // Returns the stored set itself, not a copy, or null for a key never put.
        return mMultiMap.get(key);
    }

    @Override
    public void put(K key, V data) {
        Set<V> dataSet = mMultiMap.get(key);
        if (dataSet == null) {
            dataSet = mStorageFactory.createSet();
            // The set is created on first use: put("a", 1) makes an empty set for "a" and adds 1,
            // and a second put("a", 1) leaves that set at size one.
            mMultiMap.put(key, dataSet);
        }
        dataSet.add(data);
    }

    @Override
    public void clear() {
        mMultiMap.clear();
    }

    @Override
    public void remove(K key, V value) {
        Set<V> values = mMultiMap.get(key);
        if (values != null) {
            // The key stays in place even when its set becomes empty, so get then returns an empty
            // set rather than null.
            values.remove(value);
        }
    }

    @Override
    public Set<V> removeAll(K key) {
        // Drops the key and returns its whole set, or null if the key was absent.
        return mMultiMap.remove(key);
    }

    /**
     * @return the value sets held in the MultiMap, one per key
     */
    public Collection<Set<V>> values() {
        return mMultiMap.values();
    }

    /**
     * @return entry set forwarding method from underlying map
     */
    public Set<Map.Entry<K, Set<V>>> entrySet() { return mMultiMap.entrySet(); }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof MultiMap)) {
            return false;
        } else {
            final MultiMap<?, ?> other = (MultiMap<?, ?>) obj;
            // Equality depends only on the stored keys and value sets, so a hash multimap and a
            // tree multimap with the same entries compare equal.
            return Objects.equals(mMultiMap, other.mMultiMap);
        }
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "MultiMap [mMultiMap=" + mMultiMap + "]";
    }
}

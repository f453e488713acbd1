/*
 * Supplies the outer map and the per-key sets; it extends Serializable so a multimap holding one
 * can be serialized.
 */
package seo.spider.util;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

interface MultiMap$StorageFactory<K, V> extends Serializable {
    Map<K, Set<V>> createMap();

    Set<V> createSet();
}

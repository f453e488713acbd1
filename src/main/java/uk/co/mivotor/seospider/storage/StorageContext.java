/*
 * Normalises strings, lists and maps for storage, and has a `clear` hook. List and map methods
 * take a factory for building a new container. Implementations may return the input itself, as
 * `IdentityStringNormalizer` does, so callers must use the returned value.
 */
package uk.co.mivotor.seospider.storage;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public interface StorageContext {

    String normalize(String s);

    <T extends List<String>> T normalizeList(T list, Supplier<T> factory);

    <K, V, T extends Map<K, V>> T normalizeMap(
        T map,
        Function<K, K> keyTransform,
        Function<V, V> valueTransform,
        Supplier<T> factory
    );

    void clear();

}

/*
 * `StorageContext` that changes nothing. `normalize`, `normalizeList` and `normalizeMap` return
 * their inputs as they are, and never call the factories or transforms.
 */
package uk.co.mivotor.seospider.storage;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class IdentityStringNormalizer implements StorageContext {

    @Override
    public String normalize(String s) {
        return s;
    }

    @Override
    public <T extends List<String>> T normalizeList(T list, Supplier<T> factory) {
        // Returns the same list instance, so callers that mutate the result also mutate their
        // input.
        return list;
    }

    @Override
    public <K, V, T extends Map<K, V>> T normalizeMap(
        T map,
        Function<K, K> keyTransform,
        Function<V, V> valueTransform,
        Supplier<T> factory
    ) {
        return map;
    }

    @Override
    public void clear() {
    }

}

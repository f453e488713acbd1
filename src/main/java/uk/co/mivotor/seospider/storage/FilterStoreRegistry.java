/*
 * Builds one `CrawlDiffStore` for every `FilterKeyType` up front, in an `EnumMap`, so each type
 * has a store from construction onward.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class FilterStoreRegistry {

    private final Map<FilterKeyType, CrawlDiffStore> registries;

    public FilterStoreRegistry(Function<FilterKeyType, CrawlDiffStore> storeFactory) {
        registries = new EnumMap<>(FilterKeyType.class);
        // Eager creation means the factory runs once per enum constant. Adding a constant adds a
        // store automatically.
        Arrays.stream(FilterKeyType.values()).forEach(type -> registries.put(type, storeFactory.apply(type)));
    }

    public CrawlDiffStore getRegistry(FilterKeyType type) {
        return registries.get(type);
    }

    public void clear(FilterKeyType type) {
        // Clearing a type calls `reset` on its store, not `clear`.
        registries.get(type).reset();
    }

}

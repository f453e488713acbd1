package uk.co.mivotor.seospider.storage.memory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Implementation of a string pool.
 * <p>
 *     Use whenever a read-only string is going to be stored for a long period of time.
 * </p>
 * <p>
 *     Also use the pool methods for string collections or maps, including map keys.
 * </p>
 */
public class StringPool implements StorageContext
{
    private ConcurrentMap<String, String> mPool;
    private StringPoolStats mStats;

    public StringPool()
    {
        mPool = new ConcurrentHashMap<>(1000);
        mStats = new StringPoolStats();
    }

    @Override
    public String normalize(String str)
    {
        if (str == null)
        {
            return null;
        }

        String pooled = mPool.putIfAbsent(str, str);

        mStats.record(pooled, str);

        // if pooled is the previous mapping, return it
        return (pooled == null) ? str : pooled;
    }

    @Override
    public <T extends List<String>> T normalizeList(T list,
                                        Supplier<T> listFn)
    {
        if (list == null)
        {
            return null;
        }

        // keep insertion order
        return list.stream().map((str) -> normalize(str))
                   .collect(Collectors.toCollection(listFn));
    }

    @Override
    public <K, V, T extends Map<K, V>> T normalizeMap(
            T map,
            Function<K, K> keyFn,
            Function<V, V> valueFn,
            Supplier<T> mapFactory
    )
    {
        if (map == null)
        {
            return null;
        }
        return map.entrySet().stream()
                .collect(Collectors.toMap((en -> keyFn.apply(en.getKey())),
                        (en -> valueFn.apply(en.getValue())),
                        (v1, v2) -> v1,
                        mapFactory));
    }

    @Override
    public void clear()
    {
        mPool.clear();
    }

    @Override
    public String toString()
    {
        return "StringPool [size=" + NumberFormat.DEV.format(mPool.size()) + ", mStats=" + mStats + "]";
    }
}

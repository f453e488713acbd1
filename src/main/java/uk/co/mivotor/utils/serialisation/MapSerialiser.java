package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Writes a map as its size (-1 for null) followed by its keys and values, and reads it back.
 */
public final class MapSerialiser {

    private MapSerialiser() {
    }

    public static <K, V> void serialise(Map<K, V> map, ObjectOutputStream out, ObjectSerialiser<? super K> keySerialiser,
            ObjectSerialiser<? super V> valueSerialiser) throws IOException {
        if (map == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            keySerialiser.serialise(entry.getKey(), out);
            valueSerialiser.serialise(entry.getValue(), out);
        }
    }

    public static <K, V> Map<K, V> unserialise(ObjectInputStream in, ObjectUnserialiser<? extends K> keyUnserialiser,
            ObjectUnserialiser<? extends V> valueUnserialiser) throws IOException {
        return unserialise(in, HashMap::new, keyUnserialiser, valueUnserialiser);
    }

    /** The map written by {@link #serialise}, made by the factory from the size; null when null was written. */
    public static <K, V, M extends Map<K, V>> M unserialise(ObjectInputStream in, IntFunction<M> mapFactory,
            ObjectUnserialiser<? extends K> keyUnserialiser, ObjectUnserialiser<? extends V> valueUnserialiser) throws IOException {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        M map = mapFactory.apply(size);
        for (int i = 0; i < size; i++) {
            K key = keyUnserialiser.unserialise(in);
            map.put(key, valueUnserialiser.unserialise(in));
        }
        return map;
    }
}

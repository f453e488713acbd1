package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list as its size (-1 for null) followed by its elements, and reads it back.
 */
public final class ListSerialiser {

    private ListSerialiser() {
    }

    public static <T> void serialise(List<T> list, ObjectOutputStream out, ObjectSerialiser<? super T> serialiser) throws IOException {
        if (list == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(list.size());
        for (T element : list) {
            serialiser.serialise(element, out);
        }
    }

    /** The list written by {@link #serialise}, null when null was written. */
    public static <T> List<T> unserialise(ObjectInputStream in, ObjectUnserialiser<? extends T> unserialiser) throws IOException {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        List<T> list = new ArrayList<>(Math.min(size, 1 << 16));
        for (int i = 0; i < size; i++) {
            list.add(unserialiser.unserialise(in));
        }
        return list;
    }
}

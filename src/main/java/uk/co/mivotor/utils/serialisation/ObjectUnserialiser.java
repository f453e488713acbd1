package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads one value, written by the matching {@link ObjectSerialiser}, from an object stream.
 */
@FunctionalInterface
public interface ObjectUnserialiser<T> {

    T unserialise(ObjectInputStream in) throws IOException;
}

package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes one value to an object stream.
 */
@FunctionalInterface
public interface ObjectSerialiser<T> {

    void serialise(T value, ObjectOutputStream out) throws IOException;
}

package uk.co.mivotor.utils.serialisation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * An object stream written to memory, and the reverse: an object stream read from bytes. Memory
 * streams fail only on a broken stream header, which is reported unchecked.
 */
public class ObjectStreamHelper {

    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
    private final ObjectOutputStream mOut;

    public ObjectStreamHelper() {
        try {
            mOut = new ObjectOutputStream(mBytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ObjectOutputStream getObjectOutputStream() {
        return mOut;
    }

    /** Everything written so far. */
    public byte[] objectOutputStreamToBytes() {
        try {
            mOut.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mBytes.toByteArray();
    }

    public static ObjectInputStream toObjectInputStream(byte[] bytes) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package uk.co.mivotor.utils.serialisation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An object stream written to memory, and the reverse: an object stream read from bytes.
 */
public class ObjectStreamHelper {

    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
    private final ObjectOutputStream mOut;

    public ObjectStreamHelper() throws IOException {
        mOut = new ObjectOutputStream(mBytes);
    }

    public ObjectOutputStream getObjectOutputStream() {
        return mOut;
    }

    /** Everything written so far. */
    public byte[] objectOutputStreamToBytes() throws IOException {
        mOut.flush();
        return mBytes.toByteArray();
    }

    public static ObjectInputStream toObjectInputStream(byte[] bytes) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(bytes));
    }
}

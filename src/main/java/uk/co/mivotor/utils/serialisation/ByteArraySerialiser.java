package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes a byte array as its length (-1 for null) followed by its bytes, and reads it back.
 */
public final class ByteArraySerialiser {

    private ByteArraySerialiser() {
    }

    public static void serialise(byte[] bytes, ObjectOutputStream out) throws IOException {
        if (bytes == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public static byte[] unserialise(ObjectInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }
}

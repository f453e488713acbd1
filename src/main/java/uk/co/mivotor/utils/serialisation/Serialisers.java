/*
 * Supplies shared, stateless writer and reader pairs for strings, big strings, ints and any
 * object, to pass to the list and map serialisers. Each reader understands only what its own
 * writer produced, so both ends of a stream must use the same pair.
 */
package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.nio.charset.StandardCharsets;

/**
 * Serialisers for common value types. Strings may be null; "big" strings may be longer than
 * the 64 KB that writeUTF allows.
 */
public final class Serialisers {

    /**
     * A presence flag comes first so that null round-trips, since writeUTF cannot write null.
     */
    private static final ObjectSerialiser<String> STRING = (value, out) -> {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    };
    /**
     * Reads the flag, then reads the text only when the flag is true.
     */
    private static final ObjectUnserialiser<String> STRING_READER = in -> in.readBoolean() ? in.readUTF() : null;

    /**
     * The UTF-8 bytes go through ByteArraySerialiser, so the length is a full int rather than
     * writeUTF's limit, and null is written as length -1.
     */
    private static final ObjectSerialiser<String> BIG_STRING = (value, out) ->
            ByteArraySerialiser.serialise(value == null ? null : value.getBytes(StandardCharsets.UTF_8), out);
    private static final ObjectUnserialiser<String> BIG_STRING_READER = in -> {
        byte[] bytes = ByteArraySerialiser.unserialise(in);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    };

    /**
     * The value is unboxed, so it must not be null: a null Integer throws NullPointerException
     * here.
     */
    private static final ObjectSerialiser<Integer> INT = (value, out) -> out.writeInt(value);
    private static final ObjectUnserialiser<Integer> INT_READER = in -> in.readInt();

    private static final ObjectSerialiser<Object> OBJECT = (value, out) -> out.writeObject(value);

    private Serialisers() {
    }

    public static ObjectSerialiser<String> getStringSerialiser() {
        return STRING;
    }

    public static ObjectUnserialiser<String> getStringUnserialiser() {
        return STRING_READER;
    }

    public static ObjectSerialiser<String> getBigStringSerialiser() {
        return BIG_STRING;
    }

    public static ObjectUnserialiser<String> getBigStringUnserialiser() {
        return BIG_STRING_READER;
    }

    public static ObjectSerialiser<Integer> getIntSerialiser() {
        return INT;
    }

    public static ObjectUnserialiser<Integer> getIntUnserialiser() {
        return INT_READER;
    }

    /**
     * One shared lambda serves every T; writeObject takes any Object, so the unchecked cast cannot
     * fail when writing.
     */
    public static <T> ObjectSerialiser<T> getObjectSerialiser() {
        @SuppressWarnings("unchecked")
        ObjectSerialiser<T> serialiser = (ObjectSerialiser<T>) OBJECT;
        return serialiser;
    }

    /** Reads a value written by writeObject; a class that is not known is an IOException. */
    public static <T> ObjectUnserialiser<T> getObjectUnserialiser() {
        return in -> {
            try {
                @SuppressWarnings("unchecked")
                T value = (T) in.readObject();
                return value;
            } catch (ClassNotFoundException e) {
                // ClassNotFoundException becomes an InvalidObjectException, a kind of IOException,
                // so it fits ObjectUnserialiser's throws clause; the original exception is kept as
                // the cause.
                InvalidObjectException ioe = new InvalidObjectException("Unknown class: " + e.getMessage());
                ioe.initCause(e);
                throw ioe;
            } catch (ClassCastException e) {
                throw new IOException(e);
            }
        };
    }
}

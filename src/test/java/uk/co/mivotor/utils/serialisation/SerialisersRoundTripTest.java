/*
 * Checks the stream serialisers by writing a sequence of lists, maps and byte arrays to one
 * ObjectOutputStream. It then reads them back from an ObjectInputStream over the same bytes. The
 * reads mirror the writes one for one, in the same order and with matching element serialisers. A
 * second test writes a Serializable class whose readObject uses FieldsUnserialiser to fetch fields
 * by name. The default given to each get is expected wherever the stream lacks that name.
 */
package uk.co.mivotor.utils.serialisation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class SerialisersRoundTripTest {

    @Test
    void listsMapsAndBytesComeBackAsWritten() throws Exception {
        // At 70,001 characters this is longer than the 65,535 bytes DataOutput.writeUTF can write,
        // so it goes through the big-string serialiser and unserialiser pair.
        String big = "x".repeat(70_000) + "\u00e9";
        Map<String, List<Integer>> map = new LinkedHashMap<>();
        map.put("a", Arrays.asList(1, 2));
        // A null map value checks that nulls survive inside a map.
        map.put("b", null);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            ListSerialiser.serialise(Arrays.asList("one", null, "three"), out, Serialisers.getStringSerialiser());
            // A null list is written separately and must read back as null, not as an empty list.
            ListSerialiser.serialise(null, out, Serialisers.getStringSerialiser());
            ListSerialiser.serialise(List.of(big), out, Serialisers.getBigStringSerialiser());
            // The map's values are lists, so the value serialiser is a lambda that hands each list
            // to ListSerialiser with the int element serialiser.
            MapSerialiser.serialise(map, out, Serialisers.getStringSerialiser(),
                    (list, o) -> ListSerialiser.serialise(list, o, Serialisers.getIntSerialiser()));
            ByteArraySerialiser.serialise(new byte[] {1, 2, 3}, out);
            ByteArraySerialiser.serialise(null, out);
            MapSerialiser.serialise(Map.of(7, "seven"), out, Serialisers.getObjectSerialiser(), Serialisers.getObjectSerialiser());
        }

        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(Arrays.asList("one", null, "three"), ListSerialiser.unserialise(in, Serialisers.getStringUnserialiser()));
            assertNull(ListSerialiser.unserialise(in, Serialisers.getStringUnserialiser()));
            assertEquals(List.of(big), ListSerialiser.unserialise(in, Serialisers.getBigStringUnserialiser()));
            // The map factory ignores the size it is given and returns a TreeMap. It still equals
            // the written LinkedHashMap, because Map.equals compares entries, not order or class.
            Map<String, List<Integer>> read = MapSerialiser.unserialise(in, size -> new TreeMap<>(), Serialisers.getStringUnserialiser(),
                    i -> ListSerialiser.unserialise(i, Serialisers.getIntUnserialiser()));
            assertEquals(map, read);
            assertArrayEquals(new byte[] {1, 2, 3}, ByteArraySerialiser.unserialise(in));
            assertNull(ByteArraySerialiser.unserialise(in));
            // This overload takes no map factory, so only equality with the written map is
            // checked, not its type.
            Map<Integer, String> objects = MapSerialiser.unserialise(in, Serialisers.getObjectUnserialiser(), Serialisers.getObjectUnserialiser());
            assertEquals(Map.of(7, "seven"), objects);
        }
    }

    /** Written with two fields; read back by a reader that also asks for a field added later. */
    static class Settings implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean mEnabled = true;
        private int mLimit = 5;
        /**
         * Being transient, this field is never written by default serialisation, so readObject can
         * only get it from FieldsUnserialiser's fallback.
         */
        private transient String mAddedLater;

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            // Each get takes a field name, or a list of names, plus a default whose type sets the
            // type of the result.
            FieldsUnserialiser fields = new FieldsUnserialiser(in);
            mEnabled = fields.get("mEnabled", false);
            // Only mLimit is in the stream, since mMaxLimit is not a field of this class; the test
            // expects the written 12, not the default 0.
            mLimit = fields.get(Arrays.asList("mMaxLimit", "mLimit"), 0);
            // mAddedLater was never written, so the test expects the default string.
            mAddedLater = fields.get("mAddedLater", "default");
        }
    }

    @Test
    void fieldsUnserialiserFallsBackForMissingFields() throws Exception {
        Settings settings = new Settings();
        settings.mEnabled = false;
        settings.mLimit = 12;
        // ObjectStreamHelper supplies the output stream, turns what was written into bytes, and
        // wraps those bytes in an input stream for reading back.
        ObjectStreamHelper helper = new ObjectStreamHelper();
        helper.getObjectOutputStream().writeObject(settings);
        Settings read = (Settings) ObjectStreamHelper.toObjectInputStream(helper.objectOutputStreamToBytes()).readObject();
        assertEquals(false, read.mEnabled);
        assertEquals(12, read.mLimit);
        assertEquals("default", read.mAddedLater);
    }
}

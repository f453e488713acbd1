package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.UncheckedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the fields of an object by name, from within its readObject method, so that a field
 * that was added, renamed or dropped since the data was written falls back to a default.
 */
public class FieldsUnserialiser {

    private static final Logger LOGGER = LogManager.getLogger(FieldsUnserialiser.class);

    private final ObjectInputStream.GetField mFields;
    private final ObjectStreamClass mDescriptor;

    /** Reads the fields written for the object; a stream that cannot be read is an UncheckedIOException. */
    public FieldsUnserialiser(ObjectInputStream in) {
        try {
            mFields = in.readFields();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new UncheckedIOException(new InvalidClassException(e.getMessage()));
        }
        mDescriptor = mFields.getObjectStreamClass();
    }

    public boolean has(String name) {
        return mDescriptor.getField(name) != null;
    }

    /** The value of the first of the names that was written, else the default. */
    public <T> T get(List<String> names, T defaultValue) {
        for (String name : names) {
            if (has(name)) {
                return get(name, defaultValue);
            }
        }
        return defaultValue;
    }

    /** The value written under the name, else (also when it cannot be read) the default. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, T defaultValue) {
        ObjectStreamField field = mDescriptor.getField(name);
        if (field == null) {
            return defaultValue;
        }
        try {
            return (T) read(name, field);
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LOGGER.warn("Unable to read field {}: {}", name, e.toString());
            return defaultValue;
        }
    }

    private Object read(String name, ObjectStreamField field) throws IOException, ClassNotFoundException {
        return switch (field.getTypeCode()) {
            case 'Z' -> mFields.get(name, false);
            case 'B' -> mFields.get(name, (byte) 0);
            case 'C' -> mFields.get(name, (char) 0);
            case 'S' -> mFields.get(name, (short) 0);
            case 'I' -> mFields.get(name, 0);
            case 'J' -> mFields.get(name, 0L);
            case 'F' -> mFields.get(name, 0.0F);
            case 'D' -> mFields.get(name, 0.0D);
            default -> mFields.get(name, (Object) null);
        };
    }
}

/*
 * Collects one API row into a string-keyed map, mostly by copying an object's instance fields
 * through reflection. String values are normalised through the `StorageContext` on the way in. The
 * request status and error are kept in the same map under reserved keys, so they also appear in
 * `keys`, `entries`, equality and serialisation. The map is written to and read from object
 * streams after a leading long.
 */
package uk.co.mivotor.seospider.api.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.ApiRequestStatus;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.collections.MapUtils;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

/**
 * Stores the data for a row returned from the API.
 * Data can be added using a number of addXXX methods.
 * The underlying storage is a string to object map.
 *
 */
public class AhrefsMetricsRecord {
    private static final Logger logger = LogManager.getLogger(AhrefsMetricsRecord.class);
    
    private static final String SF_REQUEST_STATUS_KEY = "SF_REQUEST_STATUS_KEY";
    private static final String SF_REQUEST_ERROR_KEY = "SF_REQUEST_ERROR_KEY";
    
    private final StorageContext storage;
    private Map<String, Object> values = new HashMap<>();
    
    public AhrefsMetricsRecord(final StorageContext storage) {
        this.storage = storage;
    }
    
    public final void merge(final AhrefsMetricsRecord other) {
        // Entries from the other record overwrite this record's entries when keys collide.
        this.values.putAll(other.values);
    }
    
    public final void addList(final List<?> elements) {
        // Each element's fields get its index appended to the name. For example, two elements with
        // a field `rank` give the keys "rank0" and "rank1".
        for (int i = 0; i < elements.size(); ++i) {
            final String suffixIdx = Integer.toString(i);
            addFieldsFilteredWithPrefix(elements.get(i), (t) -> true, suffixIdx);
        }
    }
    
    public final void addFields(final Object value) {
        // An empty name set means the filter accepts every field.
        addFieldsNamed(value, Collections.emptySet());
    }
    
    public final void addFieldsNamed(final Object value, final Collection<String> fieldNames) {
        addFieldsNamedWithPrefix(value, fieldNames, "");
    }
    
    public final void addFieldsFiltered(final Object value, final Predicate<Field> filter) {
        addFieldsFilteredWithPrefix(value, filter, "");
    }
    
    public final boolean hasKey(final String key) {
        return values.containsKey(key);
    }
    
    public Object getValue(final String key) {
        return values.get(key);
    }
    
    public final void put(final String name, final Object value) {
        values.put(name, value);
    }
    
    public final void remove(final String name) {
        values.remove(name);
    }
    
    public final void setSuccess() {
        // Success stores an empty error string, so `getError` returns "" whether or not the status
        // was ever set.
        put(SF_REQUEST_STATUS_KEY, ApiRequestStatus.SUCCESS);
        put(SF_REQUEST_ERROR_KEY, "");
    }
    
    public final void setError(final String error) {
        put(SF_REQUEST_STATUS_KEY, ApiRequestStatus.ERROR);
        put(SF_REQUEST_ERROR_KEY, error);
    }
    
    public final ApiRequestStatus getStatus() {
        return (ApiRequestStatus)values.getOrDefault(SF_REQUEST_STATUS_KEY, ApiRequestStatus.UNKOWN);
    }
    
    public final String getError() {
        return (String) values.getOrDefault(SF_REQUEST_ERROR_KEY, "");
    }
    
    public final boolean isSuccessful() {
        // A record with no status recorded (`UNKOWN`) also counts as successful, so only an
        // explicit `setError` makes this false.
        return getStatus() == ApiRequestStatus.SUCCESS || getStatus() == ApiRequestStatus.UNKOWN;
    }
    
    public final Set<String> keys() {
        // Returns the live key view, so removing from it changes the record.
        return values.keySet();
    }
    
    public final Set<Map.Entry<String, Object>> entries() {
        return values.entrySet();
    }
    
    @SneakyThrows
    public final void writeTo(final ObjectOutputStream stream) {
        // The leading long is read back and discarded by `readFrom`, which then replaces the whole
        // map. @SneakyThrows rethrows I/O failures unchecked.
        stream.writeLong(1);
        MapSerialiser.serialise(values, stream, Serialisers.getStringSerialiser(), Serialisers.getObjectSerialiser());
    }
    
    @SneakyThrows
    public final void readFrom(final ObjectInputStream stream) {
        stream.readLong();
        values = MapSerialiser.unserialise(stream, Serialisers.getStringUnserialiser(), Serialisers.getObjectUnserialiser());
    }
    
    @Override
    public int hashCode() {
        // Always throws, so records cannot serve as keys in hash-based collections even though
        // `equals` is defined.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean equals(final Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (other instanceof AhrefsMetricsRecord) {
            final AhrefsMetricsRecord that = (AhrefsMetricsRecord) other;
            result = Objects.equals(this.values, that.values);
        }
        return result;
    }
    
    @Override
    public String toString() {
        return "ApiMetrics [mMap=" + MapUtils.toMultilineString(values) + "]";
    }
    
    private void addFieldsNamedWithPrefix(final Object value, final Collection<String> fieldNames, final String suffix) {
        addFieldsFilteredWithPrefix(value, t -> fieldNames.isEmpty() || fieldNames.contains(t.getName()), suffix);
    }
    
    private void addFieldsFilteredWithPrefix(final Object value, final Predicate<Field> filter, final String suffix) {
        // Only fields declared on the runtime class are read; inherited and static fields are
        // skipped.
        final List<Field> fields = Arrays.stream(value.getClass().getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()))
                .filter(filter)
                .collect(Collectors.toList());
        for (final Field field : fields) {
            final String key = field.getName() + suffix;
            try {
                // Needed to read private fields. A failure is logged and the loop continues, so
                // the remaining fields are still added.
                field.setAccessible(true);
                Object obj = field.get(value);
                if (obj instanceof String) {
                    obj = storage.normalize((String) obj);
                }
                // A later field with the same key overwrites the earlier one, and this includes
                // the reserved status keys.
                this.values.put(key, obj);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                logger.error("ApiMetrics.update failed to extract value for field " + key + ", " + e, e);
            }
        }
    }
}

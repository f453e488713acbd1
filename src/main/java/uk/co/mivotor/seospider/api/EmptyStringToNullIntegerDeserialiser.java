/*
 * Gson adapter that reads a JSON value as a Long and maps an empty string to null, so blank
 * numeric fields deserialise without error.
 */
package uk.co.mivotor.seospider.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class EmptyStringToNullIntegerDeserialiser implements JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // For example, "" gives null, while "42" or 42 gives 42L. "4.5" or "abc" throws
        // NumberFormatException.
        return json.getAsString().isEmpty() ? null : Long.parseLong(json.getAsString());
    }
}

/*
 * Holds the resource-summary rows as untyped string-to-object maps, because each row mixes a
 * string type with numeric fields.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class ResourceSummary$Details {

    /**
     * Gson fills this field from the JSON key "items", even though the field is named mItems.
     */
    @SerializedName("items")
    private List<Map<String, Object>> mItems = Collections.emptyList();

    public List<Map<String, Object>> getItems() {
        return mItems;
    }

}

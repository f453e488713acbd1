/*
 * Answers request-count and transfer-size questions for the resource-summary audit, whose details
 * hold a list of loose maps, one per resource type. Every public getter pairs a resource-type key
 * with a field key and hands both to getSummaryItem. That method scans the list for the first map
 * of the given type and reads the field from it. A missing type or field gives null, and a value
 * that is present is cut to a whole number.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ResourceSummary {

    /**
     * These are the keys and values as they appear in each summary map. The type strings must
     * match the map entries exactly, for example "stylesheet" for CSS and "script" for JS.
     */
    private static final String RESOURCE_TYPE = "resourceType";
    private static final String TOTAL = "total";
    private static final String SIZE = "transferSize";
    private static final String IMAGE = "image";
    private static final String REQUEST_COUNT = "requestCount";
    private static final String DOCUMENT = "document";
    private static final String CSS = "stylesheet";
    private static final String JS = "script";
    private static final String FONT = "font";
    private static final String MEDIA = "media";
    private static final String OTHER = "other";
    private static final String THIRD_PARTY = "third-party";

    private ResourceSummary$Details details = new ResourceSummary$Details();

    public Integer getTotalRequests() {
        return getSummaryItem(TOTAL, REQUEST_COUNT);
    }

    public Integer getTotalPageSize() {
        return getSummaryItem(TOTAL, SIZE);
    }

    public Integer getHtmlSize() {
        return getSummaryItem(DOCUMENT, SIZE);
    }

    public Integer getHtmlCount() {
        return getSummaryItem(DOCUMENT, REQUEST_COUNT);
    }

    public Integer getImageSize() {
        return getSummaryItem(IMAGE, SIZE);
    }

    public Integer getImageCount() {
        return getSummaryItem(IMAGE, REQUEST_COUNT);
    }

    public Integer getCssSize() {
        return getSummaryItem(CSS, SIZE);
    }

    public Integer getCssCount() {
        return getSummaryItem(CSS, REQUEST_COUNT);
    }

    public Integer getJsSize() {
        return getSummaryItem(JS, SIZE);
    }

    public Integer getJsCount() {
        return getSummaryItem(JS, REQUEST_COUNT);
    }

    public Integer getFontSize() {
        return getSummaryItem(FONT, SIZE);
    }

    public Integer getFontCount() {
        return getSummaryItem(FONT, REQUEST_COUNT);
    }

    public Integer getMediaSize() {
        return getSummaryItem(MEDIA, SIZE);
    }

    public Integer getMediaCount() {
        return getSummaryItem(MEDIA, REQUEST_COUNT);
    }

    public Integer getOtherSize() {
        return getSummaryItem(OTHER, SIZE);
    }

    public Integer getOtherCount() {
        return getSummaryItem(OTHER, REQUEST_COUNT);
    }

    public Integer getThirdPartySize() {
        return getSummaryItem(THIRD_PARTY, SIZE);
    }

    public Integer getThirdPartyCount() {
        return getSummaryItem(THIRD_PARTY, REQUEST_COUNT);
    }

    /**
     * Example: with a map {resourceType: "script", transferSize: 52000.0, requestCount: 7.0}, the
     * call ("script", "transferSize") gives 52000 and ("script", "requestCount") gives 7. For
     * "font" with no such map, the call returns null.
     */
    private Integer getSummaryItem(String resourceType, String field) {
        Integer result = null;

        // Falls back to an empty map when no entry matches, so the get that follows returns null
        // and no separate branch is needed.
        Object value = details.getItems().stream()
                .filter(map -> map.get(RESOURCE_TYPE).equals(resourceType))
                .findFirst().orElse(Collections.emptyMap())
                .get(field);

        if (value != null) {
            // intValue drops any fraction rather than rounding, so a size of 1234.9 becomes 1234.
            result = JsonValues.toDouble(value).intValue();
        }

        return result;
    }

}

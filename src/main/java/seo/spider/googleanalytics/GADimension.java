package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.List;

/**
 * A Google Analytics dimension that metrics are requested by (the page path, landing page...):
 * the dimensions the request names, how many values each result row gives for it and how those
 * values make the page address the metrics belong to.
 */
public interface GADimension extends Serializable, Comparable<Object> {

    /** The dimension's name in the API. */
    String getDimensionName();

    /** The number of values each result row holds for this dimension. */
    int getInputCount();

    default String getDisplayName() {
        return getDimensionName();
    }

    /** The first dimension of the request. */
    default String getApiName() {
        return getDimensionName();
    }

    /** All the dimensions of the request, comma separated. */
    default String getRequestDimensions() {
        return getApiName();
    }

    /** The row's values for this dimension joined into one value. */
    default String joinValues(List<String> values) {
        return String.join("", values);
    }

    /** The value of the dimension (the page address) from the row's values. */
    default String extractValue(List<String> outputs) {
        return joinValues(outputs);
    }
}

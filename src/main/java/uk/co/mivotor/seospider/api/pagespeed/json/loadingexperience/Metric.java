/*
 * Holds one metric's percentile as given and its category, which is mapped through
 * JsonValues.speedCategoryLabel on every read rather than stored converted.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.loadingexperience;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Metric {
    private Integer percentile;
    private String category;

    public Integer getPercentile() {
        return percentile;
    }

    public String getCategory() {
        return JsonValues.speedCategoryLabel(category);
    }
}

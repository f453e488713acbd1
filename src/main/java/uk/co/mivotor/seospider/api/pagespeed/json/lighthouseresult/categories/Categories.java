/*
 * Wraps the performance category; it starts with an empty Performance, so getPerformance returns
 * an object from the outset.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.categories;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Categories {
    private Performance performance = new Performance();

    public Performance getPerformance() {
        return performance;
    }
}

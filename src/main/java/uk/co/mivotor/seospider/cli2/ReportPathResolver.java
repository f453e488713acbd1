/*
 * Splits a report name into menu path segments at each colon, after replacing known short or older
 * names with their full paths.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPathResolver implements PathResolver
{
    // Full report menu paths for report names given on the command line
    private static final Map<String, String> pathAliases;

    /**
     * The table is wrapped as unmodifiable once, during class initialisation, so the shared static
     * map stays fixed.
     */
    static
    {
        final Map<String, String> map = new HashMap<>();

        map.put("Redirect & Canonical Chains", "Redirects:Redirect & Canonical Chains");
        map.put("Non-Indexable Canonicals", "Canonicals:Non-Indexable Canonicals");
        map.put("PageSpeed:Minify Javascript", "PageSpeed:Minify JavaScript");
        map.put("Hreflang:Missing Confirmation Links", "Hreflang:Missing Return Links");
        map.put("Hreflang:Inconsistent Language & Region Confirmation Links", "Hreflang:Inconsistent Language & Region Return Links");
        map.put("Hreflang:Non Canonical Confirmation Links", "Hreflang:Non Canonical Return Links");
        map.put("Hreflang:Noindex Confirmation Links", "Hreflang:Noindex Return Links");

        pathAliases = Collections.unmodifiableMap(map);
    }

    @Override
    public List<String> resolvePath(String path)
    {
        // Example: "Redirect & Canonical Chains" becomes [Redirects, Redirect & Canonical Chains].
        // An unlisted name without a colon becomes a one-segment list, and split drops trailing
        // empty segments.
        return Arrays.asList(pathAliases.getOrDefault(path, path).split(":"));
    }
}

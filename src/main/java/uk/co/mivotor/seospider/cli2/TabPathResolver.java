/*
 * Turns a bulk export name into menu path segments. A whole-name table gives full paths for short
 * or renamed exports. Otherwise the name is split at colons and each segment is renamed through a
 * per-segment table.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TabPathResolver implements PathResolver
{
    // Full menu paths for export names given on the command line
    private static final Map<String, String> pathAliases = Map.ofEntries(
            Map.entry("Custom:Extraction Inlinks", "Custom Extraction:All Inlinks"),
            Map.entry("AMP:Non-Confirming Canonical Inlinks", "AMP:Missing Non-AMP Return Link Inlinks"),
            Map.entry("AMP:Missing Non-AMP Canonical Inlinks", "AMP:Missing Canonical to Non-AMP Inlinks"),
            Map.entry("All Inlinks", "Links:All Inlinks"),
            Map.entry("All Outlinks", "Links:All Outlinks"),
            Map.entry("All Anchor Text", "Links:All Anchor Text"),
            Map.entry("External Links", "Links:External Links"),
            Map.entry("All Images", "Images:All Images"),
            Map.entry("Screenshots", "Web:Screenshots"),
            Map.entry("All Page Source", "Web:All Page Source"),
            Map.entry("All HTTP Headers", "Web:All HTTP Headers"),
            Map.entry("All Cookies", "Web:All Cookies")
    );

    // Aliases for single menu path segments
    private static final Map<String, String> menuAliases = Map.ofEntries(
            Map.entry("Custom", "Custom Search"));

    @Override
    public List<String> resolvePath(String path)
    {
        // The full-path branch yields an immutable List.of result, and the other branch a list
        // from Collectors.toList.
        List<String> result;

        String fullPath = pathAliases.get(path);
        if (fullPath != null)
        {
            // Example: All Inlinks becomes [Links, All Inlinks]. Segment aliases are not applied
            // to these full paths.
            result = List.of(fullPath.split(":"));
        }
        else
        {
            // Example: Custom:Foo becomes [Custom Search, Foo], and segments not in menuAliases
            // pass through unchanged.
            result = Stream.of(path.split(":"))
                    .map(p -> menuAliases.getOrDefault(p, p))
                    .collect(Collectors.toList());
        }

        return result;
    }
}

/*
 * Resolves aliases in two stages: the whole argument is matched first, then its tab part alone, so
 * both whole-pair aliases and tab-only aliases apply. Targets are built from element type names
 * and localised filter names, held in a static table filled once at class load.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import seo.spider.seoelements.AmpSeoElement;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.CustomExtractionElement;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.PageSpeedElement;
import seo.spider.seoelements.SecurityElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.seoelements.UrlElement;

// Splits a "tab:filter" argument, translating accepted alias names to the current tab and filter names
class TabFilterKey
{
    private static final Map<String, String> aliases;

    private final String tab;
    private final String filter;

    static
    {
        final Map<String, String> map = new HashMap<>();

        // Colon-free keys such as URI, Custom and Protocol rename only the tab part. For example,
        // Custom:X yields tab CustomSearchElement.typeName and filter X.
        map.put("URI", UrlElement.typeName);
        map.put("Structured Data:Missing Structured Data", buildKey(StructuredDataElement.typeName, SeoElementFilterKey.STRUCTURED_DATA_MISSING_STRUCTURED_DATA));
        map.put("Custom:Extraction", buildKey(CustomExtractionElement.typeName, SeoElementFilterKey.CUSTOM_EXTRACTION_ALL));
        map.put("Custom", CustomSearchElement.typeName);
        map.put("PageSpeed:Minify Javascript", buildKey(PageSpeedElement.NAME, SeoElementFilterKey.PAGESPEED_UNMINIFIED_JAVASCRIPT));
        map.put("Protocol", SecurityElement.SEO_ELEMENT_NAME);
        map.put("Protocol:HTTP", buildKey(SecurityElement.SEO_ELEMENT_NAME, SeoElementFilterKey.SECURITY_HTTP));
        map.put("Protocol:HTTPS", buildKey(SecurityElement.SEO_ELEMENT_NAME, SeoElementFilterKey.SECURITY_HTTPS));
        map.put("URL:Duplicate", buildKey(ContentElement.typeName, SeoElementFilterKey.CONTENT_DUPLICATES));
        map.put("Hreflang:Missing Confirmation Links", buildKey(HreflangSeoElement.hreflangType, SeoElementFilterKey.HREFLANG_MISSING_RETURN_LINKS));
        map.put("Hreflang:Non-Canonical Confirmation Links", buildKey(HreflangSeoElement.hreflangType, SeoElementFilterKey.HREFLANG_NON_CANONICAL_RETURN_LINKS));
        map.put("Hreflang:Noindex Confirmation Links", buildKey(HreflangSeoElement.hreflangType, SeoElementFilterKey.HREFLANG_NO_INDEX_RETURN_LINKS));
        map.put("Hreflang:Inconsistent Language & Region Confirmation Links", buildKey(HreflangSeoElement.hreflangType, SeoElementFilterKey.HREFLANG_INCONSISTENT_LANGUAGE_RETURN_LINKS));
        map.put("AMP:Non-Confirming Canonical", buildKey(AmpSeoElement.typeName, SeoElementFilterKey.MISSING_NON_AMP_RETURN_LINK));
        map.put("AMP:Missing Non-AMP Canonical", buildKey(AmpSeoElement.typeName, SeoElementFilterKey.AMP_MISSING_CANONICAL_TO_NON_AMP));

        aliases = Collections.unmodifiableMap(map);
    }

    TabFilterKey(String item)
    {
        // Example: Protocol:HTTP is replaced as a whole by the security element name plus the
        // localised HTTP filter name. An unlisted argument passes through unchanged.
        String str = aliases.getOrDefault(item, item);

        // The resolved string must contain a colon followed by text. Because split drops trailing
        // empty parts, X or X: leaves one part and parts[1] throws ArrayIndexOutOfBoundsException.
        // Parts after the second are ignored, so a:b:c gives filter b.
        String[] parts = str.split(":");

        tab    = aliases.getOrDefault(parts[0], parts[0]);
        filter = parts[1];
    }

    String getTab()
    {
        return tab;
    }

    String getFilter()
    {
        return filter;
    }

    private static String buildKey(String tab, SeoElementFilterKey filter)
    {
        // Joins the parts with a colon so that built keys split the same way as typed arguments.
        return tab + ":" + filter.getLocalisedName();
    }
}

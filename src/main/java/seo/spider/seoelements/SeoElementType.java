/*
 * Lists the SEO element types, each with a display name and a function that gives its filter keys
 * under a spider configuration. Most types use getFilterKeysFor, which ignores the configuration
 * and returns every SeoElementFilterKey tagged with that type, ordered by idx. Custom search and
 * custom extraction instead take only as many of their keys as the configured count plus one.
 * Their key lists therefore follow the configuration.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;

import uk.co.mivotor.seospider.messages.UiStrings;

public enum SeoElementType
{
    /**
     * Some names are fetched from UiStrings when the enum class initialises, and the rest are
     * fixed text.
     */
    AJAX("AJAX", SeoElementType::getFilterKeysFor),
    H1("H1", SeoElementType::getFilterKeysFor),
    H2("H2", SeoElementType::getFilterKeysFor),
    INTERNAL("Internal", SeoElementType::getFilterKeysFor),
    EXTERNAL("External", SeoElementType::getFilterKeysFor),
    AMP("AMP", SeoElementType::getFilterKeysFor),
    CANONICALS(UiStrings.getTabCanonicalsTitle(), SeoElementType::getFilterKeysFor),
    CONTENT("Content", SeoElementType::getFilterKeysFor),
    CUSTOM_EXTRACTION("Custom Extraction", SeoElementType::getCustomExtractionKeysFor),
    CUSTOM_SEARCH(UiStrings.getTabCustomTitle(), SeoElementType::getCustomSearchKeysFor),
    DIRECTIVES(UiStrings.getTabDirectivesTitle(), SeoElementType::getFilterKeysFor),
    ANALYTICS("Analytics", SeoElementType::getFilterKeysFor),
    SEARCH_CONSOLE("Search Console", SeoElementType::getFilterKeysFor),
    HREFLANG(UiStrings.getTabHreflangTitle(), SeoElementType::getFilterKeysFor),
    IMAGES("Images", SeoElementType::getFilterKeysFor),
    LINK_METRICS("Link Metrics", SeoElementType::getFilterKeysFor),
    META_DESCRIPTION("Meta Description", SeoElementType::getFilterKeysFor),
    META_KEYWORDS("Meta Keywords", SeoElementType::getFilterKeysFor),
    PAGE_SPEED("PageSpeed", SeoElementType::getFilterKeysFor),
    PAGINATION(UiStrings.getTabPaginationTitle(), SeoElementType::getFilterKeysFor),
    RESPONSE_CODE(UiStrings.getTabResponseCodeTitle(), SeoElementType::getFilterKeysFor),
    SECURITY(UiStrings.getTabSecurityTitle(), SeoElementType::getFilterKeysFor),
    SITEMAPS("Sitemaps", SeoElementType::getFilterKeysFor),
    STRUCTURED_DATA("Structured Data", SeoElementType::getFilterKeysFor),
    PAGE_TITLES("Page Titles", SeoElementType::getFilterKeysFor),
    URL("URL", SeoElementType::getFilterKeysFor),
    UNDEF("UNDEF", SeoElementType::getFilterKeysFor),
    ;

    private final String mLocalisedName;
    /**
     * Takes the type itself and the configuration; getConfiguredFilterKeys supplies both.
     */
    private final BiFunction<SeoElementType, SpiderConfigPersistableState, List<SeoElementFilterKey>> mGetConfiguredFilterKeys;

    SeoElementType(String localisedName, BiFunction<SeoElementType, SpiderConfigPersistableState, List<SeoElementFilterKey>> getConfiguredFilterKeys)
    {
        mLocalisedName = localisedName;
        mGetConfiguredFilterKeys = getConfiguredFilterKeys;
    }

    public String getLocalisedName()
    {
        return mLocalisedName;
    }

    /**
     * @return The filter keys of this type that are available under the given configuration.
     */
    public List<SeoElementFilterKey> getConfiguredFilterKeys(SpiderConfigPersistableState spiderConfigPersistableState)
    {
        // Passes this as the type, so shared functions such as getFilterKeysFor know which type to
        // look up.
        return mGetConfiguredFilterKeys.apply(this, spiderConfigPersistableState);
    }

    /**
     * Get the custom search filters based on the configured search count.
     *
     * @param spiderConfigPersistableState The persisted state.
     * @return The custom search filter keys, one more than the search count.
     */
    public static List<SeoElementFilterKey> getCustomSearchFilterKeys(SpiderConfigPersistableState spiderConfigPersistableState)
    {
        List<SeoElementFilterKey> customSearchTabNames = getFilterKeysByType(SeoElementType.CUSTOM_SEARCH);
        SpiderCustomSearchConfig spiderCustomSearchConfig = spiderConfigPersistableState.getCustomSearchConfig();
        List<SeoElementFilterKey> filterKeys = new ArrayList<>();

        // Takes the first count + 1 keys by idx; for example, a search count of 2 runs count 0, 1
        // and 2 and returns three keys. If count + 1 exceeds the number of custom search keys, get
        // throws IndexOutOfBoundsException.
        for (int count = 0; count < spiderCustomSearchConfig.getSearchCount() + 1; count++)
        {
            filterKeys.add(customSearchTabNames.get(count));
        }

        return filterKeys;
    }

    /**
     * Get the custom extraction filters based on the configured extractor count.
     *
     * @param spiderConfigPersistableState The persisted state.
     * @return The custom extraction filter keys, one more than the extractor count.
     */
    public static List<SeoElementFilterKey> getCustomExtractionFilterKeys(SpiderConfigPersistableState spiderConfigPersistableState)
    {
        List<SeoElementFilterKey> customExtractionTabNames = getFilterKeysByType(SeoElementType.CUSTOM_EXTRACTION);
        SpiderCustomExtractionConfig spiderCustomExtractionConfig = spiderConfigPersistableState.getCustomExtractionConfig();
        List<SeoElementFilterKey> filterKeys = new ArrayList<>();

        // Follows the same rule for extraction, so a filter count of 0 still yields one key, the
        // one with the lowest idx.
        for (int count = 0; count < spiderCustomExtractionConfig.getFilterCount() + 1; count++)
        {
            filterKeys.add(customExtractionTabNames.get(count));
        }

        return filterKeys;
    }

    /**
     * The type argument is unused and only the configuration matters, the reverse of
     * getFilterKeysFor.
     */
    private static List<SeoElementFilterKey> getCustomSearchKeysFor(SeoElementType type, SpiderConfigPersistableState config)
    {
        return getCustomSearchFilterKeys(config);
    }

    private static List<SeoElementFilterKey> getCustomExtractionKeysFor(SeoElementType type, SpiderConfigPersistableState config)
    {
        return getCustomExtractionFilterKeys(config);
    }

    private static List<SeoElementFilterKey> getFilterKeysFor(SeoElementType type, SpiderConfigPersistableState config)
    {
        return getFilterKeysByType(type);
    }

    private static List<SeoElementFilterKey> getFilterKeysByType(SeoElementType seoElementType)
    {
        // Scans every SeoElementFilterKey on each call, keeps those whose type matches, and
        // collects them into a fresh list that is sorted in place below.
        List<SeoElementFilterKey> filterKeysByType = Arrays
                .stream(SeoElementFilterKey.values())
                .filter(filterKey -> filterKey.getSeoElementType() == seoElementType)
                .collect(Collectors.toList());

        // Ascending idx fixes which keys the positional picks in the custom search and extraction
        // methods return.
        filterKeysByType.sort(Comparator.comparing(SeoElementFilterKey::getIdx));

        return filterKeysByType;
    }
}

package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.displaystrategy.DirectiveDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * This class manages the results for displaying URL directives.
 */
public class DirectivesElement extends SeoElement {

    // Static Data

    /**
     * Keeps track of the type name of the Directives tab.
     *
     * @see SeoElementType#getLocalisedName()
     */
    public static final String typeName = SeoElementType.DIRECTIVES.getLocalisedName();

    /**
     * Keeps track of the directives filter for all URLs.
     */
    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.DIRECTIVES_ALL;

    /**
     * Keeps track of the directives filter for all index URLs.
     */
    public static final SeoElementFilterKey indexFilter = SeoElementFilterKey.DIRECTIVES_INDEX;

    /**
     * Keeps track of the directives filter for all noindex URLs.
     */
    public static final SeoElementFilterKey noindexFilter = SeoElementFilterKey.DIRECTIVES_NOINDEX;

    /**
     * Keeps track of the directives filter for all follow URLs.
     */
    public static final SeoElementFilterKey followFilter = SeoElementFilterKey.DIRECTIVES_FOLLOW;

    /**
     * Keeps track of the directives filter for all nofollow URLs.
     */
    public static final SeoElementFilterKey nofollowFilter = SeoElementFilterKey.DIRECTIVES_NOFOLLOW;

    /**
     * Keeps track of the directives filter for all none URLs.
     */
    public static final SeoElementFilterKey noneFilter = SeoElementFilterKey.DIRECTIVES_NONE;

    /**
     * Keeps track of the directives filter for all URLs with a refresh URL.
     */
    public static final SeoElementFilterKey refreshFilter = SeoElementFilterKey.DIRECTIVES_REFRESH;

    /**
     * Keeps track of the directives filter for all URLs with noarchive in robots meta.
     */
    public static final SeoElementFilterKey noarchiveFilter = SeoElementFilterKey.DIRECTIVES_NOARCHIVE;

    /**
     * Keeps track of the directives filter for all URLs with nosnippet in robots meta.
     */
    public static final SeoElementFilterKey nosnippetFilter = SeoElementFilterKey.DIRECTIVES_NOSNIPPET;

    /**
     * Keeps track of the directives filter for all URLs with max-snippet in robots meta.
     */
    public static final SeoElementFilterKey maxSnippetFilter = SeoElementFilterKey.DIRECTIVES_MAX_SNIPPET;

    /**
     * Keeps track of the directives filter for all URLs with max-image-preview in robots meta.
     */
    public static final SeoElementFilterKey maxImagePreviewFilter = SeoElementFilterKey.DIRECTIVES_MAX_IMAGE_PREVIEW;

    /**
     * Keeps track of the directives filter for all URLs with max-video-preview in robots meta.
     */
    public static final SeoElementFilterKey maxVideoPreviewFilter = SeoElementFilterKey.DIRECTIVES_MAX_VIDEO_PREVIEW;

    /**
     * Keeps track of the directives filter for all URLs with noodp in robots meta.
     */
    public static final SeoElementFilterKey noodpFilter = SeoElementFilterKey.DIRECTIVES_NOODP;

    /**
     * Keeps track of the directives filter for all URLs with noydir in robots meta.
     */
    public static final SeoElementFilterKey noydirFilter = SeoElementFilterKey.DIRECTIVES_NOYDIR;

    /**
     * Keeps track of the directives filter for all URLs with noimageindex in robots meta.
     */
    public static final SeoElementFilterKey noimageindexFilter = SeoElementFilterKey.DIRECTIVES_NOIMAGEINDEX;

    /**
     * Keeps track of the directives filter for all URLs with notranslate in robots meta.
     */
    public static final SeoElementFilterKey notranslateFilter = SeoElementFilterKey.DIRECTIVES_NOTRANSLATE;

    /**
     * Keeps track of the directives filter for all URLs with unavailable_after in robots meta.
     */
    public static final SeoElementFilterKey unavailableAfterFilter = SeoElementFilterKey.DIRECTIVES_UNAVAILABLE_AFTER;

    /**
     * Keeps track of the display strategy filters that this tab should be able to use.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(allFilter, indexFilter, noindexFilter, followFilter, nofollowFilter, noneFilter, noarchiveFilter, nosnippetFilter, maxSnippetFilter,
            maxImagePreviewFilter, maxVideoPreviewFilter, noodpFilter, noydirFilter, noimageindexFilter, notranslateFilter, unavailableAfterFilter, refreshFilter);

    /**
     * Directives that carry a value after a colon
     */
    private static final Set<String> colonDirectives = new HashSet<>(Arrays.asList(maxSnippetFilter.getLocalisedName(),
            maxImagePreviewFilter.getLocalisedName(),
            maxVideoPreviewFilter.getLocalisedName(),
            unavailableAfterFilter.getLocalisedName()));

    /**
     * Keeps track of the filters that are matched against the directives of a URL.
     */
    private final List<SeoElementFilterKey> activeFilters = new ArrayList<>();

    /**
     * Element providing the count shown for the refresh filter.
     */
    private final InternalElement analysis;

    /**
     * Create a directives class for displaying directive information in the UI.
     *
     * @param resultsAccessor Results accessor to use
     * @see SeoElement#SeoElement(ResultsAccessor, SeoElementType, List)
     */
    public DirectivesElement(ResultsAccessor resultsAccessor, InternalElement analysis) {
        super(resultsAccessor, SeoElementType.DIRECTIVES, filterKeys);

        this.analysis = analysis;

        registerFilter(allFilter, false);
        registerFilter(refreshFilter, false);
        registerFilter(indexFilter, true);
        registerFilter(noindexFilter, true);
        registerFilter(followFilter, true);
        registerFilter(nofollowFilter, true);
        registerFilter(noneFilter, true);
        registerFilter(noarchiveFilter, true);
        registerFilter(nosnippetFilter, true);
        registerFilter(maxSnippetFilter, true);
        registerFilter(maxImagePreviewFilter, true);
        registerFilter(maxVideoPreviewFilter, true);
        registerFilter(noodpFilter, true);
        registerFilter(noydirFilter, true);
        registerFilter(noimageindexFilter, true);
        registerFilter(notranslateFilter, true);
        registerFilter(unavailableAfterFilter, true);
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey filterKey) {
        return allFilter != filterKey;
    }

    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        return urlRecord.isInternal() && HttpStatusChecks.statusClass(urlRecord) == 2;
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode) {
        notifyDirectives(urlRecord, s -> s.addUrl(urlRecord));
    }

    @Override
    public void handleCrawledUrl(UrlRecord urlRecord) {
        notifyDirectives(urlRecord, s -> s.removeUrl(urlRecord));
    }

    @Override
    public String getDescription() {
        return "Internal URLs with 2xx response";
    }

    @Override
    public int getCount(SeoElementFilterKey filter, CrawlDiffType diffType) {
        if (filter.getLocalisedName().equalsIgnoreCase(refreshFilter.getLocalisedName())) {
            return analysis.findAction(InternalElement.HTML_FILTER, CrawlDiffType.NONE).size();
        }

        return super.getCount(filter, diffType);
    }

    /**
     * Returns {@code true} if the URL should be considered as non-indexable using meta directive rules.
     *
     * @param pageData Row data for the URL to extract
     * @return {@code true} if the URL should be considered as non-indexable using meta directive rules, and {@code false} otherwise
     */
    public static boolean hasNoindexDirective(final PageData pageData) {
        return hasDirective(noindexFilter.getLocalisedName(), pageData.getMetaRobotsTags(), pageData.getXRobotsTagValues()) ||
                hasDirective(noneFilter.getLocalisedName(), pageData.getMetaRobotsTags(), pageData.getXRobotsTagValues());
    }

    /**
     * Returns {@code true} if links in this URL are not to be followed according to meta directive rules.
     *
     * @param pageData Row data for the URL to extract
     * @return {@code true} if links in this URL are not to be followed, and {@code false} otherwise
     */
    public static boolean hasNofollowDirective(final PageData pageData) {
        return hasDirective(nofollowFilter.getLocalisedName(), pageData.getMetaRobotsTags(), pageData.getXRobotsTagValues()) ||
                hasDirective(noneFilter.getLocalisedName(), pageData.getMetaRobotsTags(), pageData.getXRobotsTagValues());
    }

    /**
     * Returns {@code true} if the given directive appears in the meta tag contents or in the given directive strings.
     *
     * @param directiveFilterName Directive filter name to search for
     * @param links List of meta tags to search in
     * @param warnings List of directive strings to search in
     * @return {@code true} if the directive is present, and {@code false} otherwise
     */
    public static boolean hasDirective(final String directiveFilterName, final List<MetaTag> links, final List<String> warnings) {
        final List<String> contents = links
                .stream()
                .map(MetaTag::getContent)
                .collect(Collectors.toList());

        return anyMatches(Stream.of(contents, warnings).flatMap(Collection::stream).distinct().collect(Collectors.toList()), directiveFilterName);
    }

    /**
     * @return list containing all filter keys for directives tab
     */
    public static List<SeoElementFilterKey> getAllFilterKeys() {
        return Collections.unmodifiableList(filterKeys);
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allFilter;
    }

    /**
     * Registers a new filter to this result class.
     *
     * @param filterKey Display Strategy Key to register
     * @param hasData {@code true} if the filter is matched against the directives of a URL, and {@code false} otherwise
     */
    private void registerFilter(SeoElementFilterKey filterKey, boolean hasData) {
        registerAction(filterKey, s -> new ContentRequest(new DirectiveDisplayStrategy(typeName, s)));

        if (hasData) {
            activeFilters.add(filterKey);
        }
    }

    /**
     * Checks whether a directive string contains the given directive name.
     *
     * @param directive Directive data to search in
     * @param filterName Directive filter name to search for
     * @return {@code true} if the directive is present, and {@code false} otherwise
     */
    private static boolean matchesDirective(String directive, String filterName) {
        String[] split = directive.split("[,|\\s]+");
        boolean match = false;

        List<String> filteredDirectives = new ArrayList<>();
        if (colonDirectives.contains(filterName)) {
            // Directives with a value: only tokens with a colon count, compared by the part before the colon
            // whatever the value is
            Arrays.stream(split).filter(s -> s.contains(":")).map(s -> s.split(":", 2)[0]).forEach(filteredDirectives::add);
        } else {
            // Other directives: only tokens without a colon count
            Arrays.stream(split).filter(s -> !s.contains(":")).forEach(filteredDirectives::add);
        }

        for (String directiveName : filteredDirectives) {
            // Compare ignoring case and surrounding whitespace
            if (directiveName.trim().equalsIgnoreCase(filterName.trim())) {
                match = true;
                break;
            }
        }

        return match;
    }

    /**
     * Checks to see if the set of directives contains the search directive.
     *
     * @param directives Directive set to search in
     * @param directive Directive to search for
     * @return {@code true} if the directive is present, and {@code false} otherwise
     */
    private static boolean anyMatches(List<String> directives, String directive) {
        return directives.stream().anyMatch(s -> matchesDirective(s, directive));
    }

    /**
     * For all URLs, checks their directives and executes a lambda on the individual display strategy corresponding
     * to each directive.
     *
     * @param urlRecord URL record to process
     * @param lambda Lambda to run for every matching display strategy
     */
    private final void forEachDirective(final UrlRecord urlRecord, final Consumer<ContentRequest> lambda) {
        final List<MetaTag> links = urlRecord.getMetaRobotsTags();

        for (final SeoElementFilterKey key : activeFilters) {
            if (hasDirective(key.getLocalisedName(), links, urlRecord.getXRobotsTagValues())) {
                lambda.accept(findAction(key, CrawlDiffType.NONE));
            }
        }
    }

    /**
     * Passes the refresh display strategy to the lambda when the URL's robots directives list is not empty.
     *
     * @param urlRecord URL record to process
     * @param lambda Lambda to run for the refresh display strategy
     */
    private final void addRefreshStrategy(UrlRecord urlRecord, Consumer<ContentRequest> lambda) {
        if (!urlRecord.getMetaRefreshTags().isEmpty()) {
            lambda.accept(findAction(refreshFilter, CrawlDiffType.NONE));
        }
    }

    /**
     * Notify the directives element about a new URL
     *
     * @param urlRecord URL record to process
     * @param lambda Lambda run for every display strategy associated with a directive
     */
    private void notifyDirectives(UrlRecord urlRecord, Consumer<ContentRequest> lambda) {
        if (isApplicable(urlRecord)) {
            lambda.accept(findAction(allFilter, CrawlDiffType.NONE));

            forEachDirective(urlRecord, lambda);

            if (ContentTypeChecks.isHtml(urlRecord)) {
                addRefreshStrategy(urlRecord, lambda);
            }
        }
    }
}

package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.placeholder.PlaceholderChecks;
import uk.co.mivotor.seospider.placeholder.PlaceholderData;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

/**
 * Various specific filters relating to SEO elements.
 *
 */
public enum SeoElementFilterKey {

    /**
     * Internal keys hold bit positions 0 to 8 and carry no placeholder check. They go through the
     * four-argument constructor and so get Optional.empty() and FilterKeyRules::plainLabel by
     * default. Their labels are plain literals shared with other groups, so text such as "All"
     * appears many times and cannot identify a key; the bit position does.
     */
    INTERNAL_ALL(SeoElementType.INTERNAL, 0, "All", FilterKeyType.NORMAL),
    INTERNAL_HTML(SeoElementType.INTERNAL, 1, "HTML", FilterKeyType.NORMAL),
    INTERNAL_JAVASCRIPT(SeoElementType.INTERNAL, 2, "JavaScript", FilterKeyType.NORMAL),
    INTERNAL_CSS(SeoElementType.INTERNAL, 3, "CSS", FilterKeyType.NORMAL),
    INTERNAL_IMAGES(SeoElementType.INTERNAL, 4, "Images", FilterKeyType.NORMAL),
    INTERNAL_PDF(SeoElementType.INTERNAL, 5, "PDF", FilterKeyType.NORMAL),
    INTERNAL_FLASH(SeoElementType.INTERNAL, 6, "Flash", FilterKeyType.NORMAL),
    INTERNAL_OTHER(SeoElementType.INTERNAL, 7, "Other", FilterKeyType.NORMAL),
    INTERNAL_UNKNOWN(SeoElementType.INTERNAL, 8, "Unknown", FilterKeyType.NORMAL),

    /**
     * External keys continue the run at 9 to 17 and mirror the internal labels one for one. Every
     * one of them, including EXTERNAL_ALL, passes PlaceholderChecks::checkCrawlExternalLinks. That
     * argument is a one-argument method reference, so these resolve to the five-argument
     * constructor that takes a Function, and the name builder defaults to
     * FilterKeyRules::plainLabel.
     */
    EXTERNAL_ALL(SeoElementType.EXTERNAL, 9, "All", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_HTML(SeoElementType.EXTERNAL, 10, "HTML", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_JAVASCRIPT(SeoElementType.EXTERNAL, 11, "JavaScript", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_CSS(SeoElementType.EXTERNAL, 12, "CSS", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_IMAGES(SeoElementType.EXTERNAL, 13, "Images", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_PDF(SeoElementType.EXTERNAL, 14, "PDF", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_FLASH(SeoElementType.EXTERNAL, 15, "Flash", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_OTHER(SeoElementType.EXTERNAL, 16, "Other", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),
    EXTERNAL_UNKNOWN(SeoElementType.EXTERNAL, 17, "Unknown", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlExternalLinks),

    /**
     * Response code keys use positions 21 to 30, because 18 to 20 belong to the first three
     * security keys declared near the end. Their labels come from UiStrings calls evaluated once
     * while the enum class initialises, so each constant keeps the string returned at that moment.
     * Only the blocked, blocked-resource, JavaScript redirect and meta refresh keys carry a
     * placeholder check, and each uses a different one.
     */
    RESPONSE_CODE_ALL(SeoElementType.RESPONSE_CODE, 21, UiStrings.getTabResponseCodeFilterAll(), FilterKeyType.NORMAL),
    RESPONSE_CODE_BLOCKED(SeoElementType.RESPONSE_CODE, 22, UiStrings.getTabResponseCodeFilterBlocked(), FilterKeyType.NORMAL, PlaceholderChecks::checkRobotsTxt),
    RESPONSE_CODE_BLOCKED_RESOURCE(SeoElementType.RESPONSE_CODE, 23, UiStrings.getTabResponseCodeFilterBlockedResource(), FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlerNotStandard),
    RESPONSE_CODE_NO_RESPONSE(SeoElementType.RESPONSE_CODE, 24, UiStrings.getTabResponseCodeFilterNoResponse(), FilterKeyType.NORMAL),
    RESPONSE_CODE_SUCCESS(SeoElementType.RESPONSE_CODE, 25, UiStrings.getTabResponseCodeFilterSuccess(), FilterKeyType.NORMAL),
    RESPONSE_CODE_REDIRECTION(SeoElementType.RESPONSE_CODE, 26, UiStrings.getTabResponseCodeFilterRedirection(), FilterKeyType.NORMAL),
    RESPONSE_CODE_REDIRECTION_JS(SeoElementType.RESPONSE_CODE, 27, UiStrings.getTabResponseCodeFilterRedirectionJavaScript(), FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlerNotRender),
    RESPONSE_CODE_REDIRECTION_META_REFRESH(SeoElementType.RESPONSE_CODE, 28, UiStrings.getTabResponseCodeFilterRedirectionMetaRefresh(), FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlOrStoreMetaRefresh),
    RESPONSE_CODE_CLIENT_ERROR(SeoElementType.RESPONSE_CODE, 29, UiStrings.getTabResponseCodeFilterClientError(), FilterKeyType.NORMAL),
    RESPONSE_CODE_SERVER_ERROR(SeoElementType.RESPONSE_CODE, 30, UiStrings.getTabResponseCodeFilterServerError(), FilterKeyType.NORMAL),

    /**
     * URL keys run 31 to 34, skip 35 (used by CONTENT_DUPLICATES), continue at 36 and 37, then
     * jump to 412 to 418. Declaration order here is 412, 413, 414, 418, 415, so source order says
     * nothing about position. URL_OVER_X_CHARACTERS has a name builder but no check, so it binds
     * to the five-argument overload whose last parameter is a BiFunction, and its placeholder
     * function returns Optional.empty().
     */
    URL_ALL(SeoElementType.URL, 31, "All", FilterKeyType.NORMAL),
    URL_NON_ASCII_CHARACTERS(SeoElementType.URL, 32, "Non ASCII Characters", FilterKeyType.NORMAL),
    URL_UNDERSCORES(SeoElementType.URL, 33, "Underscores", FilterKeyType.NORMAL),
    URL_UPPERCASE(SeoElementType.URL, 34, "Uppercase", FilterKeyType.NORMAL),
    URL_PARAMETERS(SeoElementType.URL, 36, "Parameters", FilterKeyType.NORMAL),
    URL_OVER_X_CHARACTERS(SeoElementType.URL, 37, "Over X Characters", FilterKeyType.NORMAL, FilterKeyRules::overFifthCharactersLabel),
    URL_MULTIPLE_SLASHES(SeoElementType.URL, 412, "Multiple Slashes", FilterKeyType.NORMAL),
    URL_REPETITIVE_PATH(SeoElementType.URL, 413, "Repetitive Path", FilterKeyType.NORMAL),
    URL_CONTAINS_SPACE(SeoElementType.URL, 414, "Contains Space", FilterKeyType.NORMAL),
    URL_BROKEN_BOOKMARK(SeoElementType.URL, 418, "Broken Bookmark", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlFragmentIdentifiers),
    URL_INTERNAL_SEARCH_URL(SeoElementType.URL, 415, "Internal Search", FilterKeyType.NORMAL),

    /**
     * Page title keys occupy 38 to 46 without gaps, and every key except TITLE_ALL carries a
     * check. The four length and width keys pass both a check and a name builder through the
     * six-argument constructor. Their stored labels keep the literal "X", while getUserFacingName
     * hands the key and state to the FilterKeyRules function. TITLE_SAME_AS_H1 is the only key
     * with the combined title-and-H1 check.
     */
    TITLE_ALL(SeoElementType.PAGE_TITLES, 38, "All", FilterKeyType.NORMAL),
    TITLE_MISSING(SeoElementType.PAGE_TITLES, 39, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles),
    TITLE_DUPLICATE(SeoElementType.PAGE_TITLES, 40, "Duplicate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles),
    TITLE_OVER_X_CHARACTERS(SeoElementType.PAGE_TITLES, 41, "Over X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles, FilterKeyRules::overFirstCharactersLabel),
    TITLE_BELOW_X_CHARACTERS(SeoElementType.PAGE_TITLES, 42, "Below X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles, FilterKeyRules::belowFirstCharactersLabel),
    TITLE_OVER_X_PIXELS(SeoElementType.PAGE_TITLES, 43, "Over X pixels", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles, FilterKeyRules::overFirstPixelsLabel),
    TITLE_BELOW_X_PIXELS(SeoElementType.PAGE_TITLES, 44, "Below X pixels", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles, FilterKeyRules::belowFirstPixelsLabel),
    TITLE_SAME_AS_H1(SeoElementType.PAGE_TITLES, 45, "Same as H1", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitlesAndH1),
    TITLE_MULTIPLE(SeoElementType.PAGE_TITLES, 46, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractPageTitles),

    /**
     * Meta description keys run 47 to 54 and follow the title pattern, with the same four length
     * and width keys. They use the Second family of FilterKeyRules name builders instead of the
     * First. All except META_DESCRIPTON_ALL share PlaceholderChecks::checkExtractMetaDescription,
     * and every key in the group is NORMAL.
     */
    META_DESCRIPTON_ALL(SeoElementType.META_DESCRIPTION, 47, "All", FilterKeyType.NORMAL),
    META_DESCRIPTON_MISSING(SeoElementType.META_DESCRIPTION, 48, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription),
    META_DESCRIPTON_DUPLICATE(SeoElementType.META_DESCRIPTION, 49, "Duplicate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription),
    META_DESCRIPTON_OVER_X_CHARACTERS(SeoElementType.META_DESCRIPTION, 50, "Over X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription, FilterKeyRules::overSecondCharactersLabel),
    META_DESCRIPTON_BELOW_X_CHARACTERS(SeoElementType.META_DESCRIPTION, 51, "Below X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription, FilterKeyRules::belowSecondCharactersLabel),
    META_DESCRIPTON_OVER_X_PIXELS(SeoElementType.META_DESCRIPTION, 52, "Over X Pixels", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription, FilterKeyRules::overSecondPixelsLabel),
    META_DESCRIPTON_BELOW_X_PIXELS(SeoElementType.META_DESCRIPTION, 53, "Below X Pixels", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription, FilterKeyRules::belowSecondPixelsLabel),
    META_DESCRIPTON_MULTIPLE(SeoElementType.META_DESCRIPTION, 54, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaDescription),

    /**
     * Meta keyword keys are 55 to 58. Unlike titles and descriptions they have no length or width
     * filters, so none needs a name builder beyond FilterKeyRules::plainLabel. The three specific
     * keys share checkExtractMetaKeywords.
     */
    META_KEYWORDS_ALL(SeoElementType.META_KEYWORDS, 55, "All", FilterKeyType.NORMAL),
    META_KEYWORDS_MISSING(SeoElementType.META_KEYWORDS, 56, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaKeywords),
    META_KEYWORDS_DUPLICATE(SeoElementType.META_KEYWORDS, 57, "Duplicate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaKeywords),
    META_KEYWORDS_MULTIPLE(SeoElementType.META_KEYWORDS, 58, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaKeywords),

    /**
     * H1 keys take 59 to 63, with one length key whose name builder is overThirdCharactersLabel.
     * The other specific keys share checkExtractH1 and the default plain label.
     */
    H1_ALL(SeoElementType.H1, 59, "All", FilterKeyType.NORMAL),
    H1_MISSING(SeoElementType.H1, 60, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH1),
    H1_DUPLICATE(SeoElementType.H1, 61, "Duplicate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH1),
    H1_OVER_X_CHARACTERS(SeoElementType.H1, 62, "Over X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH1, FilterKeyRules::overThirdCharactersLabel),
    H1_MULTIPLE(SeoElementType.H1, 63, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH1),

    /**
     * H2 keys take 64 to 68 and mirror the H1 group. Their length key uses
     * overFourthCharactersLabel, next to the Third used by H1 and the Fifth used by
     * URL_OVER_X_CHARACTERS.
     */
    H2_ALL(SeoElementType.H2, 64, "All", FilterKeyType.NORMAL),
    H2_MISSING(SeoElementType.H2, 65, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH2),
    H2_DUPLICATE(SeoElementType.H2, 66, "Duplicate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH2),
    H2_OVER_X_CHARACTERS(SeoElementType.H2, 67, "Over X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH2, FilterKeyRules::overFourthCharactersLabel),
    H2_MULTIPLE(SeoElementType.H2, 68, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractH2),

    /**
     * Image keys use 69 to 72, then 417 for the alt attribute key, which is declared between older
     * ones. IMAGES_OVER_X_KB is the only key tied to checkImagesAndPageSize and to
     * overKilobytesLabel. The three alt keys share checkCrawlAndStoreImages, and only the alt text
     * length key also has its own name builder.
     */
    IMAGES_ALL(SeoElementType.IMAGES, 69, "All", FilterKeyType.NORMAL),
    IMAGES_OVER_X_KB(SeoElementType.IMAGES, 70, "Over X KB", FilterKeyType.NORMAL, PlaceholderChecks::checkImagesAndPageSize, FilterKeyRules::overKilobytesLabel),
    IMAGES_MISSING_ALT_TEXT(SeoElementType.IMAGES, 71, "Missing Alt Text", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreImages),
    IMAGES_MISSING_ALT_ATTRIBUTE(SeoElementType.IMAGES, 417, "Missing Alt Attribute", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreImages),
    IMAGES_ALT_TEXT_OVER_X_CHARACTERS(SeoElementType.IMAGES, 72, "Alt Text over X Characters", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreImages, FilterKeyRules::altTextOverCharactersLabel),

    /**
     * Canonical keys run 73 to 79 and mix UiStrings labels with literals; the UiStrings labels are
     * fixed at class initialisation like the rest. Every key except CANONICALS_ALL shares
     * checkStoreCanonicals.
     */
    CANONICALS_ALL(SeoElementType.CANONICALS, 73, UiStrings.getTabCanonicalsFilterAll(), FilterKeyType.NORMAL),
    CANONICALS_CONTAINS_CANONICAL(SeoElementType.CANONICALS, 74, "Contains Canonical", FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),
    CANONICALS_SELF_REFERENCING(SeoElementType.CANONICALS, 75, "Self Referencing", FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),
    CANONICALS_CANONICALISED(SeoElementType.CANONICALS, 76, UiStrings.getTabCanonicalsFilterCanonicalised(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),
    CANONICALS_MISSING(SeoElementType.CANONICALS, 77, UiStrings.getTabCanonicalsFilterMissingCanonical(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),
    CANONICALS_MULTIPLE(SeoElementType.CANONICALS, 78, "Multiple", FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),
    CANONICALS_NON_INDEXABLE_CANONICAL(SeoElementType.CANONICALS, 79, "Non-Indexable Canonical", FilterKeyType.NORMAL, PlaceholderChecks::checkStoreCanonicals),

    /**
     * Pagination keys are 80 to 90. The unlinked URLs and loop keys are POST_CRAWL_ANALYSIS, so
     * they are the only ones in this group that joinPostCrawlNames includes. Every key except
     * PAGINATION_ALL shares checkStorePagination.
     */
    PAGINATION_ALL(SeoElementType.PAGINATION, 80, "All", FilterKeyType.NORMAL),
    PAGINATION_CONTAINS_PAGINATION(SeoElementType.PAGINATION, 81, UiStrings.getTabPaginationFilterContainsPagination(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_FIRST_PAGE(SeoElementType.PAGINATION, 82, UiStrings.getTabPaginationFilterFirstPage(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_PAGINATED_2_PLUS(SeoElementType.PAGINATION, 83, UiStrings.getTabPaginationFilterPaginatedGreaterThan2Pages(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_PAGINATION_NOT_IN_ANCHOR(SeoElementType.PAGINATION, 84, UiStrings.getTabPaginationFilterNotInAnchorTag(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_NON_200_PAGINATION_URLS(SeoElementType.PAGINATION, 85, UiStrings.getTabPaginationFilterNon200Urls(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_UNLINKED_PAGINATION_URLS(SeoElementType.PAGINATION, 86, UiStrings.getTabPaginationFilterUnlinkedUrls(), FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkStorePagination),
    PAGINATION_NON_INDEXABLE(SeoElementType.PAGINATION, 87, UiStrings.getTabPaginationFilterNonIndexable(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_MULTIPLE_PAGINATION_URLS(SeoElementType.PAGINATION, 88, UiStrings.getTabPaginationFilterMultiplePaginationUrls(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),
    PAGINATION_PAGINATION_LOOP(SeoElementType.PAGINATION, 89, UiStrings.getTabPaginationFilterPaginationLoop(), FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkStorePagination),
    PAGINATION_SEQUENCE_ERROR(SeoElementType.PAGINATION, 90, UiStrings.getTabPaginationFilterSequenceError(), FilterKeyType.NORMAL, PlaceholderChecks::checkStorePagination),

    /**
     * Directive keys span 91 to 107. DIRECTIVES_ALL has no check, and DIRECTIVES_REFRESH uses
     * checkStoreMetaRefresh; all the others use checkExtractMetaRobotsOrXRobots.
     * RESPONSE_CODE_REDIRECTION_META_REFRESH uses a different check again,
     * checkCrawlOrStoreMetaRefresh, so the two refresh-related keys do not share one.
     */
    DIRECTIVES_ALL(SeoElementType.DIRECTIVES, 91, UiStrings.getTabDirectivesFilterAll(), FilterKeyType.NORMAL),
    DIRECTIVES_INDEX(SeoElementType.DIRECTIVES, 92, "Index", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOINDEX(SeoElementType.DIRECTIVES, 93, "Noindex", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_FOLLOW(SeoElementType.DIRECTIVES, 94, "Follow", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOFOLLOW(SeoElementType.DIRECTIVES, 95, "Nofollow", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NONE(SeoElementType.DIRECTIVES, 96, "None", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOARCHIVE(SeoElementType.DIRECTIVES, 97, "NoArchive", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOSNIPPET(SeoElementType.DIRECTIVES, 98, "NoSnippet", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_MAX_SNIPPET(SeoElementType.DIRECTIVES, 99, "Max-Snippet", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_MAX_IMAGE_PREVIEW(SeoElementType.DIRECTIVES, 100, "Max-Image-Preview", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_MAX_VIDEO_PREVIEW(SeoElementType.DIRECTIVES, 101, "Max-Video-Preview", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOODP(SeoElementType.DIRECTIVES, 102, "NoODP", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOYDIR(SeoElementType.DIRECTIVES, 103, "NoYDIR", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOIMAGEINDEX(SeoElementType.DIRECTIVES, 104, "NoImageIndex", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_NOTRANSLATE(SeoElementType.DIRECTIVES, 105, "NoTranslate", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_UNAVAILABLE_AFTER(SeoElementType.DIRECTIVES, 106, "Unavailable_After", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMetaRobotsOrXRobots),
    DIRECTIVES_REFRESH(SeoElementType.DIRECTIVES, 107, "Refresh", FilterKeyType.NORMAL, PlaceholderChecks::checkStoreMetaRefresh),

    /**
     * Hreflang keys take 108 to 121, all labelled through UiStrings.
     * HREFLANG_UNLINKED_HREFLANG_URLS and HREFLANG_MISSING are the two POST_CRAWL_ANALYSIS keys in
     * the group; the rest are NORMAL. Every key but the first shares checkStoreHreflang.
     */
    HREFLANG_ALL(SeoElementType.HREFLANG, 108, UiStrings.getTabHreflangFilterAll(), FilterKeyType.NORMAL),
    HREFLANG_CONTAINS_HREFLANG(SeoElementType.HREFLANG, 109, UiStrings.getTabHreflangFilterContainsHreflang(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_NON_200_HREFLANG_URLS(SeoElementType.HREFLANG, 110, UiStrings.getTabHreflangFilterNon200Urls(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_UNLINKED_HREFLANG_URLS(SeoElementType.HREFLANG, 111, UiStrings.getTabHreflangFilterUnlinkedUrls(), FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_MISSING_RETURN_LINKS(SeoElementType.HREFLANG, 112, UiStrings.getTabHreflangFilterMissingReturnLinks(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_INCONSISTENT_LANGUAGE_RETURN_LINKS(SeoElementType.HREFLANG, 113, UiStrings.getTabHreflangFilterInconsistentLanguageReturnLinks(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_NON_CANONICAL_RETURN_LINKS(SeoElementType.HREFLANG, 114, UiStrings.getTabHreflangFilterNonCanonicalReturnLinks(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_NO_INDEX_RETURN_LINKS(SeoElementType.HREFLANG, 115, UiStrings.getTabHreflangFilterNoIndexReturnLinks(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_INCORRECT_LANGUAGE_CODES(SeoElementType.HREFLANG, 116, UiStrings.getTabHreflangFilterIncorrectLanguageCodes(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_MULTIPLE_ENTRIES(SeoElementType.HREFLANG, 117, UiStrings.getTabHreflangFilterMultipleEntries(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_MISSING_SELF_REFERENCE(SeoElementType.HREFLANG, 118, UiStrings.getTabHreflangFilterMissingSelfReference(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_NOT_USING_CANONICAL(SeoElementType.HREFLANG, 119, UiStrings.getTabHreflangFilterNotUsingCanonical(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_MISSING_XDEFAULT(SeoElementType.HREFLANG, 120, UiStrings.getTabHreflangFilterMissingXDefault(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreHreflang),
    HREFLANG_MISSING(SeoElementType.HREFLANG, 121, UiStrings.getTabHreflangFilterMissing(), FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkStoreHreflang),

    /**
     * AJAX keys are 122 to 124. They have neither a check nor a name builder, so all three come
     * from the four-argument constructor with its defaults.
     */
    AJAX_ALL(SeoElementType.AJAX, 122, "All", FilterKeyType.NORMAL),
    AJAX_WITH_HASH_FRAGMENT(SeoElementType.AJAX, 123, "With Hash Fragment", FilterKeyType.NORMAL),
    AJAX_WITHOUT_HASH_FRAGMENT(SeoElementType.AJAX, 124, "Without Hash Fragment", FilterKeyType.NORMAL),

    /**
     * AMP keys span 125 to 142. Group membership comes from the SeoElementType argument, not from
     * the constant name, so MISSING_NON_AMP_RETURN_LINK is an AMP key. AMP_NON_200 and
     * AMP_MISSING_AMP_TAG are POST_CRAWL_ANALYSIS without any placeholder check. Only the three
     * canonical-related keys call checkCrawlAndStoreCanonicals, and the validation keys have no
     * check.
     */
    AMP_ALL(SeoElementType.AMP, 125, "All", FilterKeyType.NORMAL),
    AMP_NON_200(SeoElementType.AMP, 126, "Non-200 Response", FilterKeyType.POST_CRAWL_ANALYSIS),
    MISSING_NON_AMP_RETURN_LINK(SeoElementType.AMP, 127, "Missing Non-AMP Return Link", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreCanonicals),
    AMP_MISSING_CANONICAL_TO_NON_AMP(SeoElementType.AMP, 128, "Missing Canonical to Non-AMP", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreCanonicals),
    AMP_NON_INDEXABLE_CANONICAL(SeoElementType.AMP, 129, "Non-Indexable Canonical", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlAndStoreCanonicals),
    AMP_INDEXABLE(SeoElementType.AMP, 130, "Indexable", FilterKeyType.NORMAL),
    AMP_NON_INDEXABLE(SeoElementType.AMP, 131, "Non-Indexable", FilterKeyType.NORMAL),
    AMP_MISSING_AMP_TAG(SeoElementType.AMP, 132, "Missing <html amp> Tag", FilterKeyType.POST_CRAWL_ANALYSIS),
    AMP_MISSING_DOCTYPE(SeoElementType.AMP, 133, "Missing/Invalid <!doctype html> Tag", FilterKeyType.NORMAL),
    AMP_MISSING_HEAD(SeoElementType.AMP, 134, "Missing <head> Tag", FilterKeyType.NORMAL),
    AMP_MISSING_BODY(SeoElementType.AMP, 135, "Missing <body> Tag", FilterKeyType.NORMAL),
    AMP_MISSING_CANONICAL(SeoElementType.AMP, 136, "Missing Canonical", FilterKeyType.NORMAL),
    AMP_MISSING_CHARSET(SeoElementType.AMP, 137, "Missing/Invalid <meta charset> Tag", FilterKeyType.NORMAL),
    AMP_MISSING_VIEWPORT(SeoElementType.AMP, 138, "Missing/Invalid <meta viewport> Tag", FilterKeyType.NORMAL),
    AMP_MISSING_AMP_SCRIPT(SeoElementType.AMP, 139, "Missing/Invalid AMP Script", FilterKeyType.NORMAL),
    AMP_MISSING_AMP_BOILERPLATE(SeoElementType.AMP, 140, "Missing/Invalid AMP Boilerplate", FilterKeyType.NORMAL),
    AMP_CONTAINS_DISALLOWED_HTML(SeoElementType.AMP, 141, "Contains Disallowed HTML", FilterKeyType.NORMAL),
    AMP_OTHER_VALIDATION_ERRORS(SeoElementType.AMP, 142, "Other Validation Errors", FilterKeyType.NORMAL),

    /**
     * Structured data keys are 143 to 151. The five keys after the All key share
     * checkStructuredDataAny. The three per-format URL keys each have their own check, one each
     * for microdata, JSON-LD and RDFa.
     */
    STRUCTURED_DATA_ALL(SeoElementType.STRUCTURED_DATA, 143, "All", FilterKeyType.NORMAL),
    STRUCTURED_DATA_CONTAINS_STRUCTURED_DATA(SeoElementType.STRUCTURED_DATA, 144, "Contains Structured Data", FilterKeyType.NORMAL, PlaceholderChecks::checkStructuredDataAny),
    STRUCTURED_DATA_MISSING_STRUCTURED_DATA(SeoElementType.STRUCTURED_DATA, 145, "Missing", FilterKeyType.NORMAL, PlaceholderChecks::checkStructuredDataAny),
    STRUCTURED_DATA_VALIDATION_ERRORS(SeoElementType.STRUCTURED_DATA, 146, "Validation Errors", FilterKeyType.NORMAL, PlaceholderChecks::checkStructuredDataAny),
    STRUCTURED_DATA_VALIDATION_WARNINGS(SeoElementType.STRUCTURED_DATA, 147, "Validation Warnings", FilterKeyType.NORMAL, PlaceholderChecks::checkStructuredDataAny),
    STRUCTURED_DATA_PARSE_ERRORS(SeoElementType.STRUCTURED_DATA, 148, "Parse Errors", FilterKeyType.NORMAL, PlaceholderChecks::checkStructuredDataAny),
    STRUCTURED_DATA_MICRODATA_URLS(SeoElementType.STRUCTURED_DATA, 149, "Microdata URLs", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractMicrodata),
    STRUCTURED_DATA_JSONLD_URLS(SeoElementType.STRUCTURED_DATA, 150, "JSON-LD URLs", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractJsonLd),
    STRUCTURED_DATA_RDFA_URLS(SeoElementType.STRUCTURED_DATA, 151, "RDFa URLs", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractRdfa),

    /**
     * Sitemap keys run 152 to 159, and all except SITEMAPS_ALL use checkCrawlSitemaps. Five of
     * them are POST_CRAWL_ANALYSIS, while the two size-limit keys are NORMAL. The 50k and 50MB
     * figures exist only in the labels; nothing in this enum compares against them.
     */
    SITEMAPS_ALL(SeoElementType.SITEMAPS, 152, "All", FilterKeyType.NORMAL),
    SITEMAPS_URLS_IN_SITEMAP(SeoElementType.SITEMAPS, 153, "URLs in Sitemap", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_NOT_IN_SITEMAP(SeoElementType.SITEMAPS, 154, "URLs not in Sitemap", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_ORPHAN_URL(SeoElementType.SITEMAPS, 155, "Orphan URLs", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_NON_INDEXABLE_URL_IN_SITEMAP(SeoElementType.SITEMAPS, 156, "Non-Indexable URLs in Sitemap", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_IN_MULTIPLE_SITEMAPS(SeoElementType.SITEMAPS, 157, "URLs in Multiple Sitemaps", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_OVER_50K_URLS(SeoElementType.SITEMAPS, 158, "XML Sitemap with over 50k URLs", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlSitemaps),
    SITEMAPS_OVER_50_MB(SeoElementType.SITEMAPS, 159, "XML Sitemap over 50MB", FilterKeyType.NORMAL, PlaceholderChecks::checkCrawlSitemaps),

    /**
     * CUSTOM_FILTER_ALL is the only key in this group with a placeholder check, checkCustomSearch.
     * It keeps the default slot index 0 and plain label, so it shares index 0 with CUSTOM_FILTER_1
     * and differs from it only by element position and name builder.
     */
    CUSTOM_FILTER_ALL(SeoElementType.CUSTOM_SEARCH, 160, "All", FilterKeyType.NORMAL, PlaceholderChecks::checkCustomSearch),
    /**
     * Each numbered custom filter n has bit position 160 + n and slot index n - 1, so
     * CUSTOM_FILTER_1 is 161 with index 0 and CUSTOM_FILTER_37 is 197 with index 36. Keeping both
     * rules fills 161 to 260 with no gap. The label is UiStrings.getCustomTabFilter(n) with the
     * one-based number, and the name builder is customSearchLabel. These use the six-argument
     * constructor that takes an index, which always sets the placeholder function to
     * Optional.empty().
     */
    CUSTOM_FILTER_1(SeoElementType.CUSTOM_SEARCH, 161, 0, UiStrings.getCustomTabFilter(1), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_2(SeoElementType.CUSTOM_SEARCH, 162, 1, UiStrings.getCustomTabFilter(2), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_3(SeoElementType.CUSTOM_SEARCH, 163, 2, UiStrings.getCustomTabFilter(3), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_4(SeoElementType.CUSTOM_SEARCH, 164, 3, UiStrings.getCustomTabFilter(4), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_5(SeoElementType.CUSTOM_SEARCH, 165, 4, UiStrings.getCustomTabFilter(5), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_6(SeoElementType.CUSTOM_SEARCH, 166, 5, UiStrings.getCustomTabFilter(6), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_7(SeoElementType.CUSTOM_SEARCH, 167, 6, UiStrings.getCustomTabFilter(7), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_8(SeoElementType.CUSTOM_SEARCH, 168, 7, UiStrings.getCustomTabFilter(8), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_9(SeoElementType.CUSTOM_SEARCH, 169, 8, UiStrings.getCustomTabFilter(9), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_10(SeoElementType.CUSTOM_SEARCH, 170, 9, UiStrings.getCustomTabFilter(10), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_11(SeoElementType.CUSTOM_SEARCH, 171, 10, UiStrings.getCustomTabFilter(11), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_12(SeoElementType.CUSTOM_SEARCH, 172, 11, UiStrings.getCustomTabFilter(12), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_13(SeoElementType.CUSTOM_SEARCH, 173, 12, UiStrings.getCustomTabFilter(13), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_14(SeoElementType.CUSTOM_SEARCH, 174, 13, UiStrings.getCustomTabFilter(14), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_15(SeoElementType.CUSTOM_SEARCH, 175, 14, UiStrings.getCustomTabFilter(15), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_16(SeoElementType.CUSTOM_SEARCH, 176, 15, UiStrings.getCustomTabFilter(16), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_17(SeoElementType.CUSTOM_SEARCH, 177, 16, UiStrings.getCustomTabFilter(17), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_18(SeoElementType.CUSTOM_SEARCH, 178, 17, UiStrings.getCustomTabFilter(18), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_19(SeoElementType.CUSTOM_SEARCH, 179, 18, UiStrings.getCustomTabFilter(19), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_20(SeoElementType.CUSTOM_SEARCH, 180, 19, UiStrings.getCustomTabFilter(20), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_21(SeoElementType.CUSTOM_SEARCH, 181, 20, UiStrings.getCustomTabFilter(21), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_22(SeoElementType.CUSTOM_SEARCH, 182, 21, UiStrings.getCustomTabFilter(22), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_23(SeoElementType.CUSTOM_SEARCH, 183, 22, UiStrings.getCustomTabFilter(23), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_24(SeoElementType.CUSTOM_SEARCH, 184, 23, UiStrings.getCustomTabFilter(24), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_25(SeoElementType.CUSTOM_SEARCH, 185, 24, UiStrings.getCustomTabFilter(25), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_26(SeoElementType.CUSTOM_SEARCH, 186, 25, UiStrings.getCustomTabFilter(26), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_27(SeoElementType.CUSTOM_SEARCH, 187, 26, UiStrings.getCustomTabFilter(27), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_28(SeoElementType.CUSTOM_SEARCH, 188, 27, UiStrings.getCustomTabFilter(28), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_29(SeoElementType.CUSTOM_SEARCH, 189, 28, UiStrings.getCustomTabFilter(29), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_30(SeoElementType.CUSTOM_SEARCH, 190, 29, UiStrings.getCustomTabFilter(30), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_31(SeoElementType.CUSTOM_SEARCH, 191, 30, UiStrings.getCustomTabFilter(31), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_32(SeoElementType.CUSTOM_SEARCH, 192, 31, UiStrings.getCustomTabFilter(32), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_33(SeoElementType.CUSTOM_SEARCH, 193, 32, UiStrings.getCustomTabFilter(33), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_34(SeoElementType.CUSTOM_SEARCH, 194, 33, UiStrings.getCustomTabFilter(34), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_35(SeoElementType.CUSTOM_SEARCH, 195, 34, UiStrings.getCustomTabFilter(35), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_36(SeoElementType.CUSTOM_SEARCH, 196, 35, UiStrings.getCustomTabFilter(36), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_37(SeoElementType.CUSTOM_SEARCH, 197, 36, UiStrings.getCustomTabFilter(37), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_38(SeoElementType.CUSTOM_SEARCH, 198, 37, UiStrings.getCustomTabFilter(38), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_39(SeoElementType.CUSTOM_SEARCH, 199, 38, UiStrings.getCustomTabFilter(39), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_40(SeoElementType.CUSTOM_SEARCH, 200, 39, UiStrings.getCustomTabFilter(40), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_41(SeoElementType.CUSTOM_SEARCH, 201, 40, UiStrings.getCustomTabFilter(41), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_42(SeoElementType.CUSTOM_SEARCH, 202, 41, UiStrings.getCustomTabFilter(42), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_43(SeoElementType.CUSTOM_SEARCH, 203, 42, UiStrings.getCustomTabFilter(43), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_44(SeoElementType.CUSTOM_SEARCH, 204, 43, UiStrings.getCustomTabFilter(44), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_45(SeoElementType.CUSTOM_SEARCH, 205, 44, UiStrings.getCustomTabFilter(45), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_46(SeoElementType.CUSTOM_SEARCH, 206, 45, UiStrings.getCustomTabFilter(46), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_47(SeoElementType.CUSTOM_SEARCH, 207, 46, UiStrings.getCustomTabFilter(47), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_48(SeoElementType.CUSTOM_SEARCH, 208, 47, UiStrings.getCustomTabFilter(48), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_49(SeoElementType.CUSTOM_SEARCH, 209, 48, UiStrings.getCustomTabFilter(49), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_50(SeoElementType.CUSTOM_SEARCH, 210, 49, UiStrings.getCustomTabFilter(50), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_51(SeoElementType.CUSTOM_SEARCH, 211, 50, UiStrings.getCustomTabFilter(51), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_52(SeoElementType.CUSTOM_SEARCH, 212, 51, UiStrings.getCustomTabFilter(52), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_53(SeoElementType.CUSTOM_SEARCH, 213, 52, UiStrings.getCustomTabFilter(53), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_54(SeoElementType.CUSTOM_SEARCH, 214, 53, UiStrings.getCustomTabFilter(54), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_55(SeoElementType.CUSTOM_SEARCH, 215, 54, UiStrings.getCustomTabFilter(55), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_56(SeoElementType.CUSTOM_SEARCH, 216, 55, UiStrings.getCustomTabFilter(56), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_57(SeoElementType.CUSTOM_SEARCH, 217, 56, UiStrings.getCustomTabFilter(57), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_58(SeoElementType.CUSTOM_SEARCH, 218, 57, UiStrings.getCustomTabFilter(58), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_59(SeoElementType.CUSTOM_SEARCH, 219, 58, UiStrings.getCustomTabFilter(59), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_60(SeoElementType.CUSTOM_SEARCH, 220, 59, UiStrings.getCustomTabFilter(60), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_61(SeoElementType.CUSTOM_SEARCH, 221, 60, UiStrings.getCustomTabFilter(61), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_62(SeoElementType.CUSTOM_SEARCH, 222, 61, UiStrings.getCustomTabFilter(62), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_63(SeoElementType.CUSTOM_SEARCH, 223, 62, UiStrings.getCustomTabFilter(63), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_64(SeoElementType.CUSTOM_SEARCH, 224, 63, UiStrings.getCustomTabFilter(64), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_65(SeoElementType.CUSTOM_SEARCH, 225, 64, UiStrings.getCustomTabFilter(65), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_66(SeoElementType.CUSTOM_SEARCH, 226, 65, UiStrings.getCustomTabFilter(66), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_67(SeoElementType.CUSTOM_SEARCH, 227, 66, UiStrings.getCustomTabFilter(67), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_68(SeoElementType.CUSTOM_SEARCH, 228, 67, UiStrings.getCustomTabFilter(68), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_69(SeoElementType.CUSTOM_SEARCH, 229, 68, UiStrings.getCustomTabFilter(69), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_70(SeoElementType.CUSTOM_SEARCH, 230, 69, UiStrings.getCustomTabFilter(70), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_71(SeoElementType.CUSTOM_SEARCH, 231, 70, UiStrings.getCustomTabFilter(71), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_72(SeoElementType.CUSTOM_SEARCH, 232, 71, UiStrings.getCustomTabFilter(72), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_73(SeoElementType.CUSTOM_SEARCH, 233, 72, UiStrings.getCustomTabFilter(73), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_74(SeoElementType.CUSTOM_SEARCH, 234, 73, UiStrings.getCustomTabFilter(74), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_75(SeoElementType.CUSTOM_SEARCH, 235, 74, UiStrings.getCustomTabFilter(75), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_76(SeoElementType.CUSTOM_SEARCH, 236, 75, UiStrings.getCustomTabFilter(76), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_77(SeoElementType.CUSTOM_SEARCH, 237, 76, UiStrings.getCustomTabFilter(77), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_78(SeoElementType.CUSTOM_SEARCH, 238, 77, UiStrings.getCustomTabFilter(78), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_79(SeoElementType.CUSTOM_SEARCH, 239, 78, UiStrings.getCustomTabFilter(79), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_80(SeoElementType.CUSTOM_SEARCH, 240, 79, UiStrings.getCustomTabFilter(80), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_81(SeoElementType.CUSTOM_SEARCH, 241, 80, UiStrings.getCustomTabFilter(81), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_82(SeoElementType.CUSTOM_SEARCH, 242, 81, UiStrings.getCustomTabFilter(82), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_83(SeoElementType.CUSTOM_SEARCH, 243, 82, UiStrings.getCustomTabFilter(83), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_84(SeoElementType.CUSTOM_SEARCH, 244, 83, UiStrings.getCustomTabFilter(84), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_85(SeoElementType.CUSTOM_SEARCH, 245, 84, UiStrings.getCustomTabFilter(85), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_86(SeoElementType.CUSTOM_SEARCH, 246, 85, UiStrings.getCustomTabFilter(86), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_87(SeoElementType.CUSTOM_SEARCH, 247, 86, UiStrings.getCustomTabFilter(87), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_88(SeoElementType.CUSTOM_SEARCH, 248, 87, UiStrings.getCustomTabFilter(88), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_89(SeoElementType.CUSTOM_SEARCH, 249, 88, UiStrings.getCustomTabFilter(89), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_90(SeoElementType.CUSTOM_SEARCH, 250, 89, UiStrings.getCustomTabFilter(90), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_91(SeoElementType.CUSTOM_SEARCH, 251, 90, UiStrings.getCustomTabFilter(91), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_92(SeoElementType.CUSTOM_SEARCH, 252, 91, UiStrings.getCustomTabFilter(92), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_93(SeoElementType.CUSTOM_SEARCH, 253, 92, UiStrings.getCustomTabFilter(93), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_94(SeoElementType.CUSTOM_SEARCH, 254, 93, UiStrings.getCustomTabFilter(94), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_95(SeoElementType.CUSTOM_SEARCH, 255, 94, UiStrings.getCustomTabFilter(95), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_96(SeoElementType.CUSTOM_SEARCH, 256, 95, UiStrings.getCustomTabFilter(96), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_97(SeoElementType.CUSTOM_SEARCH, 257, 96, UiStrings.getCustomTabFilter(97), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_98(SeoElementType.CUSTOM_SEARCH, 258, 97, UiStrings.getCustomTabFilter(98), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_99(SeoElementType.CUSTOM_SEARCH, 259, 98, UiStrings.getCustomTabFilter(99), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),
    CUSTOM_FILTER_100(SeoElementType.CUSTOM_SEARCH, 260, 99, UiStrings.getCustomTabFilter(100), FilterKeyType.NORMAL, FilterKeyRules::customSearchLabel),

    /**
     * CUSTOM_EXTRACTION_ALL takes 261, right after the last custom filter. Like CUSTOM_FILTER_ALL,
     * it is the only key in its group with a check, here checkExtraction, and it keeps slot index
     * 0.
     */
    CUSTOM_EXTRACTION_ALL(SeoElementType.CUSTOM_EXTRACTION, 261, "All", FilterKeyType.NORMAL, PlaceholderChecks::checkExtraction),
    /**
     * Numbered extractors follow the custom filter shape shifted by 101: extractor n has bit
     * position 261 + n and index n - 1. So CUSTOM_EXTRACTOR_1 is 262 with index 0, and
     * CUSTOM_EXTRACTOR_100 is 361 with index 99. Labels pass the one-based number to
     * UiStrings.getCustomTabExtractor, and names come from customExtractionLabel.
     */
    CUSTOM_EXTRACTOR_1(SeoElementType.CUSTOM_EXTRACTION, 262, 0, UiStrings.getCustomTabExtractor(1), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_2(SeoElementType.CUSTOM_EXTRACTION, 263, 1, UiStrings.getCustomTabExtractor(2), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_3(SeoElementType.CUSTOM_EXTRACTION, 264, 2, UiStrings.getCustomTabExtractor(3), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_4(SeoElementType.CUSTOM_EXTRACTION, 265, 3, UiStrings.getCustomTabExtractor(4), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_5(SeoElementType.CUSTOM_EXTRACTION, 266, 4, UiStrings.getCustomTabExtractor(5), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_6(SeoElementType.CUSTOM_EXTRACTION, 267, 5, UiStrings.getCustomTabExtractor(6), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_7(SeoElementType.CUSTOM_EXTRACTION, 268, 6, UiStrings.getCustomTabExtractor(7), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_8(SeoElementType.CUSTOM_EXTRACTION, 269, 7, UiStrings.getCustomTabExtractor(8), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_9(SeoElementType.CUSTOM_EXTRACTION, 270, 8, UiStrings.getCustomTabExtractor(9), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_10(SeoElementType.CUSTOM_EXTRACTION, 271, 9, UiStrings.getCustomTabExtractor(10), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_11(SeoElementType.CUSTOM_EXTRACTION, 272, 10, UiStrings.getCustomTabExtractor(11), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_12(SeoElementType.CUSTOM_EXTRACTION, 273, 11, UiStrings.getCustomTabExtractor(12), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_13(SeoElementType.CUSTOM_EXTRACTION, 274, 12, UiStrings.getCustomTabExtractor(13), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_14(SeoElementType.CUSTOM_EXTRACTION, 275, 13, UiStrings.getCustomTabExtractor(14), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_15(SeoElementType.CUSTOM_EXTRACTION, 276, 14, UiStrings.getCustomTabExtractor(15), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_16(SeoElementType.CUSTOM_EXTRACTION, 277, 15, UiStrings.getCustomTabExtractor(16), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_17(SeoElementType.CUSTOM_EXTRACTION, 278, 16, UiStrings.getCustomTabExtractor(17), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_18(SeoElementType.CUSTOM_EXTRACTION, 279, 17, UiStrings.getCustomTabExtractor(18), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_19(SeoElementType.CUSTOM_EXTRACTION, 280, 18, UiStrings.getCustomTabExtractor(19), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_20(SeoElementType.CUSTOM_EXTRACTION, 281, 19, UiStrings.getCustomTabExtractor(20), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_21(SeoElementType.CUSTOM_EXTRACTION, 282, 20, UiStrings.getCustomTabExtractor(21), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_22(SeoElementType.CUSTOM_EXTRACTION, 283, 21, UiStrings.getCustomTabExtractor(22), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_23(SeoElementType.CUSTOM_EXTRACTION, 284, 22, UiStrings.getCustomTabExtractor(23), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_24(SeoElementType.CUSTOM_EXTRACTION, 285, 23, UiStrings.getCustomTabExtractor(24), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_25(SeoElementType.CUSTOM_EXTRACTION, 286, 24, UiStrings.getCustomTabExtractor(25), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_26(SeoElementType.CUSTOM_EXTRACTION, 287, 25, UiStrings.getCustomTabExtractor(26), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_27(SeoElementType.CUSTOM_EXTRACTION, 288, 26, UiStrings.getCustomTabExtractor(27), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_28(SeoElementType.CUSTOM_EXTRACTION, 289, 27, UiStrings.getCustomTabExtractor(28), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_29(SeoElementType.CUSTOM_EXTRACTION, 290, 28, UiStrings.getCustomTabExtractor(29), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_30(SeoElementType.CUSTOM_EXTRACTION, 291, 29, UiStrings.getCustomTabExtractor(30), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_31(SeoElementType.CUSTOM_EXTRACTION, 292, 30, UiStrings.getCustomTabExtractor(31), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_32(SeoElementType.CUSTOM_EXTRACTION, 293, 31, UiStrings.getCustomTabExtractor(32), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_33(SeoElementType.CUSTOM_EXTRACTION, 294, 32, UiStrings.getCustomTabExtractor(33), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_34(SeoElementType.CUSTOM_EXTRACTION, 295, 33, UiStrings.getCustomTabExtractor(34), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_35(SeoElementType.CUSTOM_EXTRACTION, 296, 34, UiStrings.getCustomTabExtractor(35), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_36(SeoElementType.CUSTOM_EXTRACTION, 297, 35, UiStrings.getCustomTabExtractor(36), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_37(SeoElementType.CUSTOM_EXTRACTION, 298, 36, UiStrings.getCustomTabExtractor(37), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_38(SeoElementType.CUSTOM_EXTRACTION, 299, 37, UiStrings.getCustomTabExtractor(38), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_39(SeoElementType.CUSTOM_EXTRACTION, 300, 38, UiStrings.getCustomTabExtractor(39), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_40(SeoElementType.CUSTOM_EXTRACTION, 301, 39, UiStrings.getCustomTabExtractor(40), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_41(SeoElementType.CUSTOM_EXTRACTION, 302, 40, UiStrings.getCustomTabExtractor(41), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_42(SeoElementType.CUSTOM_EXTRACTION, 303, 41, UiStrings.getCustomTabExtractor(42), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_43(SeoElementType.CUSTOM_EXTRACTION, 304, 42, UiStrings.getCustomTabExtractor(43), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_44(SeoElementType.CUSTOM_EXTRACTION, 305, 43, UiStrings.getCustomTabExtractor(44), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_45(SeoElementType.CUSTOM_EXTRACTION, 306, 44, UiStrings.getCustomTabExtractor(45), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_46(SeoElementType.CUSTOM_EXTRACTION, 307, 45, UiStrings.getCustomTabExtractor(46), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_47(SeoElementType.CUSTOM_EXTRACTION, 308, 46, UiStrings.getCustomTabExtractor(47), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_48(SeoElementType.CUSTOM_EXTRACTION, 309, 47, UiStrings.getCustomTabExtractor(48), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_49(SeoElementType.CUSTOM_EXTRACTION, 310, 48, UiStrings.getCustomTabExtractor(49), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_50(SeoElementType.CUSTOM_EXTRACTION, 311, 49, UiStrings.getCustomTabExtractor(50), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_51(SeoElementType.CUSTOM_EXTRACTION, 312, 50, UiStrings.getCustomTabExtractor(51), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_52(SeoElementType.CUSTOM_EXTRACTION, 313, 51, UiStrings.getCustomTabExtractor(52), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_53(SeoElementType.CUSTOM_EXTRACTION, 314, 52, UiStrings.getCustomTabExtractor(53), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_54(SeoElementType.CUSTOM_EXTRACTION, 315, 53, UiStrings.getCustomTabExtractor(54), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_55(SeoElementType.CUSTOM_EXTRACTION, 316, 54, UiStrings.getCustomTabExtractor(55), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_56(SeoElementType.CUSTOM_EXTRACTION, 317, 55, UiStrings.getCustomTabExtractor(56), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_57(SeoElementType.CUSTOM_EXTRACTION, 318, 56, UiStrings.getCustomTabExtractor(57), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_58(SeoElementType.CUSTOM_EXTRACTION, 319, 57, UiStrings.getCustomTabExtractor(58), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_59(SeoElementType.CUSTOM_EXTRACTION, 320, 58, UiStrings.getCustomTabExtractor(59), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_60(SeoElementType.CUSTOM_EXTRACTION, 321, 59, UiStrings.getCustomTabExtractor(60), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_61(SeoElementType.CUSTOM_EXTRACTION, 322, 60, UiStrings.getCustomTabExtractor(61), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_62(SeoElementType.CUSTOM_EXTRACTION, 323, 61, UiStrings.getCustomTabExtractor(62), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_63(SeoElementType.CUSTOM_EXTRACTION, 324, 62, UiStrings.getCustomTabExtractor(63), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_64(SeoElementType.CUSTOM_EXTRACTION, 325, 63, UiStrings.getCustomTabExtractor(64), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_65(SeoElementType.CUSTOM_EXTRACTION, 326, 64, UiStrings.getCustomTabExtractor(65), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_66(SeoElementType.CUSTOM_EXTRACTION, 327, 65, UiStrings.getCustomTabExtractor(66), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_67(SeoElementType.CUSTOM_EXTRACTION, 328, 66, UiStrings.getCustomTabExtractor(67), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_68(SeoElementType.CUSTOM_EXTRACTION, 329, 67, UiStrings.getCustomTabExtractor(68), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_69(SeoElementType.CUSTOM_EXTRACTION, 330, 68, UiStrings.getCustomTabExtractor(69), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_70(SeoElementType.CUSTOM_EXTRACTION, 331, 69, UiStrings.getCustomTabExtractor(70), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_71(SeoElementType.CUSTOM_EXTRACTION, 332, 70, UiStrings.getCustomTabExtractor(71), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_72(SeoElementType.CUSTOM_EXTRACTION, 333, 71, UiStrings.getCustomTabExtractor(72), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_73(SeoElementType.CUSTOM_EXTRACTION, 334, 72, UiStrings.getCustomTabExtractor(73), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_74(SeoElementType.CUSTOM_EXTRACTION, 335, 73, UiStrings.getCustomTabExtractor(74), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_75(SeoElementType.CUSTOM_EXTRACTION, 336, 74, UiStrings.getCustomTabExtractor(75), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_76(SeoElementType.CUSTOM_EXTRACTION, 337, 75, UiStrings.getCustomTabExtractor(76), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_77(SeoElementType.CUSTOM_EXTRACTION, 338, 76, UiStrings.getCustomTabExtractor(77), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_78(SeoElementType.CUSTOM_EXTRACTION, 339, 77, UiStrings.getCustomTabExtractor(78), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_79(SeoElementType.CUSTOM_EXTRACTION, 340, 78, UiStrings.getCustomTabExtractor(79), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_80(SeoElementType.CUSTOM_EXTRACTION, 341, 79, UiStrings.getCustomTabExtractor(80), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_81(SeoElementType.CUSTOM_EXTRACTION, 342, 80, UiStrings.getCustomTabExtractor(81), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_82(SeoElementType.CUSTOM_EXTRACTION, 343, 81, UiStrings.getCustomTabExtractor(82), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_83(SeoElementType.CUSTOM_EXTRACTION, 344, 82, UiStrings.getCustomTabExtractor(83), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_84(SeoElementType.CUSTOM_EXTRACTION, 345, 83, UiStrings.getCustomTabExtractor(84), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_85(SeoElementType.CUSTOM_EXTRACTION, 346, 84, UiStrings.getCustomTabExtractor(85), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_86(SeoElementType.CUSTOM_EXTRACTION, 347, 85, UiStrings.getCustomTabExtractor(86), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_87(SeoElementType.CUSTOM_EXTRACTION, 348, 86, UiStrings.getCustomTabExtractor(87), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_88(SeoElementType.CUSTOM_EXTRACTION, 349, 87, UiStrings.getCustomTabExtractor(88), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_89(SeoElementType.CUSTOM_EXTRACTION, 350, 88, UiStrings.getCustomTabExtractor(89), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_90(SeoElementType.CUSTOM_EXTRACTION, 351, 89, UiStrings.getCustomTabExtractor(90), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_91(SeoElementType.CUSTOM_EXTRACTION, 352, 90, UiStrings.getCustomTabExtractor(91), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_92(SeoElementType.CUSTOM_EXTRACTION, 353, 91, UiStrings.getCustomTabExtractor(92), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_93(SeoElementType.CUSTOM_EXTRACTION, 354, 92, UiStrings.getCustomTabExtractor(93), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_94(SeoElementType.CUSTOM_EXTRACTION, 355, 93, UiStrings.getCustomTabExtractor(94), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_95(SeoElementType.CUSTOM_EXTRACTION, 356, 94, UiStrings.getCustomTabExtractor(95), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_96(SeoElementType.CUSTOM_EXTRACTION, 357, 95, UiStrings.getCustomTabExtractor(96), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_97(SeoElementType.CUSTOM_EXTRACTION, 358, 96, UiStrings.getCustomTabExtractor(97), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_98(SeoElementType.CUSTOM_EXTRACTION, 359, 97, UiStrings.getCustomTabExtractor(98), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_99(SeoElementType.CUSTOM_EXTRACTION, 360, 98, UiStrings.getCustomTabExtractor(99), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),
    CUSTOM_EXTRACTOR_100(SeoElementType.CUSTOM_EXTRACTION, 361, 99, UiStrings.getCustomTabExtractor(100), FilterKeyType.NORMAL, FilterKeyRules::customExtractionLabel),

    /**
     * Analytics keys span 362 to 367, with GA_ORPHAN_URLS as the one POST_CRAWL_ANALYSIS key. The
     * zero and percentage thresholds in these labels are text only and are not read anywhere in
     * this enum. All keys but GA_ALL share checkGoogleAnalytics.
     */
    GA_ALL(SeoElementType.ANALYTICS, 362, "All", FilterKeyType.NORMAL),
    GA_HAS_SESSIONS(SeoElementType.ANALYTICS, 363, "Sessions Above 0", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleAnalytics),
    GA_HIGH_BOUNCE_RATE(SeoElementType.ANALYTICS, 364, "Bounce Rate Above 70%", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleAnalytics),
    GA_NO_GA_DATA(SeoElementType.ANALYTICS, 365, "No GA Data", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleAnalytics),
    GA_NON_INDEXABLE_WITH_GA_DATA(SeoElementType.ANALYTICS, 366, "Non-Indexable with GA Data", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleAnalytics),
    GA_ORPHAN_URLS(SeoElementType.ANALYTICS, 367, "Orphan URLs", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkGoogleAnalytics),

    /**
     * Search Console keys take 368 to 372 and follow the analytics shape: an unchecked All key,
     * NORMAL keys sharing checkGoogleSearchConsole, and a POST_CRAWL_ANALYSIS orphan key.
     */
    GSC_ALL(SeoElementType.SEARCH_CONSOLE, 368, "All", FilterKeyType.NORMAL),
    GSC_CLICKS_ABOVE(SeoElementType.SEARCH_CONSOLE, 369, "Clicks Above 0", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleSearchConsole),
    GSC_NO_DATA(SeoElementType.SEARCH_CONSOLE, 370, "No GSC Data", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleSearchConsole),
    GSC_NON_INDEXABLE_WITH_GSC_DATA(SeoElementType.SEARCH_CONSOLE, 371, "Non-Indexable with GSC Data", FilterKeyType.NORMAL, PlaceholderChecks::checkGoogleSearchConsole),
    GSC_ORPHAN_URLS(SeoElementType.SEARCH_CONSOLE, 372, "Orphan URLs", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkGoogleSearchConsole),

    /**
     * LINK_METRICS_ALL at 373 is the only key of its element type, with no check and the plain
     * label.
     */
    LINK_METRICS_ALL(SeoElementType.LINK_METRICS, 373, "All", FilterKeyType.NORMAL),

    /**
     * Page speed keys run 374 to 394, except PAGESPEED_UNUSED_JAVASCRIPT, which is declared
     * between positions 381 and 382 but holds 411. Labels come from the UiStrings report-menu
     * getters, and every key but PAGESPEED_ALL shares checkPageSpeed.
     */
    PAGESPEED_ALL(SeoElementType.PAGE_SPEED, 374, "All", FilterKeyType.NORMAL),
    PAGESPEED_RENDER_BLOCKING_RESOURCES(SeoElementType.PAGE_SPEED, 375, UiStrings.getMenuReportPageSpeedRenderBlockingResources(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_OFFSCREEN_IMAGES(SeoElementType.PAGE_SPEED, 376, UiStrings.getMenuReportPageSpeedOffscreenImages(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_OPTIMIZED_IMAGES(SeoElementType.PAGE_SPEED, 377, UiStrings.getMenuReportPageSpeedUsesOptimizedImages(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_RESPONSIVE_IMAGES(SeoElementType.PAGE_SPEED, 378, UiStrings.getMenuReportPageSpeedUsesResponsiveImages(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_UNMINIFIED_CSS(SeoElementType.PAGE_SPEED, 379, UiStrings.getMenuReportPageSpeedUnminifiedCss(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_UNMINIFIED_JAVASCRIPT(SeoElementType.PAGE_SPEED, 380, UiStrings.getMenuReportPageSpeedUnminifiedJavaScript(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_UNUSED_CSS_RULES(SeoElementType.PAGE_SPEED, 381, UiStrings.getMenuReportPageSpeedUnusedCssRules(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_UNUSED_JAVASCRIPT(SeoElementType.PAGE_SPEED, 411, UiStrings.getMenuReportPageSpeedUnusedJavaScript(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_WEBP_IMAGES(SeoElementType.PAGE_SPEED, 382, UiStrings.getMenuReportPageSpeedUsesWebpImages(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_TEXT_COMPRESSION(SeoElementType.PAGE_SPEED, 383, UiStrings.getMenuReportPageSpeedUsesTextCompression(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_REL_PRECONNECT(SeoElementType.PAGE_SPEED, 384, UiStrings.getMenuReportPageSpeedUsesRelPreconnect(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_TIME_TO_FIRST_BYTE(SeoElementType.PAGE_SPEED, 385, UiStrings.getMenuReportPageSpeedTimeToFirstByte(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_REDIRECTS(SeoElementType.PAGE_SPEED, 386, UiStrings.getMenuReportPageSpeedRedirects(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_REL_PRELOAD(SeoElementType.PAGE_SPEED, 387, UiStrings.getMenuReportPageSpeedUsesRelPreload(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_EFFICIENT_ANIMATED_CONTENT(SeoElementType.PAGE_SPEED, 388, UiStrings.getMenuReportPageSpeedEfficientAnimatedContent(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_DOM_SIZE(SeoElementType.PAGE_SPEED, 389, UiStrings.getMenuReportPageSpeedDomSize(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_BOOTUP_TIME(SeoElementType.PAGE_SPEED, 390, UiStrings.getMenuReportPageSpeedBootUpTime(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_USES_LONG_CACHE_TTL(SeoElementType.PAGE_SPEED, 391, UiStrings.getMenuReportPageSpeedUsesLongCacheTtl(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_MAIN_THREAD_WORK_BREAKDOWN(SeoElementType.PAGE_SPEED, 392, UiStrings.getMenuReportPageSpeedMainThreadBreakdown(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_FONT_DISPLAY(SeoElementType.PAGE_SPEED, 393, UiStrings.getMenuReportPageSpeedFontDisplay(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),
    PAGESPEED_REQUEST_ERROR(SeoElementType.PAGE_SPEED, 394, UiStrings.getMenuReportPageSpeedRequestError(), FilterKeyType.NORMAL, PlaceholderChecks::checkPageSpeed),

    /**
     * UNKNOWN holds 395 under SeoElementType.UNDEF. It sits between the page speed and security
     * groups rather than last, and nothing in this enum returns it as a fallback for a failed
     * lookup.
     */
    UNKNOWN(SeoElementType.UNDEF, 395, "Unknown", FilterKeyType.NORMAL),

    /**
     * Security keys open with 18, 19 and 20, the positions between the external and response code
     * runs, then continue at 396 to 405 and end at 416. Only the two form keys and
     * SECURITY_UNSAFE_CROSS_ORIGIN carry a check. The header, MIME, mixed content and
     * protocol-relative keys have none.
     */
    SECURITY_ALL(SeoElementType.SECURITY, 18, UiStrings.getTabSecurityFilterAll(), FilterKeyType.NORMAL),
    SECURITY_HTTP(SeoElementType.SECURITY, 19, UiStrings.getTabSecurityFilterHttp(), FilterKeyType.NORMAL),
    SECURITY_HTTPS(SeoElementType.SECURITY, 20, UiStrings.getTabSecurityFilterHttps(), FilterKeyType.NORMAL),
    SECURITY_MIXED_CONTENT(SeoElementType.SECURITY, 396, UiStrings.getTabSecurityFilterMixedContent(), FilterKeyType.NORMAL),
    SECURITY_FORM_URL_INSECURE(SeoElementType.SECURITY, 397, UiStrings.getTabSecurityFilterFormUrlInsecure(), FilterKeyType.NORMAL, PlaceholderChecks::checkExtractForms),
    SECURITY_FORM_ON_HTTP_PAGE(SeoElementType.SECURITY, 398, UiStrings.getTabSecurityFilterHttpPageForm(), FilterKeyType.NORMAL, PlaceholderChecks::checkExtractForms),
    SECURITY_UNSAFE_CROSS_ORIGIN(SeoElementType.SECURITY, 399, UiStrings.getTabSecurityFilterUnsafeCrossOrigin(), FilterKeyType.NORMAL, PlaceholderChecks::checkStoreExternalLinks),
    SECURITY_MISSING_HSTS_HEADER(SeoElementType.SECURITY, 400, UiStrings.getTabSecurityFilterMissingHstsHeader(), FilterKeyType.NORMAL),
    SECURITY_BAD_MIME_TYPE(SeoElementType.SECURITY, 401, UiStrings.getTabSecurityFilterBadMimeType(), FilterKeyType.NORMAL),
    SECURITY_MISSING_CONTENT_TYPE_HEADER(SeoElementType.SECURITY, 402, UiStrings.getTabSecurityFilterMissingContentTypeOptionsHeader(), FilterKeyType.NORMAL),
    SECURITY_MISSING_FRAME_HEADER(SeoElementType.SECURITY, 403, UiStrings.getTabSecurityFilterMissingFrameOptionsHeader(), FilterKeyType.NORMAL),
    SECURITY_PROTOCOL_RELATIVE_URLS(SeoElementType.SECURITY, 404, UiStrings.getTabSecurityFilterProtocolRelativeLinks(), FilterKeyType.NORMAL),
    SECURITY_MISSING_CSP_HEADER(SeoElementType.SECURITY, 405, UiStrings.getTabSecurityFilterMissingCspHeader(), FilterKeyType.NORMAL),
    SECURITY_MISSING_SECURE_REFERRER_POLICY(SeoElementType.SECURITY, 416, UiStrings.getTabSecurityFilterMissingReferrerPolicyHeader(), FilterKeyType.NORMAL),

    /**
     * Content keys use 406 to 410, plus 35 for CONTENT_DUPLICATES. The spelling and grammar keys
     * are the only SPELLING_AND_GRAMMAR keys in the enum, each with its own check.
     * CONTENT_NEAR_DUPLICATES is the group's single POST_CRAWL_ANALYSIS key.
     */
    CONTENT_ALL(SeoElementType.CONTENT, 406, "All", FilterKeyType.NORMAL),
    CONTENT_LANGUAGE_ERRORS_MISSPELT(SeoElementType.CONTENT, 407, "Spelling Errors", FilterKeyType.SPELLING_AND_GRAMMAR, PlaceholderChecks::checkSpelling),
    CONTENT_LANGUAGE_ERRORS_GRAMMAR(SeoElementType.CONTENT, 408, "Grammar Errors", FilterKeyType.SPELLING_AND_GRAMMAR, PlaceholderChecks::checkGrammar),
    CONTENT_NEAR_DUPLICATES(SeoElementType.CONTENT, 409, "Near Duplicates", FilterKeyType.POST_CRAWL_ANALYSIS, PlaceholderChecks::checkNearDuplicates),
    CONTENT_DUPLICATES(SeoElementType.CONTENT, 35, "Exact Duplicates", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractHashValue),
    CONTENT_LOW_CONTENT_PAGES(SeoElementType.CONTENT, 410, "Low Content Pages", FilterKeyType.NORMAL, PlaceholderChecks::checkExtractWordCount);

    /** Current SEO element */
    private final SeoElementType mSeoElementType;
    /**
     * Index of this key in BY_BIT_POS, which getByBitPos resolves back to the key. It is
     * independent of ordinal(), so moving a constant in the source leaves it unchanged, but
     * changing the number moves the key in the table. Across all constants the values must be
     * exactly 0 to values().length - 1, with no repeats.
     */
    private final int mBitPos;
    /** Filter index of current SEO element filter */
    private final int mIdx;
    /** Filter label */
    private final String mLocalisedName;
    /**
     * Category that joinPostCrawlNames tests against POST_CRAWL_ANALYSIS. Constants here use
     * NORMAL, POST_CRAWL_ANALYSIS or SPELLING_AND_GRAMMAR.
     */
    private final FilterKeyType mFilterKeyType;
    /**
     * Maps a crawl configuration to optional placeholder data. It is never null, because
     * constructors without a check store config -> Optional.empty(). It is stored, not run, at
     * construction, so each result depends on the SpiderConfig the caller passes at that time.
     */
    private final Function<SpiderConfig, Optional<PlaceholderData>> mGetPlaceholderData;
    /**
     * Builds the displayed name from this key and a saved config state; constructors without one
     * store FilterKeyRules::plainLabel. The key itself is passed in, so a single function such as
     * customSearchLabel can serve a hundred constants.
     */
    private final BiFunction<SeoElementFilterKey, SpiderConfigPersistableState, String> mGetUserFacingName;

    /** Filter keys indexed by bit position */
    private static final SeoElementFilterKey[] BY_BIT_POS = new SeoElementFilterKey[values().length];
    static {
        // Runs after every constant and BY_BIT_POS exist. Constructors cannot fill the table
        // themselves, because the array field is still null while the constants are being built.
        // Filling happens before the check, so an out-of-range position fails here with an
        // exception whether or not assertions are enabled.
        fillBitPosTable();
        // The contiguity check is a plain assert, so it runs only when the JVM has assertions
        // enabled. Without them, a duplicate position within range leaves one slot overwritten by
        // the later key and some other slot null.
        checkBitPosContiguous();
    }

    /**
     * Sets all seven fields; the other five constructors call it. Only the numbered custom filter
     * and extractor keys pass idx explicitly, where it is their zero-based slot, and every other
     * key gets 0. No argument is checked here.
     */
    SeoElementFilterKey(SeoElementType seoElementType, int bitPos, int idx, String localisedName, FilterKeyType filterKeyType, Function<SpiderConfig, Optional<PlaceholderData>> placeholderData, BiFunction<SeoElementFilterKey, SpiderConfigPersistableState, String> userFacingName) {
        this.mSeoElementType = seoElementType;
        this.mBitPos = bitPos;
        this.mIdx = idx;
        this.mLocalisedName = localisedName;
        this.mFilterKeyType = filterKeyType;
        this.mGetPlaceholderData = placeholderData;
        this.mGetUserFacingName = userFacingName;
    }

    /**
     * Used by keys with a check but no name builder; slot index 0 and FilterKeyRules::plainLabel
     * are filled in. Java tells this apart from the other five-argument constructor by the method
     * reference: a one-argument PlaceholderChecks method fits Function, while a two-argument
     * FilterKeyRules method fits BiFunction.
     */
    SeoElementFilterKey(SeoElementType type, int bitPos, String localisedName, FilterKeyType filterKeyType, Function<SpiderConfig, Optional<PlaceholderData>> placeholderData) {
        this(type, bitPos, 0, localisedName, filterKeyType, placeholderData, FilterKeyRules::plainLabel);
    }

    /**
     * Used by keys that pass both a check and a name builder, such as the title and description
     * length and pixel keys, all with slot index 0.
     */
    SeoElementFilterKey(SeoElementType type, int bitPos, String localisedName, FilterKeyType filterKeyType, Function<SpiderConfig, Optional<PlaceholderData>> placeholderData, BiFunction<SeoElementFilterKey, SpiderConfigPersistableState, String> userFacingName) {
        this(type, bitPos, 0, localisedName, filterKeyType, placeholderData, userFacingName);
    }

    /**
     * Used by keys with neither a check nor a name builder, such as INTERNAL_ALL and the AJAX
     * keys. They get a placeholder function that always returns Optional.empty(), plus
     * FilterKeyRules::plainLabel.
     */
    SeoElementFilterKey(SeoElementType type, int bitPos, String localisedName, FilterKeyType filterKeyType) {
        this(type, bitPos, 0, localisedName, filterKeyType, config -> Optional.empty(), FilterKeyRules::plainLabel);
    }

    /**
     * Used by keys with a name builder but no check, such as URL_OVER_X_CHARACTERS. Their
     * placeholder function always returns Optional.empty().
     */
    SeoElementFilterKey(SeoElementType type, int bitPos, String localisedName, FilterKeyType filterKeyType, BiFunction<SeoElementFilterKey, SpiderConfigPersistableState, String> userFacingName) {
        this(type, bitPos, 0, localisedName, filterKeyType, config -> Optional.empty(), userFacingName);
    }

    /**
     * Used by the numbered custom filter and extractor keys, which pass their zero-based slot
     * index. Keys built this way never get a placeholder check.
     */
    SeoElementFilterKey(SeoElementType type, int bitPos, int idx, String localisedName, FilterKeyType filterKeyType, BiFunction<SeoElementFilterKey, SpiderConfigPersistableState, String> userFacingName) {
        this(type, bitPos, idx, localisedName, filterKeyType, config -> Optional.empty(), userFacingName);
    }

    public SeoElementType getSeoElementType() {
        return mSeoElementType;
    }

    public FilterKeyType getFilterKeyType() {
        return mFilterKeyType;
    }

    /**
     * Inverse of getByBitPos: once the table is filled, getByBitPos()[k.getBitPos()] is k for
     * every key k.
     */
    public int getBitPos() {
        return mBitPos;
    }

    /**
     * Zero-based slot for numbered custom keys, e.g. 36 for CUSTOM_FILTER_37. It is 0 for every
     * other key, including the All keys of both custom groups.
     */
    public int getIdx() {
        return mIdx;
    }

    /**
     * Scans all constants on each call. When positions are contiguous the result equals
     * values().length - 1. The orElse(0) branch applies only to an empty stream, which an enum
     * with constants never produces.
     */
    public static int getMaxBitPos() {
        return Arrays.stream(values()).map(SeoElementFilterKey::getBitPos).max(Integer::compare).orElse(0);
    }

    /**
     * Returns the label fixed at class initialisation, including the literal "X" in threshold
     * keys; getUserFacingName gives the state-dependent form.
     */
    public String getLocalisedName() {
        return mLocalisedName;
    }

    /**
     * Passes this key and the given state to the stored builder, so the result depends entirely on
     * that FilterKeyRules function, which is plainLabel for keys that did not supply one.
     */
    public String getUserFacingName(SpiderConfigPersistableState state) {
        return mGetUserFacingName.apply(this, state);
    }

    /**
     * Returns the function, not its result, so the caller applies it to a SpiderConfig to get the
     * Optional. Keys without a check always yield Optional.empty().
     */
    public Function<SpiderConfig, Optional<PlaceholderData>> getPlaceholderData() {
        return mGetPlaceholderData;
    }

    /**
     * Returns a comma-separated list of the localised names of every post-crawl analysis filter in
     * the supplied list.
     *
     * @param list Filter keys
     * @return Comma-separated list
     */
    public static String joinPostCrawlNames(List<SeoElementFilterKey> list) {
        // Input order and duplicates are kept, any key of another type is dropped, and a list with
        // no post-crawl keys gives an empty string. For [TITLE_ALL, SITEMAPS_ORPHAN_URL,
        // CONTENT_NEAR_DUPLICATES] the result is "Orphan URLs, Near Duplicates". The localised
        // name is used, so no config state is needed. A null list, or a null element, throws
        // NullPointerException.
        return list.stream()
            .filter(key -> key.mFilterKeyType == FilterKeyType.POST_CRAWL_ANALYSIS)
            .map(SeoElementFilterKey::getLocalisedName)
            .collect(Collectors.joining(", "));
    }

    /**
     * Returns the same table on every call, indexed by bit position with no gaps, so callers must
     * only read it; a write would change what every later caller sees. A lookup outside 0 to
     * values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public static SeoElementFilterKey[] getByBitPos() {
        return BY_BIT_POS;
    }

    private static void checkBitPosContiguous() {
        // Expected set is every integer from 0 to values().length - 1.
        final var expected = IntStream.rangeClosed(0, values().length - 1).boxed().collect(Collectors.toSet());
        // Collecting into a set drops repeats, so a duplicate position makes this set smaller than
        // the expected one and the comparison fails.
        final var actual = Arrays.stream(values()).map(SeoElementFilterKey::getBitPos).collect(Collectors.toSet());
        // Catches both gaps and duplicates, but only with assertions enabled. For example,
        // positions {0, 1, 1} for three keys collect to {0, 1}, which is compared against {0, 1,
        // 2}.
        assert expected.equals(actual);
    }

    private static void fillBitPosTable() {
        // Iterates in declaration order, so if two keys shared a position, the one declared later
        // would take the slot.
        for (SeoElementFilterKey key : values()) {
            int bitPos = key.getBitPos();
            // A position of values().length or more throws ArrayIndexOutOfBoundsException here,
            // which aborts class initialisation before the assert runs.
            BY_BIT_POS[bitPos] = key;
        }
    }

}

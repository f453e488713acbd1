/*
 * Sorts crawled pages into hreflang filters, each a ContentRequest registered under a
 * SeoElementFilterKey. During the crawl, process adds an applicable page (indexable, 2xx, HTML) to
 * the all filter and to every issue filter whose check matches its hreflang links.
 * handleCrawledUrl runs the same checks with removeUrl, and the return-link filters are driven
 * through returnLinkTasks. onDataLoaded re-runs the checks once sitemap hreflang links are known,
 * adding or removing pages whose result changes. The unlinked and missing filters are left alone
 * during the crawl: the post-crawl run task fills them and the clear task empties them.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Consumer;

import seo.spider.displaystrategy.HreflangDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

public class HreflangSeoElement extends SeoElement {

    /**
     * Localised display name, given to every HreflangDisplayStrategy built here and to the
     * analysis task.
     */
    public static final String hreflangType = SeoElementType.HREFLANG.getLocalisedName();

    public static final SeoElementFilterKey allFilterKey = SeoElementFilterKey.HREFLANG_ALL;
    public static final SeoElementFilterKey containsHreflangFilterKey = SeoElementFilterKey.HREFLANG_CONTAINS_HREFLANG;
    public static final SeoElementFilterKey non200HreflangFilterKey = SeoElementFilterKey.HREFLANG_NON_200_HREFLANG_URLS;
    public static final SeoElementFilterKey unlinkedHreflangFilterKey = SeoElementFilterKey.HREFLANG_UNLINKED_HREFLANG_URLS;
    public static final SeoElementFilterKey missingReturnLinksFilterKey = SeoElementFilterKey.HREFLANG_MISSING_RETURN_LINKS;
    public static final SeoElementFilterKey nonCanonicalReturnLinksFilterKey = SeoElementFilterKey.HREFLANG_NON_CANONICAL_RETURN_LINKS;
    public static final SeoElementFilterKey noIndexReturnLinksFilterKey = SeoElementFilterKey.HREFLANG_NO_INDEX_RETURN_LINKS;
    public static final SeoElementFilterKey inconsistentLanguageReturnLinksFilterKey = SeoElementFilterKey.HREFLANG_INCONSISTENT_LANGUAGE_RETURN_LINKS;
    public static final SeoElementFilterKey incorrectLanguageCodesFilterKey = SeoElementFilterKey.HREFLANG_INCORRECT_LANGUAGE_CODES;
    public static final SeoElementFilterKey multipleEntriesFilterKey = SeoElementFilterKey.HREFLANG_MULTIPLE_ENTRIES;
    public static final SeoElementFilterKey notUsingCanonicalFilterKey = SeoElementFilterKey.HREFLANG_NOT_USING_CANONICAL;
    public static final SeoElementFilterKey missingSelfReferenceFilterKey = SeoElementFilterKey.HREFLANG_MISSING_SELF_REFERENCE;
    public static final SeoElementFilterKey missingXDefaultFilterKey = SeoElementFilterKey.HREFLANG_MISSING_XDEFAULT;
    public static final SeoElementFilterKey missingFilterKey = SeoElementFilterKey.HREFLANG_MISSING;

    /**
     * Key order handed to the base class and joined into the post-crawl analysis names; every key
     * listed here is also registered with a strategy in the constructor.
     */
    private static final List<SeoElementFilterKey> filterKeys2 = Arrays.asList(allFilterKey,
            containsHreflangFilterKey,
            non200HreflangFilterKey,
            unlinkedHreflangFilterKey,
            missingReturnLinksFilterKey,
            inconsistentLanguageReturnLinksFilterKey,
            nonCanonicalReturnLinksFilterKey,
            noIndexReturnLinksFilterKey,
            incorrectLanguageCodesFilterKey,
            multipleEntriesFilterKey,
            missingSelfReferenceFilterKey,
            notUsingCanonicalFilterKey,
            missingXDefaultFilterKey,
            missingFilterKey);

    /**
     * One task per return-link issue, each tied to a MultiMapId store and to its own filter's
     * request; the list cannot change after construction, and invalidate, resetState, process and
     * handleCrawledUrl all fan out to every entry.
     */
    private final List<DuplicateAwareElement> returnLinkTasks;

    public HreflangSeoElement(ResultsAccessor results) {
        super(results, SeoElementType.HREFLANG, filterKeys2);

        // The mode is passed into the display strategy; only the unlinked and missing filters use
        // DURING_ANALYSIS, matching the two filters HreflangRunTask fills and HreflangClearTask
        // empties.
        addFilterStrategy(allFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(containsHreflangFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(non200HreflangFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(unlinkedHreflangFilterKey, UpdateMode.DURING_ANALYSIS);
        addFilterStrategy(missingReturnLinksFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(inconsistentLanguageReturnLinksFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(nonCanonicalReturnLinksFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(noIndexReturnLinksFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(incorrectLanguageCodesFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(multipleEntriesFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(missingSelfReferenceFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(notUsingCanonicalFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(missingXDefaultFilterKey, UpdateMode.DURING_CRAWL);
        addFilterStrategy(missingFilterKey, UpdateMode.DURING_ANALYSIS);

        // Each task receives its own filter's request, applyAll so it can reach the all filter,
        // and a predicate that holds when the matching list read from its argument is non-empty;
        // for example, the second task's predicate is true when getMissingConfirmations() has at
        // least one entry.
        returnLinkTasks = Collections.unmodifiableList(Arrays.asList(
                new HrefLangReturnLinkFilter(MultiMapId.HREF_LANG_NON_200_LINK, findAction(non200HreflangFilterKey, CrawlDiffType.NONE), this::isApplicable, results, r -> !r.getNon200Urls().isEmpty()),
                new HrefLangReturnLinkFilter(MultiMapId.HREF_LANG_MISSING_CONFIRMATION, findAction(missingReturnLinksFilterKey, CrawlDiffType.NONE), this::isApplicable, results, r -> !r.getMissingReturnUrls().isEmpty()),
                new HrefLangReturnLinkFilter(MultiMapId.HREF_LANG_CANONICAL_CONFIRMATION, findAction(nonCanonicalReturnLinksFilterKey, CrawlDiffType.NONE), this::isApplicable, results, r -> !r.getNonCanonicalReturnUrls().isEmpty()),
                new HrefLangReturnLinkFilter(MultiMapId.HREF_LANG_NO_INDEX_CONFIRMATION, findAction(noIndexReturnLinksFilterKey, CrawlDiffType.NONE), this::isApplicable, results, r -> !r.getNoIndexReturnLinks().isEmpty()),
                new HrefLangReturnLinkFilter(MultiMapId.HREF_LANG_INCONSISTENT_LANGUAGE_CONFIRMATION, findAction(inconsistentLanguageReturnLinksFilterKey, CrawlDiffType.NONE), this::isApplicable, results, r -> !r.getInconsistentLanguageLinks().isEmpty())));
    }

    @Override
    public void invalidate() {
        // Base state is reset first, then each return-link task reloads its backing data.
        super.invalidate();
        returnLinkTasks.forEach(DuplicateAwareElement::load);
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key) {

        // Returns true for every key except allFilterKey, and false only for that one.
        return allFilterKey != key;
    }

    @Override
    public boolean isApplicable(UrlRecord h1) {
        // All three conditions must hold, so a redirect, a non-indexable page or a non-HTML file
        // never enters any hreflang filter.
        return h1.isInternal() && HttpStatusChecks.statusClass(h1) == 2 && ContentTypeChecks.isHtml(h1);
    }

    @Override
    public void process(UrlRecord h1, ProcessMode mode) {

        // Adds the page to each matching filter and lets every return-link task process it;
        // applyFilters skips both steps for pages that are not applicable.
        applyFilters(h1, request -> request.addUrl(h1), task -> task.process(h1));

        // clearRelated runs for every processed page, because this call sits outside the
        // applicability check in applyFilters.
        returnLinkTasks.forEach(task -> task.clearRelated(h1));
    }

    @Override
    public void handleCrawledUrl(UrlRecord h1) {
        // Same checks as process but with removeUrl, so the page leaves the filters process would
        // have put it in; the return-link tasks get a no-op here because refreshRelated below
        // updates them.
        applyFilters(h1, request -> request.removeUrl(h1), task -> {
        });

        // Like clearRelated in process, this runs whether or not the page is applicable.
        returnLinkTasks.forEach(task -> task.refreshRelated(h1));
    }

    @Override
    public void resetState() {
        // Clears base state, then empties every return-link task.
        super.resetState();

        returnLinkTasks.forEach(DuplicateAwareElement::clear);
    }

    @Override
    public String getDescription() {
        return "Internal pages with 2xx response";
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction() {
        // The run and clear tasks are passed as suppliers rather than instances; each supplier
        // builds its task around this element, and the post-crawl names are joined from
        // filterKeys2.
        return Optional.of(new CrawlAnalysisTask(() -> new HreflangRunTask(this), () -> new HreflangClearTask(this), "HreflangAnalysisTask", hreflangType,
                SeoElementFilterKey.joinPostCrawlNames(filterKeys2), true));
    }

    @Override
    public void onDataLoaded(UrlRecord h1, List<HreflangSitemapLink> sitemapLinks) {
        super.onDataLoaded(h1, sitemapLinks);
        // The copy means removeIf below never touches the list returned by the record.
        var paginationLinks = new ArrayList<>(h1.getHreflangAll());

        // Page-only links: if the page lists A, B and C and the sitemap lists B, this keeps A and
        // C, matching by the links' equals.
        var linksOnlyFromPage = new ArrayList<>(paginationLinks);
        linksOnlyFromPage.removeIf(sitemapLinks::contains);

        // Passes the full page list as the union argument, the page-only list, and a copy of the
        // sitemap links.
        checkReturnLinkChanges(h1, paginationLinks, linksOnlyFromPage, new ArrayList(sitemapLinks));
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allFilterKey;
    }

    // Adds the page to filters that only match once the sitemap hreflang links are included.
    private void checkReturnLinkChanges(UrlRecord h1, List<ExtendedLink> paginationLinks, List<ExtendedLink> pageHreflangs, List<ExtendedLink> sitemapHreflangs) {
        // Uses the same gate as applyFilters, so a page that was never added during the crawl is
        // not touched here either.
        if (!isApplicable(h1)) {
            return;
        }

        // The first two checks compare page-only links with sitemap links; the last four compare
        // the full page list with the page-only list.
        checkContainsHreflang(h1, pageHreflangs, sitemapHreflangs);
        checkNoFollow(h1, pageHreflangs, sitemapHreflangs);
        checkMultipleEntries(h1, paginationLinks, pageHreflangs);
        checkNotUsingCanonical(h1, paginationLinks, pageHreflangs);
        checkSelfReference(h1, paginationLinks, pageHreflangs);
        checkXDefault(h1, paginationLinks, pageHreflangs);
    }

    private void checkContainsHreflang(UrlRecord h1, List<ExtendedLink> pageOnlyLinks, List<ExtendedLink> sitemapLinks) {
        // Adds the page when its own markup has no hreflang link but the sitemap supplies at least
        // one, e.g. 0 page-only links and 2 sitemap links; this check never removes.
        boolean pageContainsHreflang = !pageOnlyLinks.isEmpty();
        boolean sitemapContainsHreflang = !sitemapLinks.isEmpty();

        if (!pageContainsHreflang && sitemapContainsHreflang) {
            findAction(containsHreflangFilterKey, CrawlDiffType.NONE).addUrl(h1);
        }
    }

    /**
     * True when at least one link has isNoFollow() false; an empty list gives false.
     */
    private boolean anyNoFollow(List<ExtendedLink> hreflangs) {
        return hreflangs.stream().anyMatch(l -> !l.isNoFollow());
    }

    private void checkNoFollow(UrlRecord h1, List<ExtendedLink> pageOnlyLinks, List<ExtendedLink> sitemapLinks) {
        // Adds to the incorrect-language-codes filter when no page-only link passes anyNoFollow
        // but a sitemap link does; applyNoFollow uses the same test during the crawl.
        boolean pageContainsNoFollow = anyNoFollow(pageOnlyLinks);
        boolean sitemapContainsNoFollow = anyNoFollow(sitemapLinks);

        if (!pageContainsNoFollow && sitemapContainsNoFollow) {
            findAction(incorrectLanguageCodesFilterKey, CrawlDiffType.NONE).addUrl(h1);
        }
    }

    private void checkMultipleEntries(UrlRecord h1, List<ExtendedLink> unionHreflangs, List<ExtendedLink> pageOnlyHreflangs) {
        // Adds only when duplicates appear in the full list but not among the page-only links; it
        // never removes.
        boolean pageContainsDuplicate = hasMultipleEntries(pageOnlyHreflangs);
        boolean unionContainsDuplicate = hasMultipleEntries(unionHreflangs);

        if (!pageContainsDuplicate && unionContainsDuplicate) {
            findAction(multipleEntriesFilterKey, CrawlDiffType.NONE).addUrl(h1);
        }
    }

    private void checkNotUsingCanonical(UrlRecord h1, List<ExtendedLink> unionLinks, List<ExtendedLink> pageOnlyLinks) {
        // Adds only when the full list, but not the page-only list, holds a link to the page's own
        // encoded URL.
        boolean pageContainsOwnUrl = containsOwnUrl(h1, pageOnlyLinks);
        boolean unionContainsOwnUrl = containsOwnUrl(h1, unionLinks);

        if (!pageContainsOwnUrl && unionContainsOwnUrl) {
            findAction(notUsingCanonicalFilterKey, CrawlDiffType.NONE).addUrl(h1);
        }
    }

    private void checkSelfReference(UrlRecord h1, List<ExtendedLink> unionLinks, List<ExtendedLink> pageOnlyLinks) {
        // Moves the page in whichever direction the missing-self-reference result changes between
        // the page-only list and the full list.
        boolean pageLacksSelfReference = lacksSelfReference(h1, pageOnlyLinks);
        boolean unionLacksSelfReference = lacksSelfReference(h1, unionLinks);

        checkTransition(h1, missingSelfReferenceFilterKey, pageLacksSelfReference, unionLacksSelfReference);
    }

    private void checkXDefault(UrlRecord h1, List<ExtendedLink> unionLinks, List<ExtendedLink> pageOnlyLinks) {
        // Same transition rule for the x-default filter, with hasNoBrokenLinks as the condition.
        boolean pageHasNoBrokenLinks = hasNoBrokenLinks(pageOnlyLinks);
        boolean unionHasNoBrokenLinks = hasNoBrokenLinks(unionLinks);

        checkTransition(h1, missingXDefaultFilterKey, pageHasNoBrokenLinks, unionHasNoBrokenLinks);
    }

    private void checkTransition(UrlRecord h1, SeoElementFilterKey filterKey, boolean oldCheck, boolean newCheck) {
        // Adds when the result goes from false to true, removes when it goes from true to false,
        // and does nothing when both agree; e.g. oldCheck true and newCheck false removes the
        // page.
        if (!oldCheck && newCheck) {
            findAction(filterKey, CrawlDiffType.NONE).addUrl(h1);
        } else if (oldCheck && !newCheck) {
            findAction(filterKey, CrawlDiffType.NONE).removeUrl(h1);
        }
    }

    private void addFilterStrategy(SeoElementFilterKey key, UpdateMode mode) {
        // The factory builds a request whose display strategy carries this key and the given
        // update mode.
        registerAction(key, k -> new ContentRequest(new HreflangDisplayStrategy(hreflangType, mode, results, k)));
    }

    private void applyAll(Consumer<ContentRequest> action) {
        // Used by applyFilters and, through the method reference, by every return-link task to
        // reach the all filter.
        action.accept(findAction(allFilterKey, CrawlDiffType.NONE));
    }

    private void applyContains(UrlRecord h1, Consumer<ContentRequest> action) {
        // Any hreflang link on the page puts it in the contains filter; an empty list leaves it
        // out.
        if (!h1.getHreflangAll().isEmpty()) {
            action.accept(findAction(containsHreflangFilterKey, CrawlDiffType.NONE));
        }
    }

    private void applyNoFollow(UrlRecord h1, Consumer<ContentRequest> action) {
        // anyNoFollow is true when at least one link is followed, so a page whose links are all
        // nofollow, or that has none, is not added.
        if (anyNoFollow(h1.getHreflangAll())) {
            action.accept(findAction(incorrectLanguageCodesFilterKey, CrawlDiffType.NONE));
        }
    }

    private void applyMultipleEntries(UrlRecord h1, Consumer<ContentRequest> action) {
        if (hasMultipleEntries(h1.getHreflangAll())) {
            action.accept(findAction(multipleEntriesFilterKey, CrawlDiffType.NONE));
        }
    }

    private static boolean hasMultipleEntries(List<ExtendedLink> hreflangs) {
        // Duplicates are judged by anchor text with case ignored: anchor texts "en-GB" and "en-gb"
        // on two links count as multiple entries, while "en-GB" and "en-US" do not. A new set is
        // made on each call, so the result never depends on earlier pages.
        TreeSet<String> targetLangs = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        return hreflangs.stream().anyMatch(l -> !targetLangs.add(l.getAnchorText()));
    }

    private boolean anyTargetIn(List<ExtendedLink> hreflangs, List<String> titles) {
        // Compares each link's title with the given strings using equals.
        return hreflangs.stream().anyMatch(l -> titles.contains(l.getDestinationUrl()));
    }

    private boolean lacksSelfReference(UrlRecord h1, List<ExtendedLink> hreflangs) {
        // An empty list gives false, so a page without hreflang links is never reported as lacking
        // a self-reference. Otherwise a link titled with either the encoded URL or the canonical
        // URL counts: a page /a with canonical /b and links to /b and /c does not lack one.
        return !hreflangs.isEmpty() && !anyTargetIn(hreflangs, Arrays.asList(h1.getEncodedUrl(), HrefLangReturnLinkUtils.getCanonicalUrl(h1)));
    }

    private void applySelfReference(UrlRecord h1, Consumer<ContentRequest> action) {
        if (lacksSelfReference(h1, h1.getHreflangAll())) {
            action.accept(findAction(missingSelfReferenceFilterKey, CrawlDiffType.NONE));
        }
    }

    private boolean containsOwnUrl(UrlRecord h1, List<ExtendedLink> hreflangs) {
        // True only when isCanonicalised() holds, the list is non-empty, and some link title equals the
        // encoded URL itself; the canonical URL is not compared here.
        return h1.isCanonicalised() && !hreflangs.isEmpty() && anyTargetIn(hreflangs, Collections.singletonList(h1.getEncodedUrl()));
    }

    private void applyNotUsingCanonical(UrlRecord h1, Consumer<ContentRequest> action) {
        if (containsOwnUrl(h1, h1.getHreflangAll())) {
            action.accept(findAction(notUsingCanonicalFilterKey, CrawlDiffType.NONE));
        }
    }

    private boolean anyBroken(List<ExtendedLink> hreflangs) {
        return hreflangs.stream().anyMatch(ExtendedLink::isBroken);
    }

    private boolean hasNoBrokenLinks(List<ExtendedLink> hreflangs) {
        // True for a non-empty list with no broken link; an empty list gives false, so pages
        // without hreflang links never reach the x-default filter through this check.
        return !hreflangs.isEmpty() && !anyBroken(hreflangs);
    }

    private void applyMissingXDefault(UrlRecord h1, Consumer<ContentRequest> action) {
        if (hasNoBrokenLinks(h1.getHreflangAll())) {
            action.accept(findAction(missingXDefaultFilterKey, CrawlDiffType.NONE));
        }
    }

    private void applyFilters(UrlRecord h1, Consumer<ContentRequest> action, Consumer<DuplicateAwareElement> returnLinkAction) {
        // process and handleCrawledUrl both pass through here with opposite actions, so any check
        // added to one direction is added to the other as well.
        if (!isApplicable(h1)) {
            return;
        }

        applyAll(action);
        applyContains(h1, action);
        applyNoFollow(h1, action);
        applyMultipleEntries(h1, action);
        applyNotUsingCanonical(h1, action);
        applySelfReference(h1, action);
        applyMissingXDefault(h1, action);

        // Return-link tasks are only reached for applicable pages; the caller decides what each
        // task does.
        returnLinkTasks.forEach(returnLinkAction);
    }
}

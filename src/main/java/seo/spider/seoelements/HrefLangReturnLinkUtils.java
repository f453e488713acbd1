/*
 * Decides, for each hreflang link on a page, whether the target page links back and in which
 * language, then sorts the outcome into a CrossReferencingResult. The page's own language is the
 * anchor text of its self-referencing hreflang entry (findHrefLang), and the URL expected back is
 * its canonical (getCanonicalUrl). getReturnLinkStatus looks the target up in the crawl results,
 * picks getStatusWithLang or getStatusWithoutLang, and adds NO_INDEX on top. classifyReturnLink
 * then turns the resulting issue set into list entries.
 */
package seo.spider.seoelements;

import static seo.spider.seoelements.HrefLangReturnLinkIssue.INCONSISTENT_LANGUAGE;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.MISSING;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.NON_200;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.NON_CANONICAL;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.NOT_CRAWLED;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.NOT_USING_CANONICAL;
import static seo.spider.seoelements.HrefLangReturnLinkIssue.NO_INDEX;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsStorage;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;

public class HrefLangReturnLinkUtils {

    private static final Logger LOG = LogManager.getLogger(HrefLangReturnLinkUtils.class);

    private HrefLangReturnLinkUtils() {
        // Utils shouldn't be instantiated
    }

    /**
     * Looks first for a self-reference to the canonical URL. If the page is not its own canonical,
     * it then looks for one to its actual URL. For example, page /a with canonical /b and entries
     * {/a: "en"} gives "en" through the fallback. Returns null when neither exists, which later
     * selects getStatusWithoutLang.
     */
    public static String findHrefLang(PageData pageData) {
        final String canonicalUrl = getCanonicalUrl(pageData);
        Optional<ExtendedLink> linkOne = findLink(pageData, canonicalUrl);
        if (!linkOne.isPresent() && !pageData.getEncodedUrl().equals(canonicalUrl)) {
            linkOne = findLink(pageData, pageData.getEncodedUrl());
        }
        return linkOne.isPresent() ? linkOne.get().getAnchorText() : null;
    }

    public static String getCanonicalUrl(PageData pageData) {
        String canonicalUrl = pageData.getEncodedUrl();
        // The first HTML canonical link wins over the HTTP header, and with neither the page is
        // its own canonical. For example, no HTML canonical and a header pointing to /b gives /b.
        if (!pageData.getCanonicalHtmlLinks().isEmpty()) {
            canonicalUrl = pageData.getCanonicalHtmlLinks().get(0).getUrl();
        } else if (!pageData.getCanonicalHttpLink().getUrl().isEmpty()) {
            canonicalUrl = pageData.getCanonicalHttpLink().getUrl();
        }
        return canonicalUrl;
    }

    public static ReturnLinkIssueSet getReturnLinkIssues(PageData pageData, ExtendedLink link, ResultsStorage storage) {
        // The empty prefix leaves debug messages unprefixed.
        return getReturnLinkStatus("", link, pageData.getEncodedUrl(), getCanonicalUrl(pageData), findHrefLang(pageData), storage);
    }

    public static CrossReferencingResult crossReference(UrlRecord pageData) {
        return crossReferenceAll("", pageData);
    }

    /**
     * Applies the same classification as crossReferenceAll, but only to the single link given.
     */
    public static CrossReferencingResult crossReferenceLink(UrlRecord url, ExtendedLink link) {
        final CrossReferencingResult crossReferencingResult = new CrossReferencingResult();
        classifyReturnLink("", url, crossReferencingResult, getCanonicalUrl(url), findHrefLang(url),  link);
        return crossReferencingResult;

    }

    /**
     * Reached only when INCONSISTENT_LANGUAGE is set. That means the return page was crawled and
     * getStatusWithLang found a link to the canonical URL (issue alone) or to the actual URL
     * (together with NON_CANONICAL). The lookup here targets that same URL, so both asserts hold.
     * Returns the canonical URL of the return link found.
     */
    private static String findReturnLinkUrl(String canonicalUrl, String actualUrl, ExtendedLink hrefLink, ResultsStorage storage, ReturnLinkIssueSet status) {
        UrlRecord returnLinkPageData = storage.getResultsByUrl().get(hrefLink.getUrl());
        assert (returnLinkPageData != null);
        Optional<ExtendedLink> result = findLink(returnLinkPageData,
                status.contains(NON_CANONICAL) ? actualUrl : canonicalUrl);
        assert(result.isPresent());
        return result.get().getCanonicalUrl();
    }

    private static CrossReferencingResult crossReferenceAll(String dbgPrefix, UrlRecord pageData) {
        final CrossReferencingResult crossReferencingResult = new CrossReferencingResult();
        final String canonicalUrl = getCanonicalUrl(pageData);
        final String foundHrefLang = findHrefLang(pageData);
        // Each hreflang link is judged independently; a page with no hreflang links yields an
        // empty result.
        for (ExtendedLink hrefLink : pageData.getHreflangAll()) {
            classifyReturnLink(dbgPrefix, pageData, crossReferencingResult, canonicalUrl, foundHrefLang, hrefLink);
        }
        return crossReferencingResult;
    }

    private static void classifyReturnLink(String dbgPrefix, UrlRecord pageData, CrossReferencingResult crossReferencingResult, String canonicalUrl, String foundHrefLang, ExtendedLink hrefLink) {
        final ReturnLinkIssueSet returnLinkIssueSet = getReturnLinkStatus(dbgPrefix, hrefLink, pageData.getEncodedUrl(), canonicalUrl, foundHrefLang, pageData.getCrawlContext().getResults());
        // Checks run in this order, so NOT_CRAWLED, MISSING and NON_200 each put the URL in
        // exactly one list. NO_INDEX, INCONSISTENT_LANGUAGE and NON_CANONICAL can each add to
        // their own list. A set holding only NOT_USING_CANONICAL adds to no list.
        if (returnLinkIssueSet.contains(NOT_CRAWLED)) {
            crossReferencingResult.getNotCrawledUrls().add(hrefLink.getUrl());
        } else if (returnLinkIssueSet.contains(MISSING)) {
            LOG.debug(() -> dbgPrefix + "url: " + pageData.getEncodedUrl() + " is missing a return link from " + hrefLink.getUrl() + " for hreflang: " + hrefLink.getAnchorText() + " to " + canonicalUrl);
            crossReferencingResult.getMissingReturnUrls().add(hrefLink.getUrl());
        } else if (returnLinkIssueSet.contains(NON_200)) {
            crossReferencingResult.getNon200Urls().add(hrefLink.getUrl());
        } else {
            if (returnLinkIssueSet.contains(NO_INDEX)) {
                LOG.debug(() -> dbgPrefix + "url: " + pageData.getEncodedUrl() + " is linking to a NoIndex page from " + hrefLink.getUrl() + " for hreflang: " + hrefLink.getAnchorText() + " to " + canonicalUrl);
                crossReferencingResult.getNoIndexReturnLinks().add(hrefLink);
            }
            if (returnLinkIssueSet.contains(INCONSISTENT_LANGUAGE)) {
                final String returnLink = findReturnLinkUrl(canonicalUrl, pageData.getEncodedUrl(), hrefLink, pageData.getCrawlContext().getResults(), returnLinkIssueSet);
                LOG.debug(() -> dbgPrefix + "url: " + pageData.getEncodedUrl() + " expected a link back to " + canonicalUrl + " from " + hrefLink.getUrl() + " to language: " + foundHrefLang + " but the wrong language was used, hreflang:" + hrefLink);
                final InconsistentLangHreflang inconsistentLanguageLink = new InconsistentLangHreflang(hrefLink, returnLink);
                crossReferencingResult.getInconsistentLanguageLinks().add(inconsistentLanguageLink);
            }
            if (returnLinkIssueSet.contains(NON_CANONICAL)) {
                LOG.debug(() -> dbgPrefix + "url: " + pageData.getEncodedUrl() + " is linked to by its actual url, rather than its canoical " + hrefLink.getUrl() + " for hreflang: " + hrefLink.getAnchorText() + " to " + canonicalUrl);
                crossReferencingResult.getNonCanonicalReturnUrls().add(hrefLink.getUrl());
            }
        }
    }

    /**
     * The hreflang value is held in the link's anchor text, so this matches both URL and language.
     */
    private static boolean hasLinkWithLang(UrlRecord pageData, String url, String hrefLang) {
        return pageData.getHreflangAll().stream().anyMatch(l -> l.getUrl().equals(url) && l.getAnchorText().equals(hrefLang));
    }

    private static boolean hasLink(UrlRecord pageData, String canonicalUrl) {
        return pageData.getHreflangAll().stream().anyMatch(l -> l.getUrl().equals(canonicalUrl));
    }

    private static Optional<ExtendedLink> findLink(PageData pageData, String canonicalUrl) {
        return pageData.getHreflangAll().stream().filter(l -> l.getUrl().equals(canonicalUrl)).findFirst();
    }

    private static ReturnLinkIssueSet getReturnLinkStatus(String dbgPrefix, ExtendedLink link, final String actualUrl, final String hreflangTargetUrl, final String hreflangTargetLanguage, final ResultsStorage storage) {
        LOG.debug(() -> dbgPrefix + "Getting status for hreflang: " + link+ " hreflangTargetUrl: " + hreflangTargetUrl + " hreflangTargetLanguage: " + hreflangTargetLanguage + " actualUrl: " + actualUrl);
        ReturnLinkIssueSet result = new ReturnLinkIssueSet();

        // A link pointing at the page's actual URL, while the page declares a different canonical,
        // gives NOT_USING_CANONICAL without looking at the target. For example: actual /a,
        // canonical /b, link to /a.
        if (!hreflangTargetUrl.equals(actualUrl) && link.getUrl().equals(actualUrl)) {
            result.add(NOT_USING_CANONICAL);
        } else {
            // The lookup is by exact URL string; an uncrawled target yields NOT_CRAWLED.
            final UrlRecord pageData = storage.getResultsByUrl().get(link.getUrl());
            if(pageData != null) {
                LOG.debug(() -> dbgPrefix + "found url: " + pageData.getEncodedUrl());
                // With a known language, the return link must match the language as well; without
                // one, only the URL is checked.
                if (hreflangTargetLanguage != null) {
                    result = getStatusWithLang(actualUrl,hreflangTargetUrl, hreflangTargetLanguage, pageData);
                } else {
                    result = getStatusWithoutLang(hreflangTargetUrl, actualUrl, pageData);
                }
                // Added on top of whatever the status methods found, so the set can hold NO_INDEX
                // alongside MISSING or NON_CANONICAL.
                if (DirectivesElement.hasNoindexDirective(pageData)) {
                    result.add(NO_INDEX);
                }
            } else {
                result.add(NOT_CRAWLED); //not found in crawl
            }
        }
        return result;
    }

    private static ReturnLinkIssueSet getStatusWithoutLang(String hreflangTargetUrl, String actualUrl, UrlRecord pageData) {
        ReturnLinkIssueSet result = new ReturnLinkIssueSet();
        // Status is checked only when there is no link back to the canonical. A non-200 page that
        // does link back gives an empty set here, unlike in getStatusWithLang.
        if (!hasLink(pageData, hreflangTargetUrl)) {
            if (hasLink(pageData, actualUrl)) {
                result.add(NON_CANONICAL);
            } else if (!HttpStatusChecks.isSuccess(pageData)) {
                result.add(NON_200);
            } else {
                result.add(HrefLangReturnLinkIssue.MISSING);
            }

        }
        return result;
    }

    private static ReturnLinkIssueSet getStatusWithLang(String actualUrl, String hreflangTargetUrl, String hreflangTargetLanguage, UrlRecord pageData) {
        ReturnLinkIssueSet result = new ReturnLinkIssueSet();
        // Non-200 is checked before any link, so a failing target gets only NON_200, plus NO_INDEX
        // from the caller.
        if (!HttpStatusChecks.isSuccess(pageData)) {
            result.add(NON_200);
        } else {
            // Example: page canonical /a, actual /a?x, language "en", linking to /fr. If /fr lists
            // /a as "en", there is no issue, and /a as "de" gives INCONSISTENT_LANGUAGE. If /fr
            // lists /a?x as "en", that gives NON_CANONICAL, and /a?x as "de" gives both. If /fr
            // lists neither URL, the result is MISSING.
            if (!hasLinkWithLang(pageData, hreflangTargetUrl, hreflangTargetLanguage)) {
                if (hasLinkWithLang(pageData, actualUrl, hreflangTargetLanguage)) { // If the non-canonical url links back in the correct language
                    result.add(NON_CANONICAL);
                } else if (hasLink(pageData, hreflangTargetUrl)) { // return link found in the wrong language
                    result.add(INCONSISTENT_LANGUAGE);
                } else if (hasLink(pageData, actualUrl)) { // the canonical url is in the wrong language and the non-canonical url is linked back to (possibly in the wrong language also)
                    result.add(NON_CANONICAL);
                    result.add(INCONSISTENT_LANGUAGE);
                } else {
                    result.add(MISSING);
                }
            }
        }

        return result;
    }
}

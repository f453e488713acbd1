/*
 * Collects, for one page, the hreflang targets that HrefLangReturnLinkUtils sorts into issue
 * lists. It keeps URLs for the non-200, missing, non-canonical and not-crawled cases, whole links
 * for noindex targets, and link pairs for inconsistent language. The lists start empty, and the
 * getters hand out the live lists, which callers fill directly.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;

public class CrossReferencingResult {

    private final List<String> non200Urls;
    private final List<String> missingReturnUrls;
    private final List<String> nonCanonicalReturnUrls;
    /**
     * Stores the whole hreflang link, so its language (anchor text) stays with the URL.
     */
    private final List<ExtendedLink> noIndexReturnLinks;
    private final List<InconsistentLangHreflang> inconsistentLanguageLinks;
    private final List<String> notCrawledUrls;

    public CrossReferencingResult() {
        non200Urls = new ArrayList<>();
        missingReturnUrls = new ArrayList<>();
        nonCanonicalReturnUrls = new ArrayList<>();
        noIndexReturnLinks = new ArrayList<>();
        inconsistentLanguageLinks = new ArrayList<>();
        notCrawledUrls = new ArrayList<>();
    }

    public List<String> getNon200Urls() {
        return non200Urls;
    }

    public List<String> getMissingReturnUrls() {
        return missingReturnUrls;
    }

    public List<String> getNonCanonicalReturnUrls() {
        return nonCanonicalReturnUrls;
    }

    public List<ExtendedLink> getNoIndexReturnLinks() {
        return noIndexReturnLinks;
    }

    public List<InconsistentLangHreflang> getInconsistentLanguageLinks() {
        return inconsistentLanguageLinks;
    }

    public List<String> getNotCrawledUrls() {
        return notCrawledUrls;
    }

    @Override
    public String toString() {
        // Prints list sizes rather than URLs; the size of non200Urls is not among them.
        return "CrossReferencingResult [mMissingReturnUrls=" + missingReturnUrls.size() + ", mNonCanonicalReturnUrls="
                + nonCanonicalReturnUrls.size() + ", mNoIndexReturnUrls=" + noIndexReturnLinks.size()
                + ", mInconsistentLanguageReturnUrls=" + inconsistentLanguageLinks.size() + ", mNotAvailableUrls="
                + notCrawledUrls.size() + "]";
    }

}

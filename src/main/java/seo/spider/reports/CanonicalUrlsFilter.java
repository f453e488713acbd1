package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CanonicalsSeoElement;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class CanonicalUrlsFilter implements ReportFilter {

    private static final Logger LOGGER = LogManager.getLogger(CanonicalUrlsFilter.class.getName());

    @Override
    public List<UrlRecord> collectCanonicalUrls(ResultsManager resultsManager, WasCancelledChecker wasCancelledChecker) {
        return collectCanonicalPages(resultsManager, wasCancelledChecker);
    }

    @Override
    public boolean acceptsUrl(String url) {
        return true;
    }

    @Override
    public boolean isFollowingLinks() {
        return false;
    }

    @Override
    public boolean isCheckingRedirects() {
        return false;
    }

    @Override
    public boolean isIncludingInternal() {
        return true;
    }

    @Override
    public boolean isIncludingExternal() {
        return false;
    }

    @Override
    public boolean isIncludingImages() {
        return false;
    }

    @Override
    public boolean isIncludingScripts() {
        return false;
    }

    @Override
    public boolean isIncludingStylesheets() {
        return false;
    }

    @Override
    public boolean isIncludingPdfs() {
        return false;
    }

    @Override
    public boolean isIncludingCanonicals() {
        return true;
    }

    @Override
    public boolean isIncludingHreflang() {
        return true;
    }

    @Override
    public boolean isIncludingErrors() {
        return false;
    }

    @Override
    public boolean isIncludingRedirected() {
        return false;
    }

    @Override
    public boolean isIncludingBlocked() {
        return false;
    }

    @Override
    public boolean isIncludingNoindex() {
        return true;
    }

    @Override
    public boolean isIncludingNofollow() {
        return true;
    }

    @Override
    public boolean isIncludingDuplicates() {
        return true;
    }

    @Override
    public boolean isIncludingCanonicalised() {
        return true;
    }

    @Override
    public boolean isExcludingOrphans() {
        return false;
    }

    @Override
    public boolean isExcludingRedirects() {
        return false;
    }

    @Override
    public boolean isExcludingBlocked() {
        return false;
    }

    @Override
    public boolean isExcludingErrors() {
        return false;
    }


    /**
     * Collects all pages which are canonical URLs for crawled pages.
     *
     * @param resultsManager       The results manager access canonical data
     * @param wasCancelledChecker  Checked after each URL to stop when cancelled
     * @return a list of pages which is the canonical urls for some other crawled url.
     */
    private List<UrlRecord> collectCanonicalPages(ResultsManager resultsManager,  WasCancelledChecker wasCancelledChecker) {

        Set<String> canonicalUrls = findCanonicalUrls(resultsManager, wasCancelledChecker);

        List<UrlRecord> canonicalPages = new LinkedList<>();
        for (String url : canonicalUrls) {
            UrlRecord page = resultsManager.getDataByUrl(url);
            if (page != null) {
                // Keep canonical target pages which the crawl filter doesn't exclude,
                // or which have no resource links
                if (!page.getCrawlContext().getFilter().isExcluded(page) || LinksReport.hasNoResourceLinks(page)) {
                    canonicalPages.add(page);
                }
            }
            wasCancelledChecker.check();
        }

        return canonicalPages;
    }

    /**
     * Finds the unique set of urls which are referenced as canonical URLs in this crawl.
     */
    private Set<String> findCanonicalUrls(ResultsManager resultsManager,  WasCancelledChecker wasCancelledChecker) {
        LOGGER.info("Finding all unique urls referenced as canonicals...");

        // a set, so a URL used as the canonical of several pages is collected once
        Set<String> canonicalUrls = new HashSet<>();
        for (var element : resultsManager.getElementFilter(CanonicalsSeoElement.typeName, CanonicalsSeoElement.containsCanonicalKey)) {
            for (Link link : element.getOutlinks()) {
                canonicalUrls.add(link.getUrl());
            }
            wasCancelledChecker.check();
        }

        LOGGER.info(() -> "Found " + canonicalUrls.size() + " canonicals urls");
        return canonicalUrls;
    }
}

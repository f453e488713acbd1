package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CanonicalsSeoElement;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class CanonicalUrlsFilter implements LinkReportStrategy {

    private static final Logger LOGGER = LogManager.getLogger(CanonicalUrlsFilter.class.getName());

    @Override
    public List<UrlRecord> collectUrls(ResultsManager resultsManager, WasCancelledChecker wasCancelledChecker) {
        return collectCanonicalPages(resultsManager, wasCancelledChecker);
    }

    @Override
    public boolean accepts(String url) {
        return true;
    }

    @Override
    public boolean includePagination() {
        return false;
    }

    @Override
    public boolean showHreflang() {
        return false;
    }

    @Override
    public boolean showIndexability() {
        return true;
    }

    @Override
    public boolean includeAnchors() {
        return false;
    }

    @Override
    public boolean includeImages() {
        return false;
    }

    @Override
    public boolean includeStylesheets() {
        return false;
    }

    @Override
    public boolean includeScripts() {
        return false;
    }

    @Override
    public boolean includeFlash() {
        return false;
    }

    @Override
    public boolean includeResourceLinks() {
        return true;
    }

    @Override
    public boolean usesLinkEntries() {
        return true;
    }

    @Override
    public boolean showAnchor() {
        return false;
    }

    @Override
    public boolean includeAmpHtml() {
        return false;
    }

    @Override
    public boolean includeHrefs() {
        return false;
    }

    @Override
    public boolean includeInternal() {
        return true;
    }

    @Override
    public boolean showUnlinked() {
        return true;
    }

    @Override
    public boolean showFollow() {
        return true;
    }

    @Override
    public boolean includeCanonicals() {
        return true;
    }

    @Override
    public boolean includeSitemapXml() {
        return false;
    }

    @Override
    public boolean showAltText() {
        return false;
    }

    @Override
    public boolean includeAudio() {
        return false;
    }

    @Override
    public boolean includeIframes() {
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
                // Keep canonical target pages which are not indexable,
                // or which have no resource links
                if (!IndexabilityChecks.isIndexable(page) || LinksReport.hasNoResourceLinks(page)) {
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
            for (Link link : element.getCanonicalLinks()) {
                canonicalUrls.add(link.getUrl());
            }
            wasCancelledChecker.check();
        }

        LOGGER.info(() -> "Found " + canonicalUrls.size() + " canonicals urls");
        return canonicalUrls;
    }
}

/*
 * Turns a spider configuration into an optional placeholder message for UI table views. Each
 * static check reads one or a few settings and returns a PlaceholderData holding the matching UI
 * string when the setting it depends on is off, or an empty Optional when the view can show real
 * data. The checks hold no state, and only the two combined checks call others, consulting them in
 * a fixed order and returning the first placeholder found. All but the three API checks use the
 * single-argument constructor and so the default overview label.
 */
package uk.co.mivotor.seospider.placeholder;

import static uk.co.mivotor.seospider.messages.UiStrings.*;

import java.util.Optional;

import seo.spider.config.CrawlerMode;
import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderStructuredDataConfig;

/**
 * Configuration checks that return placeholder data when a given feature is not enabled.
 */
public final class PlaceholderChecks{

    /**
     * A placeholder is returned only when crawling of external links is switched off.
     */
    public static Optional<PlaceholderData> checkCrawlExternalLinks(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlExternalLinks()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderCrawlExternalLinks()));
        }
        return Optional.empty();
    }

    /**
     * Empty only when form extraction is on.
     */
    public static Optional<PlaceholderData> checkExtractForms(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractForms()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractForms()));
        }
        return Optional.empty();
    }

    /**
     * Looks at storing external links, not crawling them; checkCrawlExternalLinks covers the crawl
     * setting.
     */
    public static Optional<PlaceholderData> checkStoreExternalLinks(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getStoreExternalLinks()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderStoreExternalLinks()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder when robots.txt is ignored, or when neither internal nor external
     * blocked-by-robots URLs are shown. Example: a mode other than IGNORE with internal shown and
     * external hidden gives empty, since one side suffices.
     */
    public static Optional<PlaceholderData> checkRobotsTxt(SpiderConfig spiderConfig) {
        SpiderCrawlConfig config = spiderConfig.getCrawlConfig();
        if (config.getRobotsTxtMode() == RobotsTxtMode.IGNORE
                || (!config.getShowInternalBlockedByRobots() && !config.getShowExternalBlockedByRobots())) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderBlockedByRobots()));
        }
        return Optional.empty();
    }

    /**
     * Fires for every crawler mode other than STANDARD, so RENDER and any other mode all get this
     * placeholder.
     */
    public static Optional<PlaceholderData> checkCrawlerNotStandard(SpiderConfig spiderConfig) {
        if(spiderConfig.getCrawlConfig().getCrawlerMode() != CrawlerMode.STANDARD) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderTextOnlyMode()));
        }
        return Optional.empty();
    }

    /**
     * The inverse test of the check above: every mode other than RENDER, STANDARD included, gets
     * this placeholder.
     */
    public static Optional<PlaceholderData> checkCrawlerNotRender(SpiderConfig spiderConfig) {
        if (spiderConfig.getCrawlConfig().getCrawlerMode() != CrawlerMode.RENDER) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderJavaScriptMode()));
        }
        return Optional.empty();
    }

    /**
     * Reads only the store setting; checkCrawlOrStoreMetaRefresh instead needs both crawl and
     * store off.
     */
    public static Optional<PlaceholderData> checkStoreMetaRefresh(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getStoreMetaRefresh()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderStoreMetaRefresh()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever page title extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractPageTitles(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractPageTitles()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractPageTitle()));
        }
        return Optional.empty();
    }

    /**
     * Titles are checked first, so with both title and H1 extraction off the title placeholder
     * wins; the H1 check runs only when titles are extracted.
     */
    public static Optional<PlaceholderData> checkExtractPageTitlesAndH1(SpiderConfig spiderConfig) {
        Optional<PlaceholderData> placeholder = checkExtractPageTitles(spiderConfig);
        if (placeholder.isEmpty()) {
            placeholder = checkExtractH1(spiderConfig);
        }
        return placeholder;
    }

    /**
     * Placeholder whenever meta description extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractMetaDescription(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractMetaDescription()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractMetaDescription()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever meta keywords extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractMetaKeywords(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractMetaKeywords()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractMetaKeywords()));
        }
        return Optional.empty();
    }

    /**
     * Also reached through checkExtractPageTitlesAndH1 once title extraction is confirmed on.
     */
    public static Optional<PlaceholderData> checkExtractH1(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractH1()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractH1()));
        }
        return Optional.empty();
    }

    /**
     * Only H2 extraction is consulted here; H1 has its own check.
     */
    public static Optional<PlaceholderData> checkExtractH2(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractH2()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractH2()));
        }
        return Optional.empty();
    }

    /**
     * Reads the language tool config rather than the crawl config; spelling and grammar are
     * switched independently.
     */
    public static Optional<PlaceholderData> checkSpelling(SpiderConfig spiderConfig) {
        if (!spiderConfig.getLanguageToolConfig().isSpellCheckEnabled()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderSpelling()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder when grammar checking is off, whatever the spelling setting.
     */
    public static Optional<PlaceholderData> checkGrammar(SpiderConfig spiderConfig) {
        if (!spiderConfig.getLanguageToolConfig().isGrammarCheckEnabled()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderGrammar()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever hash value extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractHashValue(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractHashValue()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractHashValue()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever word count extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractWordCount(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractWordCount()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractWordCount()));
        }
        return Optional.empty();
    }

    /**
     * Both settings must be on for empty: images crawled but not stored, or stored but not
     * crawled, still gives the placeholder.
     */
    public static Optional<PlaceholderData> checkCrawlAndStoreImages(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlImages() || !spiderConfig.getCrawlConfig().getStoreImages()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderCrawlAndStoreImages()));
        }
        return Optional.empty();
    }

    /**
     * The image placeholder takes precedence; the page size placeholder appears only when images
     * are crawled and stored but page size extraction is off.
     */
    public static Optional<PlaceholderData> checkImagesAndPageSize(SpiderConfig spiderConfig) {
        Optional<PlaceholderData> placeholder = checkCrawlAndStoreImages(spiderConfig);
        if (placeholder.isEmpty() && !spiderConfig.getCrawlConfig().getExtractPageSize()) {
            placeholder = Optional.of(new PlaceholderData(getTableViewPlaceholderExtractPageSize()));
        }
        return placeholder;
    }

    /**
     * Reads the store setting only; checkCrawlAndStoreCanonicals also needs canonicals crawled.
     */
    public static Optional<PlaceholderData> checkStoreCanonicals(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getStoreCanonicals()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderStoreCanonicals()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder only when both crawl and store are off; either one on is enough for empty.
     */
    public static Optional<PlaceholderData> checkCrawlOrStoreMetaRefresh(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlMetaRefresh() && !spiderConfig.getCrawlConfig().getStoreMetaRefresh()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderCrawlOrStoreMetaRefresh()));
        }
        return Optional.empty();
    }

    /**
     * Either meta robots or X-Robots extraction on gives empty; the placeholder needs both off.
     */
    public static Optional<PlaceholderData> checkExtractMetaRobotsOrXRobots(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getExtractMetaRobots() && !spiderConfig.getCrawlConfig().getExtractXRobots()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractMetaRobotsOrXRobotsTag()));
        }
        return Optional.empty();
    }

    /**
     * Pagination data depends on storing rel next/prev, so that single flag decides the result.
     */
    public static Optional<PlaceholderData> checkStorePagination(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getStoreRelNextPrev()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderStorePagination()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever hreflang storage is off.
     */
    public static Optional<PlaceholderData> checkStoreHreflang(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getStoreHreflang()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderStoreHreflang()));
        }
        return Optional.empty();
    }

    /**
     * Both crawl and store must be on; either off returns the combined placeholder.
     */
    public static Optional<PlaceholderData> checkCrawlAndStoreCanonicals(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlCanonicals() || !spiderConfig.getCrawlConfig().getStoreCanonicals()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderCrawlAndStoreCanonicals()));
        }
        return Optional.empty();
    }

    /**
     * When Google Analytics access is disabled, the placeholder also carries the API overview
     * label instead of the default one; the table text is built from that service's menu string.
     */
    public static Optional<PlaceholderData> checkGoogleAnalytics(SpiderConfig spiderConfig) {
        if (!spiderConfig.getGAConfig().isEnabled()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderApi(getMenuConfigurationApiAccessGoogleAnalytics()),
                    getOverviewPlaceholderApi()));
        }
        return Optional.empty();
    }

    /**
     * Same two-label pattern as the Google Analytics check, naming the Search Console menu entry.
     */
    public static Optional<PlaceholderData> checkGoogleSearchConsole(SpiderConfig spiderConfig) {
        if (!spiderConfig.getGSCConfig().isEnabled()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderApi(getMenuConfigurationApiAccessGoogleSearchConsole()),
                    getOverviewPlaceholderApi()));
        }
        return Optional.empty();
    }

    /**
     * Same two-label pattern, keyed on the PageSpeed enabled flag.
     */
    public static Optional<PlaceholderData> checkPageSpeed(SpiderConfig spiderConfig) {
        if (!spiderConfig.getPageSpeedConfig().getEnabled()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderApi(getMenuConfigurationApiAccessPageSpeed()),
                    getOverviewPlaceholderApi()));
        }
        return Optional.empty();
    }

    /**
     * Any one of JSON-LD, Microdata or RDFa being extracted is enough for empty; the per-format
     * checks below test each on its own.
     */
    public static Optional<PlaceholderData> checkStructuredDataAny(SpiderConfig spiderConfig) {
        SpiderStructuredDataConfig config = spiderConfig.getStructuredDataConfig();
        boolean anyEnabled = config.getExtractJsonLd() || config.getExtractMicrodata() || config.getExtractRdfa();
        if (!anyEnabled) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractStructuredData()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever Microdata extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractMicrodata(SpiderConfig spiderConfig) {
        if (!spiderConfig.getStructuredDataConfig().getExtractMicrodata()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractMicrodata()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever JSON-LD extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractJsonLd(SpiderConfig spiderConfig) {
        if (!spiderConfig.getStructuredDataConfig().getExtractJsonLd()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractJsonLd()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever RDFa extraction is off.
     */
    public static Optional<PlaceholderData> checkExtractRdfa(SpiderConfig spiderConfig) {
        if (!spiderConfig.getStructuredDataConfig().getExtractRdfa()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtractRdfa()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever sitemap crawling is off.
     */
    public static Optional<PlaceholderData> checkCrawlSitemaps(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlSitemaps()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderSitemaps()));
        }
        return Optional.empty();
    }

    /**
     * Depends on whether custom extraction filters are configured, not on an on/off flag; no
     * filters gives the placeholder.
     */
    public static Optional<PlaceholderData> checkExtraction(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCustomExtractionConfig().hasFilters()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderExtraction()));
        }
        return Optional.empty();
    }

    /**
     * Likewise keyed on whether any custom searches exist.
     */
    public static Optional<PlaceholderData> checkCustomSearch(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCustomSearchConfig().hasSearches()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderSearch()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder when near-duplicate checking is off in the duplicate config.
     */
    public static Optional<PlaceholderData> checkNearDuplicates(SpiderConfig spiderConfig) {
        if (!spiderConfig.getDuplicateConfig().isNearDuplicateChecking()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderNearDuplicateChecking()));
        }
        return Optional.empty();
    }

    /**
     * Placeholder whenever fragment identifier crawling is off.
     */
    public static Optional<PlaceholderData> checkCrawlFragmentIdentifiers(SpiderConfig spiderConfig) {
        if (!spiderConfig.getCrawlConfig().getCrawlFragmentIdentifiers()) {
            return Optional.of(new PlaceholderData(getTableViewPlaceholderFragmentIdentifiers()));
        }
        return Optional.empty();
    }

}

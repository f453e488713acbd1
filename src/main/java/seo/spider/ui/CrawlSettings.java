/*
 * Keeps a crawl mode, a map of part flags and a set of element names, and answers every show
 * question from those three. Each showXxx setter stores a flag under a fixed key and returns this,
 * so a mode view can chain the calls. The matching query reads the same key back and falls back to
 * shown when the key was never set. Menu and menu item queries look only at the mode, except
 * showCrawlOverview, which needs both the mode and its flag.
 */
package seo.spider.ui;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the window shows for a crawl mode: which tabs, details tabs, overview panes, menus and menu
 * items are on. Each mode view builds one (every part is shown unless switched off), and the
 * window's panes, menus and context menus ask it what to show. When elements are named with
 * withElement, only those elements' tabs are shown.
 */
public class CrawlSettings {

    /**
     * Fixed at construction. A null mode is neither SERP nor CRAWL_DIFF, so crawls() and
     * isRecentCrawlsVisible give true for it, while every check for SPIDER or LIST gives false.
     */
    private final SpiderMode mode;
    /**
     * Holds entries only for parts named in a show call; a missing key means shown. Keys are plain
     * strings, so a setter and its query must spell the key alike, or the query keeps answering
     * shown whatever was set.
     */
    private final Map<String, Boolean> parts = new HashMap<>();
    /**
     * Holds the names passed to withElement, in order of first addition, with a repeated name kept
     * once. A new instance starts empty, which means no restriction, and no method here removes a
     * name.
     */
    private final Set<String> elements = new LinkedHashSet<>();
    /**
     * Reads true until setCrawlLinks(false) is called.
     */
    private boolean crawlLinks = true;

    public CrawlSettings(SpiderMode mode) {
        this.mode = mode;
    }

    public SpiderMode getMode() {
        return mode;
    }

    /** Whether a crawl of this mode can be saved (Spider and List mode): the File menu shows Save and Save As. */
    public boolean isListMode() {
        return mode == SpiderMode.SPIDER || mode == SpiderMode.LIST;
    }

    public boolean isCrawlLinks() {
        return crawlLinks;
    }

    public CrawlSettings setCrawlLinks(boolean crawlLinks) {
        this.crawlLinks = crawlLinks;
        return this;
    }

    /**
     * The first name narrows the tabs at once: with no names every element's tab is shown, and
     * after withElement("H1") only H1's is. Adding the same name again changes nothing.
     */
    public CrawlSettings withElement(String elementName) {
        elements.add(elementName);
        return this;
    }

    /**
     * A later call for the same part overwrites the earlier one, so the last showXxx call wins.
     */
    private CrawlSettings show(String part, boolean shown) {
        parts.put(part, shown);
        return this;
    }

    private boolean shows(String part) {
        // A part that was never set answers TRUE; for example, after only showInlinksTab(false),
        // shows("Outlinks") is still true.
        return parts.getOrDefault(part, Boolean.TRUE);
    }

    /** Whether the tab of the named element is shown. */
    public boolean isTabEnabled(String elementName) {
        return elements.isEmpty() || elements.contains(elementName);
    }

    /** Whether the named element is processed for this mode. */
    public boolean includes(String elementName) {
        // Gives exactly the tab answer, so narrowing the tabs with withElement also narrows which
        // elements count as included.
        return isTabEnabled(elementName);
    }

    // Main tabs

    public CrawlSettings showInternalTab(boolean shown) { return show("Internal", shown); }
    /**
     * Each main tab setter stores its flag under the tab's short name, e.g. showExternalTab(false)
     * maps External to false.
     */
    public CrawlSettings showExternalTab(boolean shown) { return show("External", shown); }
    public CrawlSettings showSecurityTab(boolean shown) { return show("Security", shown); }
    public CrawlSettings showResponseCodesTab(boolean shown) { return show("ResponseCodes", shown); }
    public CrawlSettings showUrlTab(boolean shown) { return show("Url", shown); }
    public CrawlSettings showMetaKeywordsTab(boolean shown) { return show("MetaKeywords", shown); }
    public CrawlSettings showH1Tab(boolean shown) { return show("H1", shown); }
    public CrawlSettings showH2Tab(boolean shown) { return show("H2", shown); }
    public CrawlSettings showContentTab(boolean shown) { return show("Content", shown); }
    public CrawlSettings showImagesTab(boolean shown) { return show("Images", shown); }
    public CrawlSettings showCanonicalsTab(boolean shown) { return show("Canonicals", shown); }
    public CrawlSettings showPaginationTab(boolean shown) { return show("Pagination", shown); }
    public CrawlSettings showDirectivesTab(boolean shown) { return show("Directives", shown); }
    public CrawlSettings showHreflangTab(boolean shown) { return show("Hreflang", shown); }
    public CrawlSettings showJavaScriptTab(boolean shown) { return show("JavaScript", shown); }
    public CrawlSettings showLinksTab(boolean shown) { return show("Links", shown); }
    public CrawlSettings showAmpTab(boolean shown) { return show("Amp", shown); }
    public CrawlSettings showStructuredDataTab(boolean shown) { return show("StructuredData", shown); }
    public CrawlSettings showSitemapsTab(boolean shown) { return show("Sitemaps", shown); }
    public CrawlSettings showPageSpeedTab(boolean shown) { return show("PageSpeed", shown); }
    public CrawlSettings showMobileTab(boolean shown) { return show("Mobile", shown); }
    public CrawlSettings showCustomSearchTab(boolean shown) { return show("CustomSearch", shown); }
    public CrawlSettings showCustomExtractionTab(boolean shown) { return show("CustomExtraction", shown); }
    public CrawlSettings showCustomJavaScriptTab(boolean shown) { return show("CustomJavaScript", shown); }
    public CrawlSettings showAnalyticsTab(boolean shown) { return show("Analytics", shown); }
    public CrawlSettings showSearchConsoleTab(boolean shown) { return show("SearchConsole", shown); }
    public CrawlSettings showLinkMetricsTab(boolean shown) { return show("LinkMetrics", shown); }
    public CrawlSettings showChangeDetectionTab(boolean shown) { return show("ChangeDetection", shown); }
    public CrawlSettings showValidationTab(boolean shown) { return show("Validation", shown); }
    public CrawlSettings showAccessibilityTab(boolean shown) { return show("Accessibility", shown); }
    public CrawlSettings showSpellingGrammarTab(boolean shown) { return show("SpellingGrammar", shown); }

    // Details tabs

    public CrawlSettings showUrlDetailsTab(boolean shown) { return show("UrlDetails", shown); }
    public CrawlSettings showInlinksTab(boolean shown) { return show("Inlinks", shown); }
    public CrawlSettings showOutlinksTab(boolean shown) { return show("Outlinks", shown); }
    public CrawlSettings showRenderedPageTab(boolean shown) { return show("RenderedPage", shown); }
    public CrawlSettings showImageDetailsTab(boolean shown) { return show("ImageDetails", shown); }
    public CrawlSettings showResourcesTab(boolean shown) { return show("Resources", shown); }
    public CrawlSettings showViewSourceTab(boolean shown) { return show("ViewSource", shown); }
    public CrawlSettings showHttpHeadersTab(boolean shown) { return show("HttpHeaders", shown); }
    public CrawlSettings showSerpTab(boolean shown) { return show("Serp", shown); }
    public CrawlSettings showCookiesTab(boolean shown) { return show("Cookies", shown); }
    public CrawlSettings showDuplicateDetailsTab(boolean shown) { return show("DuplicateDetails", shown); }
    public CrawlSettings showStructuredDataDetailsTab(boolean shown) { return show("StructuredDataDetails", shown); }
    public CrawlSettings showLighthouseDetailsTab(boolean shown) { return show("LighthouseDetails", shown); }
    public CrawlSettings showConsoleLogTab(boolean shown) { return show("ConsoleLog", shown); }
    public CrawlSettings showSpellingGrammarDetailsTab(boolean shown) { return show("SpellingGrammarDetails", shown); }
    public CrawlSettings showAccessibilityDetailsTab(boolean shown) { return show("AccessibilityDetails", shown); }

    public boolean isUrlDetailsEnabled() { return shows("UrlDetails"); }
    /**
     * True unless both link tabs are off: showInlinksTab(false) alone still gives true, and only
     * adding showOutlinksTab(false) makes it false.
     */
    public boolean showsLinkDetails() { return shows("Inlinks") || shows("Outlinks"); }
    public boolean isRenderedPageTabShown() { return shows("RenderedPage"); }
    /**
     * Reads the ImageDetails flag, which showImageDetailsTab sets.
     */
    public boolean matchesFilter() { return shows("ImageDetails"); }
    public boolean isResourcesTabVisible() { return shows("Resources"); }
    public boolean isSourceViewEnabled() { return shows("ViewSource"); }
    public boolean hasHttpHeaders() { return shows("HttpHeaders"); }
    public boolean isCookiesEnabled() { return shows("Cookies"); }
    public boolean isDuplicateContentEnabled() { return shows("DuplicateDetails"); }
    public boolean isStructuredDataEnabled() { return shows("StructuredDataDetails"); }
    /**
     * Reads the LighthouseDetails flag set by showLighthouseDetailsTab, not the PageSpeed flag set
     * by showPageSpeedTab.
     */
    public boolean isPageSpeedTabVisible() { return shows("LighthouseDetails"); }
    public boolean isSpellingAndGrammarEnabled() { return shows("SpellingGrammarDetails"); }

    // Overview panes

    public CrawlSettings showCrawlOverview(boolean shown) { return show("CrawlOverview", shown); }
    /**
     * Each pane setter shares its name with a no-argument method below: the boolean overload sets
     * the flag, and the empty one reads it.
     */
    public CrawlSettings showSiteStructure(boolean shown) { return show("SiteStructure", shown); }
    public CrawlSettings showResponseTimes(boolean shown) { return show("ResponseTimes", shown); }
    public CrawlSettings showApiStatus(boolean shown) { return show("ApiStatus", shown); }
    public CrawlSettings showSpellingGrammarSummary(boolean shown) { return show("SpellingGrammarSummary", shown); }

    /**
     * Reads the CrawlOverview flag alone, while showCrawlOverview() also needs a crawling mode, so
     * in SERP mode with the flag unset this gives true and that gives false.
     */
    public boolean isSummaryVisible() { return shows("CrawlOverview"); }
    public boolean showSiteStructure() { return shows("SiteStructure"); }
    public boolean showResponseTimes() { return shows("ResponseTimes"); }
    public boolean showApi() { return shows("ApiStatus"); }
    public boolean showLanguageErrors() { return shows("SpellingGrammarSummary"); }

    // Menus and menu items: a SERP upload crawls nothing, so the crawl menus and reports are off in
    // that mode; include and exclude only apply to a spider crawl.

    private boolean crawls() {
        // Every mode except SERP counts as crawling; the show flags play no part here.
        return mode != SpiderMode.SERP;
    }

    /**
     * Allows the same modes as isListMode, so a CRAWL_DIFF view gets no respider.
     */
    public boolean isRespiderAvailable() { return mode == SpiderMode.SPIDER || mode == SpiderMode.LIST; }
    public boolean isExportAvailable() { return crawls(); }
    public boolean isExportVisible() { return crawls(); }
    public boolean isBulkExportVisible() { return crawls(); }
    public boolean isCrawlAnalysisVisible() { return crawls(); }
    public boolean isVisualisationsMenuVisible() { return crawls(); }
    public boolean isSitemapsMenuVisible() { return crawls(); }
    /**
     * Hidden only for CRAWL_DIFF, so a SERP view, which crawls nothing, still lists recent crawls.
     */
    public boolean isRecentCrawlsVisible() { return mode != SpiderMode.CRAWL_DIFF; }

    /**
     * Both checks must pass: SPIDER with showCrawlOverview(false) gives false, SERP with the flag
     * unset gives false, and SPIDER with the flag unset gives true.
     */
    public boolean showCrawlOverview() { return crawls() && shows("CrawlOverview"); }
    public boolean showRedirects() { return crawls(); }
    public boolean showCanonicals() { return crawls(); }
    public boolean showPagination() { return crawls(); }
    public boolean showHreflang() { return crawls(); }
    public boolean showInsecureContent() { return crawls(); }
    /**
     * Only SPIDER; a LIST crawl also crawls but gets no orphan pages entry.
     */
    public boolean showOrphanPages() { return mode == SpiderMode.SPIDER; }
    public boolean showStructuredData() { return crawls(); }

    /**
     * A LIST crawl hides include and exclude even though crawls() is true for it.
     */
    public boolean isIncludeVisible() { return mode == SpiderMode.SPIDER; }
    public boolean isExcludeVisible() { return mode == SpiderMode.SPIDER; }
    /**
     * These depend on the mode alone, so no show setter can hide them in a crawling mode.
     */
    public boolean isUrlRewritingVisible() { return crawls(); }
    public boolean isToolsVisible() { return crawls(); }
    public boolean isCdnsVisible() { return crawls(); }
    public boolean isSpeedVisible() { return crawls(); }
    public boolean isUserAgentVisible() { return crawls(); }
    public boolean isHttpHeaderVisible() { return crawls(); }
    public boolean isApiAccessVisible() { return crawls(); }
    public boolean isProxyVisible() { return crawls(); }
    public boolean isCrawlAnalysisMenuVisible() { return crawls(); }
    public boolean isRobotsVisible() { return crawls(); }
    public boolean isAuthenticationVisible() { return crawls(); }
    public boolean showOtherPreferences() { return crawls(); }
}

/*
 * Serves the localised text of the spider's user interface: menu captions, tab and filter names,
 * dialog titles and messages, tooltips, column headers and empty-table placeholders. Every method
 * reads from one translation bundle, "translations.SeoSpider", through a single static Translator
 * shared by the whole class. Most methods hand one fixed key to getString. The methods that take
 * parameters pass them in a fixed order to getCompoundString, so the bundle pattern can place
 * them. The table-view placeholder methods nest lookups: a localised label goes into an inner
 * template, and that result goes into an outer template. The translator is the only state and
 * nothing changes it, so the methods can be called in any order; no result is kept, so each call
 * does a fresh lookup.
 */
package uk.co.mivotor.seospider.messages;

import seo.spider.urls.ApplicationLinks;
import uk.co.mivotor.utils.i18n.Translator;

/**
 * <p>Localised UI strings looked up from the SeoSpider translation bundle</p>
 */
public class UiStrings
{
    /**
     * The one lookup object behind every getter in the class. It is built when the class is first
     * initialised, so the bundle base name must resolve at that point. Being static final, it
     * cannot be swapped later, so every key in this class is read from this single bundle.
     */
    private static final Translator translator = new Translator("translations.SeoSpider");

    public static String getMainUrlPlaceholder()
    {
        // Text for the address box of the main window. As with every plain getter below, the key
        // string is the whole contract with the bundle: it must match an entry exactly, dots and
        // case included.
        return translator.getString("main.url.placeholder");
    }

    public static String getMenuEllipsis()
    {
        // Returned on its own; nothing in this class joins it to another label, so any caller that
        // wants it after a menu caption must add it there.
        return translator.getString("menu.ellipsis");
    }

    // File
    public static String getMenuFileTitle()
    {
        // Caption of the file menu. The getters that follow share the "menu.file." prefix, but
        // that grouping is only a naming convention in this class; each key is passed to the
        // translator as one whole string.
        return translator.getString("menu.file.title");
    }

    public static String getMenuFileOpen()
    {
        // Label for the menu entry that opens a saved crawl. It is separate from the "crawls" and
        // "open recent" labels just below, so each can be translated on its own.
        return translator.getString("menu.file.open");
    }

    public static String getMenuFileCrawls()
    {
        // Label for the entry that lists stored crawls. The keys of the crawls dialog, under
        // "dialog.crawls.", are read by other getters further down.
        return translator.getString("menu.file.crawls");
    }

    public static String getMenuFileOpenRecent()
    {
        // Caption of the submenu of recent files. Its key has no separator between "open" and
        // "recent", so a bundle entry spelled "open.recent" would not be found.
        return translator.getString("menu.file.openrecent");
    }

    public static String getMenuFileDeleteDeletingCrawl()
    {
        // Progress text shown while a crawl is removed. Its key nests under "menu.file.delete.",
        // although no other getter in this class reads a key with that prefix.
        return translator.getString("menu.file.delete.deletingcrawl");
    }

    public static String getMenuFileSave()
    {
        // Plain save label; the "save as" variant below has its own key, so the two can differ in
        // every language.
        return translator.getString("menu.file.save");
    }

    public static String getMenuFileSaveAs()
    {
        // Label for saving under a new name; its key is "saveas", written as one word.
        return translator.getString("menu.file.saveas");
    }

    public static String getMenuFileRefresh()
    {
        // Label for refreshing the file menu or the list it shows. It takes no argument, so the
        // bundle text cannot name what is being refreshed.
        return translator.getString("menu.file.refresh");
    }

    public static String getMenuEditTitle()
    {
        // Caption of the edit menu. The three find labels that follow sit under the same prefix.
        return translator.getString("menu.edit.title");
    }

    public static String getMenuEditFind()
    {
        // Label for opening a search. The regex-error and search-dialog texts come from separate
        // getters further down the file.
        return translator.getString("menu.edit.find");
    }

    public static String getMenuEditFindNext()
    {
        // Forward step of a search; it pairs with the previous-match label below, and the two keys
        // differ only in their last word.
        return translator.getString("menu.edit.findnext");
    }

    public static String getMenuEditFindPrev()
    {
        // Backward step of a search; its key ends in "findprev", not "findprevious".
        return translator.getString("menu.edit.findprev");
    }

    public static String getMenuFileDefaultConfig()
    {
        // Caption of the default-configuration submenu; the save-as-default and clear-default
        // labels below extend this key by one more segment.
        return translator.getString("menu.file.defaultconfig");
    }

    public static String getMenuFileConfigLoaded()
    {
        // Label for loading a saved configuration. It sits in the file menu in this class, even
        // though the configuration menu has its own prefix.
        return translator.getString("menu.file.configloaded");
    }

    public static String getMenuFileDefaultConfigSaveCurrentAsDefault()
    {
        // Entry that stores the current settings as the default. Its key is the
        // default-configuration key with ".savecurrentasdefault" appended.
        return translator.getString("menu.file.defaultconfig.savecurrentasdefault");
    }

    public static String getMenuFileDefaultConfigClearDefaultConfiguration()
    {
        // Entry that removes the stored default. The matching progress-dialog title is read by
        // getDialogClearingDefaultConfigurationTitle further down.
        return translator.getString("menu.file.defaultconfig.cleardefaultconfiguration");
    }

    public static String getMenuFileCrawlRecent()
    {
        // Caption for starting a crawl from a recent address. It is distinct from the "open
        // recent" key above, which reads "openrecent", not "crawlrecent".
        return translator.getString("menu.file.crawlrecent");
    }

    public static String getMenuFileExit()
    {
        // Label of the entry that quits. The messages for quitting while a crawl or an analysis is
        // running come from the dialog-exit getters near the end.
        return translator.getString("menu.file.exit");
    }

    // Configuration
    public static String getMenuConfigurationTitle()
    {
        // Caption of the configuration menu. The getters that follow use the "menu.configuration."
        // prefix, and a few add one more segment for a submenu.
        return translator.getString("menu.configuration.title");
    }

    public static String getMenuConfigurationTabLimits()
    {
        // Label of the limits tab. The individual limit field labels come from the
        // "configuration.spider.limits." getters much further down.
        return translator.getString("menu.configuration.tab.limits");
    }

    public static String getMenuConfigurationSpider()
    {
        // Caption of the spider settings entry. Its content, advanced and extraction tab names are
        // read by the "configuration.spider." getters later in the file.
        return translator.getString("menu.configuration.spider");
    }

    public static String getMenuConfigurationUrlRewriting()
    {
        // Menu label for URL rewriting. The two rewriting option labels come from
        // getConfigurationUrlRewritingRemoveParameters and its regex sibling.
        return translator.getString("menu.configuration.urlrewriting");
    }

    public static String getMenuConfigurationInclude()
    {
        // Include and exclude each have their own key, so translations can word them differently
        // instead of negating one template.
        return translator.getString("menu.configuration.include");
    }

    public static String getMenuConfigurationExclude()
    {
        // Counterpart to the include label; its key differs only in the final segment.
        return translator.getString("menu.configuration.exclude");
    }

    public static String getMenuConfigurationSpeed()
    {
        // Menu label for crawl speed. The limit field inside that screen comes from
        // getConfigurationSpeedLimitUrlsPerSecond.
        return translator.getString("menu.configuration.speed");
    }

    public static String getMenuConfigurationHttpHeader()
    {
        // Parent of the user-agent entry below; the child key is this key plus ".useragent".
        return translator.getString("menu.configuration.httpheader");
    }

    public static String getMenuConfigurationHttpHeaderUserAgent()
    {
        // Submenu item nested under the HTTP header entry by key.
        return translator.getString("menu.configuration.httpheader.useragent");
    }

    public static String getMenuConfigurationCustom()
    {
        // Caption of the custom submenu. Search, extraction and link positions below each extend
        // this key by one segment.
        return translator.getString("menu.configuration.custom");
    }

    public static String getMenuConfigurationCustomSearch()
    {
        // Menu item for custom search. The many field labels of its window are read by the
        // "configuration.custom.search." getters near the end.
        return translator.getString("menu.configuration.custom.search");
    }

    public static String getMenuConfigurationCustomExtraction()
    {
        // Menu item for custom extraction; the empty-table text for extraction comes from
        // getTableViewPlaceholderExtraction.
        return translator.getString("menu.configuration.custom.extraction");
    }

    public static String getMenuConfigurationCustomLinkPositions()
    {
        // Menu item for custom link positions. Its window strings are read by the
        // "configuration.custom.linkpositions." group.
        return translator.getString("menu.configuration.custom.linkpositions");
    }

    public static String getMenuConfigurationUserInterface()
    {
        // Caption of the user-interface submenu. The reset-columns, reset-tabs and theme entries
        // below add one segment to this key.
        return translator.getString("menu.configuration.userinterface");
    }

    public static String getMenuConfigurationUserInterfaceResetColumns()
    {
        // Entry that restores table columns; it is separate from the tab reset that follows.
        return translator.getString("menu.configuration.userinterface.resetcolumns");
    }

    public static String getMenuConfigurationUserInterfaceResetTabs()
    {
        // Entry that restores the tab layout; its key differs from the columns entry only in the
        // last word.
        return translator.getString("menu.configuration.userinterface.resettabs");
    }

    public static String getMenuConfigurationUserInterfaceTheme()
    {
        // Entry for choosing the theme, under the same user-interface prefix.
        return translator.getString("menu.configuration.userinterface.theme");
    }

    public static String getMenuConfigurationApiAccess()
    {
        // Caption of the API access submenu. The three service entries below share this key as
        // their prefix.
        return translator.getString("menu.configuration.apiaccess");
    }

    public static String getMenuConfigurationApiAccessGoogleAnalytics()
    {
        // API submenu entry for the analytics service. It has no argument, so the service name
        // must be written into the bundle text itself.
        return translator.getString("menu.configuration.apiaccess.googleanalytics");
    }

    public static String getMenuConfigurationApiAccessGoogleSearchConsole()
    {
        // API submenu entry for the search console service. The filter labels of its dimension tab
        // are read by the "googlesearchconsole.tab." getters later on.
        return translator.getString("menu.configuration.apiaccess.googlesearchconsole");
    }

    public static String getMenuConfigurationApiAccessPageSpeed()
    {
        // API submenu entry for the page-speed service. The page-speed report labels use the
        // separate "menu.report.pagespeed." prefix.
        return translator.getString("menu.configuration.apiaccess.pagespeed");
    }

    public static String getMenuConfigurationSystem()
    {
        // Caption of the system submenu; memory, storage, proxy and embedded browser below extend
        // it.
        return translator.getString("menu.configuration.system");
    }

    public static String getMenuConfigurationSystemMemory()
    {
        // System entry for memory settings; the in-memory storage mode name comes from
        // getCrawlerStorageModeMemory instead.
        return translator.getString("menu.configuration.system.memory");
    }

    public static String getMenuConfigurationSystemStorage()
    {
        // System entry for storage settings. The database and memory storage mode labels are
        // separate keys under "crawlerstoragemode.".
        return translator.getString("menu.configuration.system.storage");
    }

    public static String getMenuConfigurationSystemProxy()
    {
        // System entry for proxy settings.
        return translator.getString("menu.configuration.system.proxy");
    }

    public static String getMenuConfigurationSystemEmbeddedBrowser()
    {
        // System entry for the embedded browser. The text shown when the user has turned it off
        // comes from getEmbeddedBrowserUserDisabled.
        return translator.getString("menu.configuration.system.embeddedbrowser");
    }

    public static String getGoogleSearchConsoleCrawlResults(String version)
    {
        // The single caller-supplied value goes in as the first and only argument of the array, so
        // the bundle pattern has to refer to its first slot to show it.
        return translator.getCompoundString("configuration.googlesearchconsole.general.crawlresults", new Object[]{version});
    }

    public static String getGoogleServiceMatchTrailingSlash()
    {
        // A general option shared by the Google service screens, not tied to one service; its key
        // sits under "configuration.googleservice.".
        return translator.getString("configuration.googleservice.general.matchtrailingslash");
    }

    public static String getGoogleServiceMatchCase()
    {
        // Sibling of the trailing-slash option, under the same shared prefix.
        return translator.getString("configuration.googleservice.general.matchcase");
    }

    public static String getMenuConfigurationRobotsTxt()
    {
        // Caption of the robots.txt submenu; the custom and settings entries extend this key.
        return translator.getString("menu.configuration.robotstxt");
    }

    public static String getMenuConfigurationRobotsTxtCustom()
    {
        // Menu entry that opens the custom robots.txt editor. That window's own strings come from
        // the "customrobots." group further down.
        return translator.getString("menu.configuration.robotstxt.custom");
    }

    public static String getMenuConfigurationRobotsTxtSettings()
    {
        // Menu entry for robots settings. The window title for those settings is a separate key,
        // read by getRobotsSettingsTitle.
        return translator.getString("menu.configuration.robotstxt.settings");
    }

    // Robots.txt custom
    public static String getMenuRobotsCustomShowInternalUrl()
    {
        // Its key uses "menu.robots.", not "menu.configuration.robotstxt.", so the two groups
        // cannot be found by one shared prefix.
        return translator.getString("menu.robots.custom.showinternalurl");
    }

    public static String getMenuRobotsCustomShowExternalUrl()
    {
        // External counterpart of the internal-URL option above; only the last key segment
        // differs.
        return translator.getString("menu.robots.custom.showexternalurl");
    }

    public static String getMenuConfigurationAuthentication()
    {
        // Menu entry for authentication. The forms-based and standards-based labels below use the
        // separate "authentication." prefix.
        return translator.getString("menu.configuration.authentication");
    }

    public static String getMenuConfigurationLockedTooltip()
    {
        // Tooltip for configuration items that are locked. The text for the licensed-only case
        // comes from getConfigurationLicencedUsersOnly.
        return translator.getString("menu.configuration.locked.tooltip");
    }

    public static String getAuthenticationFormsBased()
    {
        // Name of the forms-based authentication choice; its warning and description are two
        // separate keys just below.
        return translator.getString("authentication.forms.based");
    }

    public static String getAuthenticationFormsWarning()
    {
        // A warning kept apart from the description, so the two can be shown or styled on their
        // own.
        return translator.getString("authentication.forms.warning");
    }

    public static String getAuthenticationFormsDescription(String domain)
    {
        // The domain goes into the first slot of the array, so the bundle pattern decides where in
        // the sentence it appears. Passing null just puts null in that slot; this method does not
        // check it.
        return translator.getCompoundString("authentication.forms.description", new Object[]{domain});
    }

    public static String getAuthenticationStandardsBased()
    {
        // Name of the standards-based authentication choice, shown next to the forms-based one
        // above.
        return translator.getString("authentication.standards.based");
    }

    // Mode
    public static String getMenuModeTitle()
    {
        // Caption of the mode menu. Spider, list, SERP and crawl-diff below are its four entries
        // in this class.
        return translator.getString("menu.mode.title");
    }

    public static String getMenuModeSpider()
    {
        // Name of the default crawling mode. The start, pause and resume buttons of this mode come
        // from the "mode.spider.button." getters.
        return translator.getString("menu.mode.spider");
    }

    public static String getMenuModeList()
    {
        // Name of list mode. Its dialog and sitemap feedback texts are read by the "mode.list."
        // getters.
        return translator.getString("menu.mode.list");
    }

    public static String getMenuModeSerp()
    {
        // Name of the SERP mode. The SERP summary report label comes from
        // getMenuReportsSerpSummary.
        return translator.getString("menu.mode.serp");
    }

    public static String getMenuModeCrawlDiff()
    {
        // Name of the crawl-comparison mode. The comparison button in the crawls dialog reads a
        // different key, "dialog.crawls.comparison".
        return translator.getString("menu.mode.crawldiff");
    }

    // Bulk Export
    public static String getMenuBulkExportLinks()
    {
        // Bulk-export label for links, read from the "menu.bulkexport." prefix used by the rest of
        // this group.
        return translator.getString("menu.bulkexport.links");
    }

    public static String getMenuBulkExportWeb()
    {
        // Bulk-export label for web data.
        return translator.getString("menu.bulkexport.web");
    }

    public static String getMenuBulkExportTitle()
    {
        // Caption of the bulk-export menu. In this class it comes after the links and web labels
        // in source order, which has no effect on lookup.
        return translator.getString("menu.bulkexport.title");
    }

    public static String getMenuBulkExportAllOutlinks()
    {
        // Export entry for all outlinks. The per-path-type outlinks label is a separate,
        // parameterised getter below.
        return translator.getString("menu.bulkexport.alloutlinks");
    }

    public static String getMenuBulkExportAllAnchorText()
    {
        // Export entry for all anchor text.
        return translator.getString("menu.bulkexport.allanchortext");
    }

    public static String getMenuBulkExportScreenshots()
    {
        // Export entry for screenshots. Screenshots in the rendered-page tab use the joined text
        // built by getDetailsTabRenderedPageEnableScreenshots.
        return translator.getString("menu.bulkexport.screenshots");
    }

    public static String getMenuBulkExportImages()
    {
        // Caption of the images export submenu. The image filters below extend this key with a
        // further segment.
        return translator.getString("menu.bulkexport.images");
    }

    public static String getMenuBulkExportImagesAll()
    {
        // Entry exporting every image. Its key ends in "allimages", although the method name ends
        // in "All".
        return translator.getString("menu.bulkexport.images.allimages");
    }

    public static String getMenuBulkExportImagesMissingAltText()
    {
        // Images whose alt text is missing. The missing-attribute and combined filters that follow
        // have their own keys.
        return translator.getString("menu.bulkexport.images.imagesmissingalttext");
    }

    public static String getMenuBulkExportImagesMissingAltAttr()
    {
        // Images with no alt attribute at all, a separate key from the missing-text case above.
        return translator.getString("menu.bulkexport.images.imagesmissingaltattr");
    }

    public static String getMenuBulkExportImagesCombinedMissingAlt()
    {
        // The combined missing-alt filter has a key of its own and is not built from the two
        // filters above.
        return translator.getString("menu.bulkexport.images.combinedimagesmissingalt");
    }

    public static String getMenuBulkExportImagesOversized()
    {
        // Entry for oversized images. The size threshold setting is labelled by
        // getConfigurationPreferencesMaxImageSizeKb.
        return translator.getString("menu.bulkexport.images.oversizedimages");
    }

    public static String getMenuBulkExportImagesAltTextTooLong()
    {
        // Entry for alt text that is too long. Its length limit is labelled by
        // getConfigurationPreferencesMaxImageAltText.
        return translator.getString("menu.bulkexport.images.alttexttoolong");
    }

    public static String getMenuBulkExportAllPageSource()
    {
        // Export entry for the page source of every crawled page.
        return translator.getString("menu.bulkexport.allpagesource");
    }

    public static String getMenuBulkExportQueuedUrls()
    {
        // Export entry for URLs still in the queue.
        return translator.getString("menu.bulkexport.queuedurls");
    }

    public static String getMenuBulkExportPathTypeOutlinks(String path)
    {
        // The path type is passed as the only argument. The localised path-type names the caller
        // may pass come from the getPathType getters near the end.
        return translator.getCompoundString("menu.bulkexport.pathtype.outlinks", new Object[]{path});
    }

    public static String getMenuBulkExportHttpHeadersRequest()
    {
        // Request-header export. The response-header export below differs only in its final key
        // segment.
        return translator.getString("menu.bulkexport.httpheaders.request");
    }

    public static String getMenuBulkExportHttpHeadersResponse()
    {
        // Response-header export; the detail panes use a different key group, under
        // "httpheaders.details.".
        return translator.getString("menu.bulkexport.httpheaders.response");
    }

    public static String getMenuBulkExportCookies()
    {
        // Cookie export. The cookie report and details keys are read by other getters further
        // down.
        return translator.getString("menu.bulkexport.cookies");
    }

    // Reports
    public static String getMenuReportsTitle()
    {
        // Caption of the reports menu. Its entries use the plural "menu.reports." prefix, while
        // the structured-data, page-speed, HTTP-header and cookie reports further down use the
        // singular "menu.report.", so the two sets cannot be found by one prefix.
        return translator.getString("menu.reports.title");
    }

    public static String getMenuReportsCrawlOverview()
    {
        // Entry for the crawl overview report.
        return translator.getString("menu.reports.crawloverview");
    }

    public static String getMenuReportsRedirects()
    {
        // Parent of the redirect reports that follow.
        return translator.getString("menu.reports.redirects");
    }

    public static String getMenuReportsAllRedirects()
    {
        // Report of all redirects. Its key is "allredirects", a sibling of the chain keys, not a
        // child of "redirects".
        return translator.getString("menu.reports.allredirects");
    }

    public static String getMenuReportsRedirectChains()
    {
        // Report of redirect chains; the combined redirect-and-canonical report below has its own
        // key.
        return translator.getString("menu.reports.redirectchains");
    }

    public static String getMenuReportsRedirectAndCanonicalChains()
    {
        // Report that follows redirects and canonicals together; it is not built from the two
        // separate chain labels.
        return translator.getString("menu.reports.redirectandcanonicalchains");
    }

    public static String getMenuReportsCanonicals()
    {
        // Parent of the canonical reports. The chain report below is a sibling key, not a child.
        return translator.getString("menu.reports.canonicals");
    }

    public static String getMenuReportsCanonicalChains()
    {
        // Report of canonical chains.
        return translator.getString("menu.reports.canonicalchains");
    }

    public static String getMenuReportsHreflang()
    {
        // Parent entry of the hreflang reports. The children that follow mix key styles, some
        // joined into one word and some dotted.
        return translator.getString("menu.reports.hreflang");
    }

    public static String getMenuReportsHreflangAll()
    {
        // Report of all hreflang data; its key is "hreflangall", one word.
        return translator.getString("menu.reports.hreflangall");
    }

    public static String getMenuReportsHreflangMissingReturnLinks()
    {
        // Report of missing return links. The Hreflang tab filter of the same name reads a
        // separate "tab.hreflang.filter." key, so the two can differ.
        return translator.getString("menu.reports.hreflangmissingreturnlinks");
    }

    public static String getMenuReportsHreflangNonCanonicalReturnLinks()
    {
        // Report of non-canonical return links; its key joins every word.
        return translator.getString("menu.reports.hreflangnoncanonicalreturnlinks");
    }

    public static String getMenuReportsHreflangNoIndexReturnLinks()
    {
        // Report of noindex return links, again keyed as one word after the prefix.
        return translator.getString("menu.reports.hreflangnoindexreturnlinks");
    }

    public static String getMenuReportsHreflangNon200Urls()
    {
        // Its key switches to a dotted form, "hreflang.non200urls", unlike the one-word keys just
        // above.
        return translator.getString("menu.reports.hreflang.non200urls");
    }

    public static String getMenuReportsHreflangUnlinkedUrls()
    {
        // Report of unlinked hreflang URLs, using the same dotted form as the non-200 key above.
        return translator.getString("menu.reports.hreflang.unlinkedurls");
    }

    public static String getMenuReportsNonIndexableCanonicals()
    {
        // Report of canonicals that point to non-indexable pages.
        return translator.getString("menu.reports.nonindexablecanonicals");
    }

    public static String getMenuReportsPagination()
    {
        // Parent entry of the pagination reports; the rel next/prev keys below use "relnextprev."
        // instead of "pagination.".
        return translator.getString("menu.reports.pagination");
    }

    public static String getMenuReportsRelNextPrevNon200Urls()
    {
        // Report of non-200 rel next/prev targets. The Pagination tab filter of the same meaning
        // reads "tab.pagination.filter.non200urls".
        return translator.getString("menu.reports.relnextprev.non200urls");
    }

    public static String getMenuReportsRelNextPrevUnlinkedUrls()
    {
        // Report of unlinked rel next/prev URLs.
        return translator.getString("menu.reports.relnextprev.unlinkedurls");
    }

    public static String getMenuReportsInsecureContent()
    {
        // Report of insecure content. The Security tab's mixed-content filter is a separate key.
        return translator.getString("menu.reports.insecurecontent");
    }

    public static String getMenuReportsSerpSummary()
    {
        // Report available in SERP mode.
        return translator.getString("menu.reports.serpsummary");
    }

    public static String getMenuReportsOrphanPages()
    {
        // Report of orphan pages.
        return translator.getString("menu.reports.orphanpages");
    }

    // Reports - Structured Data
    public static String getMenuReportStructuredData()
    {
        // Parent of the structured-data reports. From here the prefix is the singular
        // "menu.report.".
        return translator.getString("menu.report.structureddata");
    }

    public static String getMenuReportStructuredDataValidationErrorsSummary()
    {
        // Summary of validation errors.
        return translator.getString("menu.report.structureddata.validationerrorssummary");
    }

    public static String getMenuReportStructuredDataValidationUrlErrors()
    {
        // Validation errors per URL.
        return translator.getString("menu.report.structureddata.validationurlerrors");
    }

    public static String getMenuReportStructuredDataGoogleFeaturesSummary()
    {
        // Summary of Google features; its key has dotted segments, "google.features.summary".
        return translator.getString("menu.report.structureddata.google.features.summary");
    }

    public static String getMenuReportStructuredDataGoogleFeatures()
    {
        // Google features report; it shares its prefix with the summary above, without the final
        // ".summary".
        return translator.getString("menu.report.structureddata.google.features");
    }

    // Reports - PageSpeed
    public static String getMenuReportPageSpeed()
    {
        // Parent of the page-speed opportunity reports. Every child key below adds one segment
        // with no inner dots, so a rename must keep that shape to match the bundle.
        return translator.getString("menu.report.pagespeed");
    }

    public static String getMenuReportPageSpeedRenderBlockingResources()
    {
        // Page-speed report for render-blocking resources.
        return translator.getString("menu.report.pagespeed.renderblockingresources");
    }

    public static String getMenuReportPageSpeedUsesResponsiveImages()
    {
        // Page-speed report for properly sized images.
        return translator.getString("menu.report.pagespeed.usesresponsiveimages");
    }

    public static String getMenuReportPageSpeedOffscreenImages()
    {
        // Page-speed report for offscreen images.
        return translator.getString("menu.report.pagespeed.offscreenimages");
    }

    public static String getMenuReportPageSpeedUnminifiedJavaScript()
    {
        // Page-speed report for unminified JavaScript. The unminified CSS report further down has
        // its own key.
        return translator.getString("menu.report.pagespeed.unminifiedjavascript");
    }

    public static String getMenuReportPageSpeedUnusedCssRules()
    {
        // Page-speed report for unused CSS rules.
        return translator.getString("menu.report.pagespeed.unusedcssrules");
    }

    public static String getMenuReportPageSpeedUnusedJavaScript()
    {
        // Page-speed report for unused JavaScript.
        return translator.getString("menu.report.pagespeed.unusedjavascript");
    }

    public static String getMenuReportPageSpeedUsesOptimizedImages()
    {
        // Page-speed report for efficiently encoded images.
        return translator.getString("menu.report.pagespeed.usesoptimizedimages");
    }

    public static String getMenuReportPageSpeedUnminifiedCss()
    {
        // Page-speed report for unminified CSS.
        return translator.getString("menu.report.pagespeed.unminifiedcss");
    }

    public static String getMenuReportPageSpeedUsesWebpImages()
    {
        // Page-speed report for next-generation image formats.
        return translator.getString("menu.report.pagespeed.useswebpimages");
    }

    public static String getMenuReportPageSpeedUsesTextCompression()
    {
        // Page-speed report for text compression.
        return translator.getString("menu.report.pagespeed.usestextcompression");
    }

    public static String getMenuReportPageSpeedUsesRelPreconnect()
    {
        // Page-speed report for preconnect hints. Preload hints have their own key below.
        return translator.getString("menu.report.pagespeed.usesrelpreconnect");
    }

    public static String getMenuReportPageSpeedTimeToFirstByte()
    {
        // Page-speed report for server response time.
        return translator.getString("menu.report.pagespeed.timetofirstbyte");
    }

    public static String getMenuReportPageSpeedRedirects()
    {
        // The page-speed redirects report has a key distinct from the reports-menu redirects label
        // above, even though both read "redirects".
        return translator.getString("menu.report.pagespeed.redirects");
    }

    public static String getMenuReportPageSpeedUsesRelPreload()
    {
        // Page-speed report for preload hints.
        return translator.getString("menu.report.pagespeed.usesrelpreload");
    }

    public static String getMenuReportPageSpeedEfficientAnimatedContent()
    {
        // Page-speed report for animated content.
        return translator.getString("menu.report.pagespeed.efficientanimatedcontent");
    }

    public static String getMenuReportPageSpeedDomSize()
    {
        // Page-speed report for DOM size.
        return translator.getString("menu.report.pagespeed.domsize");
    }

    public static String getMenuReportPageSpeedBootUpTime()
    {
        // Page-speed report for JavaScript boot-up time.
        return translator.getString("menu.report.pagespeed.bootuptime");
    }

    public static String getMenuReportPageSpeedUsesLongCacheTtl()
    {
        // Page-speed report for cache lifetime.
        return translator.getString("menu.report.pagespeed.useslongcachettl");
    }

    public static String getMenuReportPageSpeedMainThreadBreakdown()
    {
        // Page-speed report for the main-thread breakdown.
        return translator.getString("menu.report.pagespeed.mainthreadbreakdown");
    }

    public static String getMenuReportPageSpeedFontDisplay()
    {
        // Page-speed report for font display.
        return translator.getString("menu.report.pagespeed.fontdisplay");
    }

    public static String getMenuReportPageSpeedRequestError()
    {
        // Entry for page-speed request errors. The status and error columns of the page-speed
        // table come from the "pagespeed.column." getters.
        return translator.getString("menu.report.pagespeed.requesterror");
    }

    // Reports - HTTP Headers
    public static String getMenuReportHttpHeaders()
    {
        // Parent of the HTTP header reports. The bulk-export header entries use the separate
        // "menu.bulkexport.httpheaders." keys.
        return translator.getString("menu.report.httpheaders");
    }

    public static String getMenuReportHttpHeadersSummary()
    {
        // Summary report of HTTP headers.
        return translator.getString("menu.report.httpheaders.summary");
    }

    // Reports - Cookies
    public static String getMenuReportCookies()
    {
        // Parent of the cookie reports; it sits under the singular "menu.report." prefix.
        return translator.getString("menu.report.cookies");
    }

    public static String getMenuReportCookiesSummary()
    {
        // Summary report of cookies.
        return translator.getString("menu.report.cookies.summary");
    }

    // Sitemaps
    public static String getMenuSitemapsTitle()
    {
        // Caption of the sitemaps menu. The change-frequency and last-modified option names come
        // from the "sitemaps." and "sitemap." getters near the end, which use two different
        // prefixes.
        return translator.getString("menu.sitemaps.title");
    }

    public static String getMenuSitemapsCreateXmlSitemap()
    {
        // Entry for generating an XML sitemap.
        return translator.getString("menu.sitemaps.createxmlsitemap");
    }

    public static String getMenuSitemapsCreateImagesSitemap()
    {
        // Entry for generating an image sitemap.
        return translator.getString("menu.sitemaps.createimagessitemap");
    }

    // Visualisations
    public static String getMenuVisualisationsTitle()
    {
        // Caption of the visualisations menu. The view titles below each end in ".title".
        return translator.getString("menu.visualisations.title");
    }

    public static String getMenuVisualisationsDirectoryTreeTitle()
    {
        // Title of the directory tree view.
        return translator.getString("menu.visualisations.directorytree.title");
    }

    public static String getMenuVisualisationsForceDirectedCrawlTitle()
    {
        // Title of the force-directed crawl diagram.
        return translator.getString("menu.visualisations.forcedirectedcrawl.title");
    }

    public static String getMenuVisualisationsForceDirectedDirectoryTreeTitle()
    {
        // Title of the force-directed directory tree; it is a separate key from the plain
        // directory tree above.
        return translator.getString("menu.visualisations.forcedirecteddirectorytree.title");
    }

    public static String getMenuVisualisationsCrawlTreeTitle()
    {
        // Title of the crawl tree view.
        return translator.getString("menu.visualisations.crawltree.title");
    }

    public static String getMenuVisualisationsCloseWindow()
    {
        // Label for closing a visualisation window.
        return translator.getString("menu.visualisations.closewindow");
    }

    public static String getMenuVisualisationsGenerating()
    {
        // Progress text shown while a visualisation is being built.
        return translator.getString("menu.visualisations.generating");
    }

    // Crawl Analysis
    public static String getMenuCrawlAnalysisTitle()
    {
        // Caption of the crawl analysis menu. Start, stop, stopping and configure follow.
        return translator.getString("menu.crawlanalysis.title");
    }

    public static String getMenuCrawlAnalysisStart()
    {
        // Label that starts crawl analysis. The text for quitting while analysis runs comes from
        // getDialogExitBusyAnalysis.
        return translator.getString("menu.crawlanalysis.start");
    }

    public static String getMenuCrawlAnalysisStop()
    {
        // Stop label; the in-progress "stopping" text below is a different key, so the two states
        // can read differently.
        return translator.getString("menu.crawlanalysis.stop");
    }

    public static String getMenuCrawlAnalysisStopping()
    {
        // Text shown while analysis is winding down, between a stop request and the end.
        return translator.getString("menu.crawlanalysis.stopping");
    }

    public static String getMenuCrawlAnalysisConfigure()
    {
        // Entry that opens the analysis settings. The auto-analyse option label comes from
        // getConfigurationAdvancedAutoAnalyseCrawl.
        return translator.getString("menu.crawlanalysis.configure");
    }

    // License
    public static String getMenuLicenseTitle()
    {
        // Caption of the licence menu. The bundle keys spell it "license", while some method names
        // further down spell it "Licence"; the key spelling is the one that must match.
        return translator.getString("menu.license.title");
    }

    public static String getMenuLicenseBuyALicense()
    {
        // Entry for buying a licence.
        return translator.getString("menu.license.buyalicense");
    }

    public static String getMenuLicenseEnterAKey()
    {
        // Entry for entering a licence key.
        return translator.getString("menu.license.enterakey");
    }

    // Help
    public static String getMenuHelpTitle()
    {
        // Caption of the help menu; the entries below share the "menu.help." prefix.
        return translator.getString("menu.help.title");
    }

    public static String getMenuHelpUserGuide()
    {
        // Entry that opens the user guide. The "more information" message that takes a guide
        // address is a separate, parameterised getter.
        return translator.getString("menu.help.userguide");
    }

    public static String getMenuHelpFaq()
    {
        // Entry for the FAQ.
        return translator.getString("menu.help.faq");
    }

    public static String getMenuHelpSupport()
    {
        // Entry for support.
        return translator.getString("menu.help.support");
    }

    public static String getMenuHelpFeedback()
    {
        // Entry for feedback.
        return translator.getString("menu.help.feedback");
    }

    public static String getMenuHelpCheckForUpdates()
    {
        // Entry for a manual update check; the automatic-check option below is a separate key.
        return translator.getString("menu.help.checkforupdates");
    }

    public static String getMenuHelpAutoCheckForUpdates()
    {
        // Option to check for updates automatically.
        return translator.getString("menu.help.autocheckforupdates");
    }

    public static String getMenuHelpDebug()
    {
        // Entry for debug tools.
        return translator.getString("menu.help.debug");
    }

    public static String getMenuHelpAbout()
    {
        // Entry for the about box.
        return translator.getString("menu.help.about");
    }

    // Tab - Response Code
    public static String getTabResponseCodeTitle()
    {
        // Tab name for response codes. The filters below share "tab.responsecode.filter.".
        return translator.getString("tab.responsecode.title");
    }

    public static String getTabResponseCodeFilterAll()
    {
        // Filter showing all responses. Other tabs read their own "all" key, such as the
        // directives or security ones, so each can be worded separately.
        return translator.getString("tab.responsecode.filter.all");
    }

    public static String getTabResponseCodeFilterBlocked()
    {
        // Filter for blocked URLs. The blocked-resource filter below is a separate key.
        return translator.getString("tab.responsecode.filter.blocked");
    }

    public static String getTabResponseCodeFilterBlockedResource()
    {
        // Filter for blocked resources; its key joins both words.
        return translator.getString("tab.responsecode.filter.blockedresource");
    }

    public static String getTabResponseCodeFilterNoResponse()
    {
        // Filter for URLs that gave no response.
        return translator.getString("tab.responsecode.filter.noresponse");
    }

    public static String getTabResponseCodeFilterSuccess()
    {
        // Filter for success responses.
        return translator.getString("tab.responsecode.filter.success");
    }   

    public static String getTabResponseCodeFilterRedirection()
    {
        // Filter for redirections. The JavaScript and meta refresh variants below append the
        // redirect kind to this word.
        return translator.getString("tab.responsecode.filter.redirection");
    }

    public static String getTabResponseCodeFilterRedirectionJavaScript()
    {
        // Filter for JavaScript redirects. The link-type name for the same kind comes from
        // getLinkTypeJavaScriptRedirect.
        return translator.getString("tab.responsecode.filter.redirectionjavascript");
    }

    public static String getTabResponseCodeFilterRedirectionMetaRefresh()
    {
        // Filter for meta refresh redirects.
        return translator.getString("tab.responsecode.filter.redirectionmetarefresh");
    }

    public static String getTabResponseCodeFilterClientError()
    {
        // Filter for client errors.
        return translator.getString("tab.responsecode.filter.clienterror");
    }

    public static String getTabResponseCodeFilterServerError()
    {
        // Filter for server errors.
        return translator.getString("tab.responsecode.filter.servererror");
    }

    // Tab - Directives
    public static String getTabDirectivesTitle()
    {
        // Tab name for directives.
        return translator.getString("tab.directives.title");
    }

    public static String getTabDirectivesFilterAll()
    {
        // The only directives filter this class serves.
        return translator.getString("tab.directives.filter.all");
    }

    // Tab - Canonicals
    public static String getTabCanonicalsTitle()
    {
        // Tab name for canonicals. Two more canonical filters are read further down, after the
        // Hreflang group.
        return translator.getString("tab.canonicals.title");
    }

    public static String getTabCanonicalsFilterAll()
    {
        // First of the three canonicals filters in this class; the other two sit after the
        // Hreflang group and use the same prefix.
        return translator.getString("tab.canonicals.filter.all");
    }

    // Tab - Pagination
    public static String getTabPaginationTitle()
    {
        // Tab name for pagination; the filters below share "tab.pagination.filter.".
        return translator.getString("tab.pagination.title");
    }

    public static String getTabPaginationFilterContainsPagination()
    {
        // Filter for pages that contain pagination.
        return translator.getString("tab.pagination.filter.containspagination");
    }

    public static String getTabPaginationFilterFirstPage()
    {
        // Filter for the first page of a sequence.
        return translator.getString("tab.pagination.filter.firstpage");
    }

    public static String getTabPaginationFilterPaginatedGreaterThan2Pages()
    {
        // Filter for sequences longer than two pages; the threshold is written into the key and is
        // not a parameter.
        return translator.getString("tab.pagination.filter.paginatedgreaterthan2pages");
    }

    public static String getTabPaginationFilterNotInAnchorTag()
    {
        // Filter for pagination links that are not in an anchor tag.
        return translator.getString("tab.pagination.filter.notinanchortag");
    }

    public static String getTabPaginationFilterNon200Urls()
    {
        // Filter for non-200 pagination URLs; it parallels the report label of the same meaning.
        return translator.getString("tab.pagination.filter.non200urls");
    }

    /**
     * Filter for unlinked pagination URLs.
     */
    public static String getTabPaginationFilterUnlinkedUrls() {
        return translator.getString("tab.pagination.filter.unlinkedurls");
    }

    /**
     * Filter for non-indexable pagination URLs.
     */
    public static String getTabPaginationFilterNonIndexable()
    {
        return translator.getString("tab.pagination.filter.nonindexable");
    }

    /**
     * Filter for pages with several pagination URLs.
     */
    public static String getTabPaginationFilterMultiplePaginationUrls()
    {
        return translator.getString("tab.pagination.filter.multiplepaginationurls");
    }

    /**
     * Filter for pagination loops.
     */
    public static String getTabPaginationFilterPaginationLoop()
    {
        return translator.getString("tab.pagination.filter.paginationloop");
    }

    /**
     * Filter for sequence errors.
     */
    public static String getTabPaginationFilterSequenceError()
    {
        return translator.getString("tab.pagination.filter.sequenceerror");
    }

    // Tab - Hreflang
    public static String getTabHreflangTitle()
    {
        // Tab name for hreflang; the filters below share "tab.hreflang.filter.".
        return translator.getString("tab.hreflang.title");
    }

    public static String getTabHreflangFilterAll()
    {
        // Filter showing every hreflang row.
        return translator.getString("tab.hreflang.filter.all");
    }

    public static String getTabHreflangFilterContainsHreflang()
    {
        // Filter for pages that contain hreflang.
        return translator.getString("tab.hreflang.filter.containshreflang");
    }

    public static String getTabHreflangFilterNon200Urls()
    {
        // Filter for non-200 hreflang URLs; its tab key is one word, "non200urls", after the
        // filter prefix.
        return translator.getString("tab.hreflang.filter.non200urls");
    }

    public static String getTabHreflangFilterUnlinkedUrls()
    {
        // Filter for unlinked hreflang URLs.
        return translator.getString("tab.hreflang.filter.unlinkedurls");
    }

    /**
     * Filter for missing return links.
     */
    public static String getTabHreflangFilterMissingReturnLinks()
    {
        return translator.getString("tab.hreflang.filter.missingreturnlinks");
    }

    /**
     * Filter for non-canonical return links.
     */
    public static String getTabHreflangFilterNonCanonicalReturnLinks()
    {
        return translator.getString("tab.hreflang.filter.noncanonicalreturnlinks");
    }

    /**
     * Filter for noindex return links.
     */
    public static String getTabHreflangFilterNoIndexReturnLinks()
    {
        return translator.getString("tab.hreflang.filter.noindexreturnlinks");
    }  

    /**
     * Filter for return links whose language is inconsistent.
     */
    public static String getTabHreflangFilterInconsistentLanguageReturnLinks()
    {
        return translator.getString("tab.hreflang.filter.inconsistentlanguagereturnlinks");
    }

    /**
     * Filter for incorrect language codes.
     */
    public static String getTabHreflangFilterIncorrectLanguageCodes()
    {
        return translator.getString("tab.hreflang.filter.incorrectlanguagecodes");
    }

    /**
     * Filter for a missing self-reference.
     */
    public static String getTabHreflangFilterMissingSelfReference()
    {
        return translator.getString("tab.hreflang.filter.missingselfreference");
    }

    /**
     * Filter for hreflang that does not use the canonical URL.
     */
    public static String getTabHreflangFilterNotUsingCanonical()
    {
        return translator.getString("tab.hreflang.filter.notusingcanonical");
    }

    /**
     * Filter for multiple entries.
     */
    public static String getTabHreflangFilterMultipleEntries() {
        return translator.getString("tab.hreflang.filter.multipleentries");
    }

    /**
     * Filter for a missing x-default entry.
     */
    public static String getTabHreflangFilterMissingXDefault() {
        return translator.getString("tab.hreflang.filter.missingxdefault");
    }

    /**
     * Filter for missing hreflang; its key is only "missing", the shortest in this group.
     */
    public static String getTabHreflangFilterMissing() {
        return translator.getString("tab.hreflang.filter.missing");
    }

    // Tab - Canonicals
    public static String getTabCanonicalsFilterCanonicalised()
    {
        // Second canonicals filter, kept under the same "tab.canonicals.filter." prefix as the one
        // served near the Canonicals tab name.
        return translator.getString("tab.canonicals.filter.canonicalised");
    }

    public static String getTabCanonicalsFilterMissingCanonical()
    {
        // Filter for a missing canonical.
        return translator.getString("tab.canonicals.filter.missingcanonical");
    }

    // Tab - Custom
    public static String getTabCustomTitle()
    {
        // Tab name for custom results.
        return translator.getString("tab.custom.title");
    }

    public static String getCustomTabFilter(int index)
    {
        // The int index is boxed to an Integer inside the array, so the bundle pattern receives a
        // number and may format it as one, not as raw text.
        return translator.getCompoundString("tab.custom.filter", new Object[]{index});
    }

    public static String getCustomTabExtractor(int index)
    {
        // Same shape as the custom filter label above, with a different key, so filter and
        // extractor columns can be numbered in different wording.
        return translator.getCompoundString("tab.custom.extractor", new Object[]{index});
    }

    // Tab Security
    public static String getTabSecurityTitle()
    {
        // Tab name for security; the filters below share "tab.security.filter.".
        return translator.getString("tab.security.title");
    }

    public static String getTabSecurityFilterAll()
    {
        // Filter for all security rows.
        return translator.getString("tab.security.filter.all");
    }

    public static String getTabSecurityFilterHttp()
    {
        // Filter for HTTP URLs.
        return translator.getString("tab.security.filter.http");
    }

    public static String getTabSecurityFilterHttps()
    {
        // Filter for HTTPS URLs; its key differs from the HTTP one only by the final "s".
        return translator.getString("tab.security.filter.https");
    }

    public static String getTabSecurityFilterMixedContent()
    {
        // Filter for mixed content.
        return translator.getString("tab.security.filter.mixedcontent");
    }

    public static String getTabSecurityFilterFormUrlInsecure()
    {
        // Filter for insecure form URLs.
        return translator.getString("tab.security.filter.formurlinsecure");
    }

    public static String getTabSecurityFilterHttpPageForm()
    {
        // Filter for forms on HTTP pages.
        return translator.getString("tab.security.filter.httppageform");
    }

    public static String getTabSecurityFilterUnsafeCrossOrigin() {
        // Filter for unsafe cross-origin links.
        return translator.getString("tab.security.filter.unsafecrossorigin");
    }        

    public static String getTabSecurityFilterMissingHstsHeader()
    {
        // Filter for a missing HSTS header. The advanced option about HSTS redirects has its own
        // keys.
        return translator.getString("tab.security.filter.missinghstsheader");
    }

    public static String getTabSecurityFilterBadMimeType()
    {
        // Filter for a bad MIME type.
        return translator.getString("tab.security.filter.badmimetype");
    }

    public static String getTabSecurityFilterMissingContentTypeOptionsHeader() {
        // Filter for a missing content-type-options header.
        return translator.getString("tab.security.filter.missingcontenttypeoptionsheader");
    }

    public static String getTabSecurityFilterMissingFrameOptionsHeader() {
        // Filter for a missing frame-options header.
        return translator.getString("tab.security.filter.missingframeoptionsheader");
    }

    public static String getTabSecurityFilterProtocolRelativeLinks() {
        // Filter for protocol-relative links. The path-type name for the same kind comes from
        // getPathTypeProtocolRelative.
        return translator.getString("tab.security.filter.protocolrelativelinks");
    }
    
    public static String getTabSecurityFilterMissingCspHeader() {
        // Filter for a missing content security policy header.
        return translator.getString("tab.security.filter.missingcspheader");
    }
      
    public static String getTabSecurityFilterMissingReferrerPolicyHeader() {
        // Filter for a missing referrer policy header.
        return translator.getString("tab.security.filter.missingreferrerpolicyheader");
    }       

    public static String getTabSecurityFilterDescriptionAll() {
        // The only filter description in this class; its key adds ".description." between the
        // filter prefix and the filter name.
        return translator.getString("tab.security.filter.description.all");
    }

    // Details Table
    public static String getDetailsTableUrlDetailsGetting()
    {
        // Progress text shown while the details of a URL load; the inlinks, outlinks and resources
        // versions below follow the same pattern.
        return translator.getString("detailstable.urldetails.getting");
    }

    public static String getLabelInlinks()
    {
        // A general inlinks label under "label.", separate from the details tab name read by
        // getDetailsTabInlinks.
        return translator.getString("label.inlinks");
    }    
    
    public static String getDetailsTableInlinksGetting()
    {
        // Progress text for inlinks. Its "none found" result is a sibling key below.
        return translator.getString("detailstable.inlinks.getting");
    }

    public static String getDetailsTableOutlinksGetting()
    {
        // Progress text for outlinks.
        return translator.getString("detailstable.outlinks.getting");
    }

    public static String getDetailsTableResourcesGetting()
    {
        // Progress text for resources.
        return translator.getString("detailstable.resources.getting");
    }

    public static String getDetailsTableInlinksNoneFound()
    {
        // Empty-result text for inlinks, shown once loading ends with nothing.
        return translator.getString("detailstable.inlinks.nonefound");
    }

    public static String getDetailsTableOutlinksNoneFound()
    {
        // Empty-result text for outlinks.
        return translator.getString("detailstable.outlinks.nonefound");
    }

    public static String getDetailsTableResourcesNoneFound()
    {
        // Empty-result text for resources.
        return translator.getString("detailstable.resources.nonefound");
    }

    public static String getDetailsTableNoUrlSelected()
    {
        // Text shown when no URL is chosen. The spelling pane has its own no-selection key, read
        // by getLanguageErrorsNoUrlSelected.
        return translator.getString("detailstable.nourlselected");
    }

    // List Mode
    public static String getModeListUploadListButtonSitemap()
    {
        // Sitemap choice on the list-mode upload button.
        return translator.getString("mode.list.uploadlistbutton.sitemap");
    }

    public static String getModeListUrlInputDialogTitle()
    {
        // Title of the URL input dialog; the invalid-URL error title and message below are
        // separate keys.
        return translator.getString("mode.list.urlinputdialog.title");
    }

    public static String getModeListUrlInputDialogInvalidUrlErrorTitle()
    {
        // Title of the invalid-URL error.
        return translator.getString("mode.list.urlinputdialog.invalidurlerror.title");
    }

    public static String getModeListUrlInputDialogInvalidUrlErrorMessage()
    {
        // Body of the invalid-URL error. It takes no argument, so it cannot quote the rejected
        // text.
        return translator.getString("mode.list.urlinputdialog.invalidurlerror.message");
    }

    public static String getModeListSitemapsFailedToReadFile(String description)
    {
        // The description is the only argument. Compare getModeListSitemapsFailedToRead at the end
        // of this group, which reads a different key and takes a file name.
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtoreadfile", new Object[]{description});
    }

    public static String getModeListSitemapsUserCancelledRead()
    {
        // Feedback when the user cancels reading, under "urllistfeedback." like its siblings.
        return translator.getString("mode.list.sitemaps.urllistfeedback.usercancelledread");
    }

    public static String getModeListSitemapsFound(String description)
    {
        // The one argument describes what was found; any count has to be part of the description
        // the caller builds.
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.found", new Object[]{description});
    }

    public static String getModeListSitemapsFailedToDownloadFile(String description, int code, String message)
    {
        // The array order fixes the slots: description first, the int code second (boxed to
        // Integer), message third. For a description of sitemap.xml, code 404 and message Not
        // Found, the pattern gets those three values in that order, so a translation must not swap
        // the slot numbers.
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtodownloadfile", new Object[]{description, code, message});
    }

    public static String getModeListSitemapsDownloading(String description)
    {
        // Progress text naming the item being downloaded; its single argument sits in the first
        // slot.
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.downloading", new Object[]{description});
    }

    public static String getModeListSitemapsLinkedSitemapsToDownload(int count)
    {
        // The count is boxed to Integer. With a count of 3, the pattern's first slot receives the
        // number 3, and any plural wording depends on the bundle text.
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.linkedsitemapstodownload", new Object[]{count});
    }

    public static String getModeListSitemapsFailedToRead(String filename)
    {
        // Takes a file name, while the similar failed-to-read-file message above takes a
        // description; the two keys differ by the word "file".
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtoread", new Object[]{filename});
    }

    // Spider
    public static String getModeSpiderButtonStart() {
        // Start button of spider mode.
        return translator.getString("mode.spider.button.start");
    }

    public static String getModeSpiderButtonPause() {
        // Pause button; the resume label below replaces it while a crawl is paused.
        return translator.getString("mode.spider.button.pause");
    }

    public static String getModeSpiderButtonResume() {
        // Resume button.
        return translator.getString("mode.spider.button.resume");
    }

    // Configuration
    public static String getConfigurationAdvancedExtractImgSrcSet() {
        // Option label for extracting image srcset. Its key sits under "configuration.advanced.",
        // not "configuration.spider.advanced.".
        return translator.getString("configuration.advanced.extractimgsrcset");
    }

    public static String getConfigurationLicencedUsersOnly() {
        // The licence address is fetched from ApplicationLinks on every call and passed as the
        // only argument, so any change in that value shows up at the next call. The pattern is
        // filled with whatever that call returns.
        return translator.getCompoundString("configuration.licencedusersonly", new Object[]{ApplicationLinks.getLicenceUrl()});
    }

    public static String getConfigurationReadOnly() {
        // Read-only notice for configuration screens.
        return translator.getString("configuration.readonly");
    }

    public static String getConfigurationSpiderContentTabName() {
        // Name of the spider content tab. The content area label below is a separate key.
        return translator.getString("configuration.spider.content.tabname");
    }

    public static String getConfigurationSpiderContentArea() {
        // Label for the content area setting. getConfigurationContentAreaName reads a similar but
        // different key, "configuration.content.area.name".
        return translator.getString("configuration.spider.content.area");
    }

    public static String getConfigurationSpiderAdvancedTabName() {
        // Name of the advanced tab.
        return translator.getString("configuration.spider.advanced.tabname");
    }

    public static String getConfigurationSpiderExtractionTabName() {
        // Name of the extraction tab. The extraction labels below are also reused as the feature
        // names inside the empty-table placeholders near the end.
        return translator.getString("configuration.spider.extraction.tabname");
    }

    public static String getConfigurationSpiderExtractionPageTitle() {
        // Also read by getTableViewPlaceholderExtractPageTitle, so editing this bundle entry
        // changes both the option label and that placeholder text.
        return translator.getString("configuration.spider.extraction.pagetitle");
    }

    public static String getConfigurationSpiderExtractionMetaDescription() {
        // Shared with getTableViewPlaceholderExtractMetaDescription.
        return translator.getString("configuration.spider.extraction.metadescription");
    }

    public static String getConfigurationSpiderExtractionMetaKeywords() {
        // Shared with getTableViewPlaceholderExtractMetaKeywords.
        return translator.getString("configuration.spider.extraction.metakeywords");
    }

    public static String getConfigurationSpiderExtractionH1() {
        // Shared with getTableViewPlaceholderExtractH1.
        return translator.getString("configuration.spider.extraction.h1");
    }

    public static String getConfigurationSpiderExtractionH2() {
        // Shared with getTableViewPlaceholderExtractH2.
        return translator.getString("configuration.spider.extraction.h2");
    }

    public static String getConfigurationSpiderExtractionIndexability() {
        // Extraction option for indexability; no placeholder in this class reads this key.
        return translator.getString("configuration.spider.extraction.indexability");
    }

    public static String getConfigurationSpiderExtractionTextToCodeRatio() {
        // Extraction option for the text-to-code ratio. The column title for the ratio uses
        // another key, "columndata.texttohtmlratio.title".
        return translator.getString("configuration.spider.extraction.texttocoderatio");
    }

    public static String getConfigurationSpiderExtractionHashValue() {
        // Shared with getTableViewPlaceholderExtractHashValue.
        return translator.getString("configuration.spider.extraction.hashvalue");
    }

    public static String getConfigurationSpiderExtractionPageSize() {
        // Shared with getTableViewPlaceholderExtractPageSize.
        return translator.getString("configuration.spider.extraction.pagesize");
    }  

    public static String getConfigurationSpiderExtractionForms() {
        // Shared with getTableViewPlaceholderExtractForms; its tooltip is the next key, which adds
        // ".tooltip".
        return translator.getString("configuration.spider.extraction.forms");
    }        

    public static String getConfigurationSpiderExtractionFormsTooltip() {
        // Tooltip for the forms option, keyed as the label plus ".tooltip".
        return translator.getString("configuration.spider.extraction.forms.tooltip");
    } 

    public static String getConfigurationSpiderExtractionHttpHeader() {
        // Extraction option for HTTP headers; its tooltip follows with the same suffix pattern.
        return translator.getString("configuration.spider.extraction.httpheader");
    }   

    public static String getConfigurationSpiderExtractionHttpHeaderTooltip() {
        // Tooltip for the HTTP header option.
        return translator.getString("configuration.spider.extraction.httpheader.tooltip");
    }

    public static String getConfigurationSpiderExtractionCookies() {
        // Extraction option for cookies. The advanced cookie storage choices use the separate
        // "configuration.spider.advanced.cookies" keys.
        return translator.getString("configuration.spider.extraction.cookies");
    }   

   public static String getConfigurationSpiderExtractionCookiesTooltip() {
        // Tooltip for the cookies option.
        return translator.getString("configuration.spider.extraction.cookies.tooltip");
    }    

    public static String getConfigurationSpiderExtractionResponseTime() {
        // Extraction option for response time.
        return translator.getString("configuration.spider.extraction.responsetime");
    }        

    public static String getConfigurationSpiderExtractionLastModified() {
        // Extraction option for the last-modified value.
        return translator.getString("configuration.spider.extraction.lastmodified");
    }     

    public static String getConfigurationSpiderExtractionMetaRobots() {
        // One of the two labels joined by getTableViewPlaceholderExtractMetaRobotsOrXRobotsTag,
        // where it fills the first slot.
        return translator.getString("configuration.spider.extraction.metarobots");
    }  

    public static String getConfigurationSpiderExtractionXRobotsTag() {
        // The second label in that "or" placeholder; editing it changes the placeholder as well.
        return translator.getString("configuration.spider.extraction.xrobotstag");
    }  

    public static String getConfigurationSpiderExtractionExtractJsonLd()
    {
        // Shared with getTableViewPlaceholderExtractJsonLd. Its tooltip key below has no dot
        // before "tooltip", unlike the forms and cookies tooltips.
        return translator.getString("configuration.spider.extraction.extractjsonld");
    }  

    public static String getConfigurationSpiderExtractionExtractJsonLdTooltip()
    {
        // The key ends in "extractjsonldtooltip" as one word, so a bundle entry written with
        // ".tooltip" would not match.
        return translator.getString("configuration.spider.extraction.extractjsonldtooltip");
    }  

    public static String getConfigurationSpiderExtractionExtractMicrodata()
    {
        // Shared with getTableViewPlaceholderExtractMicrodata.
        return translator.getString("configuration.spider.extraction.extractmicrodata");
    }  

    public static String getConfigurationSpiderExtractionExtractMicrodataTooltip()
    {
        // Tooltip for microdata, using the same joined "tooltip" form.
        return translator.getString("configuration.spider.extraction.extractmicrodatatooltip");
    }  

    public static String getConfigurationSpiderExtractionExtractRdfa()
    {
        // Shared with getTableViewPlaceholderExtractRdfa.
        return translator.getString("configuration.spider.extraction.extractrdfa");
    }  

    public static String getConfigurationSpiderExtractionExtractRdfaTooltip()
    {
        // Tooltip for RDFa.
        return translator.getString("configuration.spider.extraction.extractrdfatooltip");
    }  

    public static String getConfigurationSpiderExtractionValidationCaseSensitive()
    {
        // Validation option for case sensitivity; its key adds ".validation." under extraction.
        return translator.getString("configuration.spider.extraction.validation.casesensitive");
    }  

    public static String getConfigurationSpiderExtractionValidationCaseSensitiveTooltip()
    {
        // Tooltip for case-sensitive validation.
        return translator.getString("configuration.spider.extraction.validation.casesensitivetooltip");
    } 

    public static String getConfigurationSpiderExtractionValidationGoogle()
    {
        // Validation option for Google's rules.
        return translator.getString("configuration.spider.extraction.validation.google");
    } 

    public static String getConfigurationSpiderExtractionValidationGoogleTooltip()
    {
        // Tooltip for Google validation.
        return translator.getString("configuration.spider.extraction.validation.googletooltip");
    }

    public static String getConfigurationSpiderExtractionValidationSchemaDotOrg()
    {
        // Validation option for schema.org, which the key spells "schemadotorg".
        return translator.getString("configuration.spider.extraction.validation.schemadotorg");
    } 

    public static String getConfigurationSpiderExtractionValidationSchemaDotOrgTooltip()
    {
        // Tooltip for schema.org validation.
        return translator.getString("configuration.spider.extraction.validation.schemadotorgtooltip");
    }

    public static String getConfigurationSpiderExtractionHtml()
    {
        // Option to store the raw HTML. Its not-configured message,
        // "original_html.not_configured", uses underscores unlike this key.
        return translator.getString("configuration.spider.extraction.html");
    }        

    public static String getConfigurationSpiderExtractionHtmlTooltip()
    {
        // Tooltip for the HTML option.
        return translator.getString("configuration.spider.extraction.htmltooltip");
    }

    public static String getConfigurationSpiderExtractionRenderedHtml()
    {
        // Option to store the rendered HTML.
        return translator.getString("configuration.spider.extraction.renderedhtml");
    }        

    public static String getConfigurationSpiderExtractionRenderedHtmlTooltip()
    {
        // Tooltip for the rendered HTML option.
        return translator.getString("configuration.spider.extraction.renderedhtmltooltip");
    }

    public static String getConfigurationSpiderSpellCheck()
    {
        // Spell check option. Its tooltip key, "spellchecktooltip", is read by a getter placed
        // three methods later.
        return translator.getString("configuration.spider.spellcheck");
    }

    public static String getConfigurationSpiderExtractionOriginalHtmlNotConfigured()
    {
        // Shown when original HTML was not stored. The view-source tab label for the same HTML
        // comes from getDetailsSourceHtmlOriginal.
        return translator.getString("configuration.spider.extraction.original_html.not_configured");
    }

    public static String getConfigurationSpiderExtractionRenderedHtmlNotConfigured()
    {
        // Shown when rendered HTML was not stored.
        return translator.getString("configuration.spider.extraction.rendered_html.not_configured");
    }

    public static String getConfigurationSpiderSpellCheckTooltip()
    {
        // Tooltip for spell check.
        return translator.getString("configuration.spider.spellchecktooltip");
    }

    public static String getConfigurationSpiderGrammarCheck()
    {
        // Grammar check option.
        return translator.getString("configuration.spider.grammarcheck");
    }

    public static String getConfigurationSpiderGrammarCheckTooltip()
    {
        // Tooltip for grammar check.
        return translator.getString("configuration.spider.grammarchecktooltip");
    }

    public static String getConfigurationSpiderLanguageModeAutoTooltip()
    {
        // Tooltip for automatic language choice. There are no label getters for the two modes in
        // this class, only their tooltips.
        return translator.getString("configuration.spider.languagemode.auto.tooltip");
    }

    public static String getConfigurationSpiderLanguageModeManualTooltip()
    {
        // Tooltip for manual language choice.
        return translator.getString("configuration.spider.languagemode.manual.tooltip");
    }

    public static String getConfigurationSpiderCheckAltText()
    {
        // Option to check alt text. Its tooltip sits under a different prefix,
        // "configuration.spider.content.", read by a getter below.
        return translator.getString("configuration.spider.check_alt_text");
    }

    public static String getConfigurationSpiderContentOnlyIndexableForDuplicates() {
        // Option to limit duplicate checks to indexable pages.
        return translator.getString("configuration.spider.content.only_indexable_for_duplicates");
    }

    public static String getConfigurationSpiderContentOnlyIndexableForDuplicatesTooltip() {
        // Tooltip for that option; its key appends ".tooltip".
        return translator.getString("configuration.spider.content.only_indexable_for_duplicates.tooltip");
    }

    public static String getConfigurationSpiderContentNearDuplicateChecking()
    {
        // Near-duplicate option label. The placeholder getter reads a different key,
        // "enable_near_duplicate_checking", so the two texts change separately.
        return translator.getString("configuration.spider.content.near_duplicate_checking");
    }

    public static String getConfigurationSpiderContentNearDuplicateCheckingTooltip() {
        // Tooltip for near-duplicate checking.
        return translator.getString("configuration.spider.content.near_duplicate_checking.tooltip");
    }

    public static String getConfigurationSpiderContentCheckAltTextTooltip()
    {
        // Tooltip for the alt-text check defined above.
        return translator.getString("configuration.spider.content.check_alt_text.tooltip");
    }

    public static String getConfigurationSpiderAdvancedRespectNoIndex() {
        // Advanced option to respect noindex.
        return translator.getString("configuration.spider.advanced.respectnoindex");
    }

    public static String getConfigurationSpiderAdvancedRespectCanonical() {
        // Advanced option to respect canonicals.
        return translator.getString("configuration.spider.advanced.respectcanonical");
    }

    public static String getConfigurationAdvancedRespectRelNextPrev() {
        // Advanced option to respect rel next/prev; its key sits under "configuration.advanced.",
        // without "spider".
        return translator.getString("configuration.advanced.respectrelnextprev");
    }

    public static String getConfigurationSpiderAdvancedRespectHstsRedirect() {
        // Advanced option to respect HSTS redirects. The link-type name for an HSTS redirect comes
        // from getLinkTypeHstsRedirect.
        return translator.getString("configuration.spider.advanced.respecthstsredirect");
    }

    public static String getConfigurationSpiderAdvancedRespectHstsRedirectTooltip() {
        // Tooltip for HSTS; its key joins "tooltip" without a dot.
        return translator.getString("configuration.spider.advanced.respecthstsredirecttooltip");
    }

    public static String getConfigurationSpiderAdvancedRespectSelfRefMetaRefresh()
    {
        // Advanced option for self-referencing meta refresh.
        return translator.getString("configuration.spider.advanced.respectselfrefmetarefresh");
    }

    public static String getConfigurationSpiderAdvancedRespectSelfRefMetaRefreshTooltip() {
        // Tooltip for that option.
        return translator.getString("configuration.spider.advanced.respectselfrefmetarefreshtooltip");
    }

    public static String getConfigurationSpiderAdvancedIgnoreNonIndexableUrlsForOnPageFilters() {
        // Option to leave non-indexable URLs out of on-page filters.
        return translator.getString("configuration.spider.advanced.ignorenonindexableurlsforonpagefilters");
    }

    public static String getConfigurationSpiderAdvancedIgnoreNonIndexableUrlsForOnPageFiltersTooltip() {
        // Tooltip for that option.
        return translator.getString("configuration.spider.advanced.ignorenonindexableurlsforonpagefilterstooltip");
    }

    public static String getConfigurationSpiderAdvancedIgnorePaginatedUrlsForDuplicateFilters() {
        // Option to leave paginated URLs out of duplicate filters.
        return translator.getString("configuration.spider.advanced.ignorepaginatedurlsforduplicatefilters");
    }

    public static String getConfigurationSpiderAdvancedIgnorePaginatedUrlsForDuplicateFiltersTooltip() {
        // Tooltip for that option.
        return translator.getString("configuration.spider.advanced.ignorepaginatedurlsforduplicatefilterstooltip");
    }

    public static String getConfigurationSpiderAdvancedCrawlFragmentIdentifiers() {
        // Option to crawl fragment identifiers. The placeholder for the matching empty table comes
        // from getTableViewPlaceholderFragmentIdentifiers.
        return translator.getString("configuration.spider.advanced.crawlfragmentidentifiers");
    }

    public static String getConfigurationSpiderAdvancedCrawlFragmentIdentifiersTooltip() {
        // Tooltip for fragment identifiers.
        return translator.getString("configuration.spider.advanced.crawlfragmentidentifierstooltip");
    }

    public static String getConfigurationAdvancedAutoAnalyseCrawl()
    {
        // Option to run crawl analysis on its own; its key uses underscores.
        return translator.getString("configuration.advanced.auto_analyse_crawl");
    }

    // Preferences
    public static String getConfigurationPreferencesMaxUrlChars() {
        // Preference for the longest URL in characters; the value itself is not part of this text.
        return translator.getString("configuration.preferences.maxurlchars");
    }

    public static String getConfigurationPreferencesMaxH1() {
        // Preference for the longest H1.
        return translator.getString("configuration.preferences.maxh1");
    }

    public static String getConfigurationPreferencesMaxH2() {
        // Preference for the longest H2.
        return translator.getString("configuration.preferences.maxh2");
    }

    public static String getConfigurationPreferencesMaxImageAltText() {
        // Preference for the longest image alt text, the limit behind the alt-text-too-long
        // export.
        return translator.getString("configuration.preferences.maximagealttext");
    }

    public static String getConfigurationPreferencesMaxImageSizeKb() {
        // Preference for the largest image in kilobytes, the limit behind the oversized-images
        // export.
        return translator.getString("configuration.preferences.maximagesizekb");
    }

    // Crawl
    public static String getConfigurationCrawlCheckLinksOutsideStartFolder() {
        // Crawl option to check links outside the start folder.
        return translator.getString("configuration.crawl.checklinksoutsidestartfolder");
    }

    public static String getConfigurationCrawlFollowInternal() {
        // Crawl option to follow internal links.
        return translator.getString("configuration.crawl.followinternal");
    }

    public static String getConfigurationCrawlFollowExternal() {
        // Crawl option to follow external links.
        return translator.getString("configuration.crawl.followexternal");
    }

    public static String getConfigurationCrawlCrawl() {
        // Column heading for the crawl choice. The tooltip for its default comes from
        // getConfigurationCrawlTooltipCrawlDefault.
        return translator.getString("configuration.crawl.crawl");
    }

    public static String getConfigurationCrawlStore() {
        // Column heading for the store choice.
        return translator.getString("configuration.crawl.store");
    }

    public static String getConfigurationCrawlImages() {
        // Shared with getTableViewPlaceholderCrawlAndStoreImages.
        return translator.getString("configuration.crawl.images");
    }

    public static String getConfigurationCrawlCss() {
        // Crawl row for CSS.
        return translator.getString("configuration.crawl.css");
    }

    /**
     * Crawl row for JavaScript, written on one line like several getters below; layout does not
     * change the lookup.
     */
    public static String getConfigurationCrawlJavaScript() { return translator.getString("configuration.crawl.javascript"); }

    /**
     * Crawl row for SWF.
     */
    public static String getConfigurationCrawlSwf() {
        return translator.getString("configuration.crawl.swf");
    }

    public static String getConfigurationCrawlInternalLinks() {
        // Crawl row for internal links.
        return translator.getString("configuration.crawl.internallinks");
    }

    public static String getConfigurationCrawlExternalLinks() {
        // Read by three getters in this class: this one and the crawl and store external-link
        // placeholders. A change to this bundle entry shows up in all three texts.
        return translator.getString("configuration.crawl.externallinks");
    }

    public static String getConfigurationCrawlCanonicals() {
        // Shared with the crawl-and-store and store canonical placeholders.
        return translator.getString("configuration.crawl.canonicals");
    }

    public static String getConfigurationCrawlPagination() {
        // Shared with getTableViewPlaceholderStorePagination.
        return translator.getString("configuration.crawl.pagination");
    }

    public static String getConfigurationCrawlHreflang() {
        // Shared with getTableViewPlaceholderStoreHreflang.
        return translator.getString("configuration.crawl.hreflang");
    }

    public static String getConfigurationCrawlAmp() {
        // Crawl row for AMP.
        return translator.getString("configuration.crawl.amp");
    }

    public static String getConfigurationCrawlMetaRefresh() {
        // Shared with the store and crawl-or-store meta refresh placeholders.
        return translator.getString("configuration.crawl.metarefresh");
    }

    public static String getConfigurationCrawlCrawlSitemaps() {
        // Option to crawl sitemaps.
        return translator.getString("configuration.crawl.crawlsitemaps");
    }

    public static String getConfigurationCrawlAutoDiscoverSitemaps() {
        // Option to find sitemaps automatically.
        return translator.getString("configuration.crawl.autodiscoversitemaps");
    }

    public static String getConfigurationCrawlUseTheseSitemaps() {
        // Option to use the sitemaps the user lists.
        return translator.getString("configuration.crawl.usethesesitemaps");
    }

    public static String getConfigurationCrawlIframes() {
        // Crawl row for iframes. The link-type name for iframes comes from getLinkTypeIframe.
        return translator.getString("configuration.crawl.iframes");
    }

    public static String getConfigurationCrawlTooltipLabelImages() {
        // Tooltip label for the images row. The tooltip labels below pair one to one with the
        // crawl rows above, under "tooltip.label.".
        return translator.getString("configuration.crawl.tooltip.label.images");
    }

    public static String getConfigurationCrawlTooltipLabelCss() {
        // Tooltip label for CSS.
        return translator.getString("configuration.crawl.tooltip.label.css");
    }

    public static String getConfigurationCrawlTooltipLabelJavaScript() {
        // Tooltip label for JavaScript.
        return translator.getString("configuration.crawl.tooltip.label.javascript");
    }

    /**
     * Tooltip label for SWF, on one line with extra spaces before the closing brace, which has no
     * effect.
     */
    public static String getConfigurationCrawlTooltipLabelSwf() { return translator.getString("configuration.crawl.tooltip.label.swf");   }

    public static String getConfigurationCrawlTooltipLabelInternal() {
        // Tooltip label for internal links.
        return translator.getString("configuration.crawl.tooltip.label.internal");
    }

    public static String getConfigurationCrawlTooltipLabelExternal() {
        // Tooltip label for external links.
        return translator.getString("configuration.crawl.tooltip.label.external");
    }

    public static String getConfigurationCrawlTooltipLabelCanonicals() {
        // Tooltip label for canonicals.
        return translator.getString("configuration.crawl.tooltip.label.canonicals");
    }

    public static String getConfigurationCrawlTooltipLabelPagination() {
        // Tooltip label for pagination.
        return translator.getString("configuration.crawl.tooltip.label.pagination");
    }

    public static String getConfigurationCrawlTooltipLabelHreflang() {
        // Tooltip label for hreflang.
        return translator.getString("configuration.crawl.tooltip.label.hreflang");
    }

    public static String getConfigurationCrawlTooltipLabelAmp() {
        // Tooltip label for AMP.
        return translator.getString("configuration.crawl.tooltip.label.amp");
    }

    public static String getConfigurationCrawlTooltipLabelMetaRefresh() {
        // Tooltip label for meta refresh.
        return translator.getString("configuration.crawl.tooltip.label.metarefresh");
    }

    public static String getConfigurationCrawlTooltipLabelIframes() {
        // Tooltip label for iframes.
        return translator.getString("configuration.crawl.tooltip.label.iframes");
    }

    public static String getConfigurationCrawlTooltipCrawlDefault() {
        // Default tooltip of the crawl column, used when no more specific crawl tooltip below
        // applies.
        return translator.getString("configuration.crawl.tooltip.crawl.default");
    }

    public static String getConfigurationCrawlTooltipCrawlImages() {
        // Crawl tooltip for images.
        return translator.getString("configuration.crawl.tooltip.crawl.images");
    }

    public static String getConfigurationCrawlTooltipCrawlCss() {
        // Crawl tooltip for CSS.
        return translator.getString("configuration.crawl.tooltip.crawl.css");
    }

    public static String getConfigurationCrawlTooltipCrawlJavaScript() {
        // Crawl tooltip for JavaScript.
        return translator.getString("configuration.crawl.tooltip.crawl.javascript");
    }

    public static String getConfigurationCrawlTooltipCrawlExternal() {
        // Crawl tooltip for external links. There are no crawl tooltips for internal links or SWF
        // in this class.
        return translator.getString("configuration.crawl.tooltip.crawl.external");
    }

    public static String getConfigurationCrawlTooltipStoreDefault() {
        // Default tooltip of the store column. It is the only store tooltip in this class.
        return translator.getString("configuration.crawl.tooltip.store.default");
    }

    // Column Data
    public static String getColumnDataTextToHtmlRatioTitle()
    {
        // Column title for the text ratio.
        return translator.getString("columndata.texttohtmlratio.title");
    }

    // Sitemaps
    public static String getSitemapsChangeFrequencyModeServerResponse()
    {
        // Change-frequency choice based on the server response; its key uses an underscore,
        // "server_response".
        return translator.getString("sitemaps.changefrequency.mode.server_response");
    }

    public static String getSitemapsChangeFrequencyModeCrawlDepth()
    {
        // Change-frequency choice based on crawl depth.
        return translator.getString("sitemaps.changefrequency.mode.crawl_depth");
    }

    public static String getSitemapsLastModeModeServerResponse()
    {
        // Last-modified choice from the server response. The key reads "lastmode" and
        // "serverresponse" with no underscore, unlike the change-frequency key above.
        return translator.getString("sitemaps.lastmode.mode.serverresponse");
    }

    public static String getSitemapsLastModeModeCustom()
    {
        // Last-modified choice with a custom value.
        return translator.getString("sitemaps.lastmode.mode.custom");
    }

    // Google
    public static String getGoogleUserAccountButtonConnectNew()
    {
        // Button for connecting a new Google account.
        return translator.getString("google.useraccount.button.connectnew");
    }

    public static String getGoogleUserAccountButtonDisconnect()
    {
        // Button for disconnecting a Google account. The general API buttons below have their own
        // keys.
        return translator.getString("google.useraccount.button.disconnect");
    }

    public static String getGoogleUserAccountButtonRename()
    {
        // Button for renaming a connected account.
        return translator.getString("google.useraccount.button.rename");
    }

    public static String getGoogleUserAccountButtonConnect()
    {
        // Button for connecting an account; it is separate from "connectnew" above.
        return translator.getString("google.useraccount.button.connect");
    }

    public static String getApiButtonConnect()
    {
        // General API connect button, under "api.button.".
        return translator.getString("api.button.connect");
    }

    public static String getApiButtonDisconnect()
    {
        // General API disconnect button.
        return translator.getString("api.button.disconnect");
    }

    public static String getApiLabelConnected()
    {
        // Status label shown when an API is connected.
        return translator.getString("api.label.connected");
    }

    public static String getApiLabelDisconnected()
    {
        // Status label shown when an API is disconnected.
        return translator.getString("api.label.disconnected");
    }

    public static String getApiTabAccount()
    {
        // Name of the account tab.
        return translator.getString("api.tab.account");
    }

    public static String getApiAccountSecretKey()
    {
        // Label for the secret key field. Only the field's caption comes from the bundle; no
        // secret value passes through this class.
        return translator.getString("api.account.secretkey");
    }

    public static String getApiAccountAccessToken()
    {
        // Label for the access token field.
        return translator.getString("api.account.accesstoken");
    }

    // Google Search Console
    public static String getGoogleSearchConsoleDimensionFilterSearchQueryFilterTitle()
    {
        // Title of the search query filter.
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.title");
    }

    public static String getGoogleSearchConsoleDimensionFilterSearchQueryFilterTextboxTitle()
    {
        // Title of the filter's text box.
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.textbox.title");
    }

    public static String getGoogleSearchConsoleDimensionFilterSearchQueryFilterNone()
    {
        // Filter choice meaning no filter.
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.none");
    }

    public static String getGoogleSearchConsoleDimensionFilterSearchQueryFilterContains()
    {
        // Filter choice for "contains".
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.contains");
    }

    public static String getGoogleSearchConsoleDimensionFilterSearchQueryFilterDoesNotContain()
    {
        // Filter choice for "does not contain".
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.doesnotcontain");
    }

    // Mozscape
    public static String getMozscapeAccountAccessId()
    {
        // Label for the access id field of the Mozscape account.
        return translator.getString("mozscape.account.accessid");
    }

    public static String getMozscapeAccountType()
    {
        // Label for the account type.
        return translator.getString("mozscape.account.type");
    }

    // Common
    public static String getCommonSolutionsMessage(String solutionsUrl)
    {
        // The address passes through as the single argument; this method does not check it, so
        // null or an empty string go into the pattern as they are.
        return translator.getCompoundString("common.solutions.message", new Object[]{solutionsUrl});
    }

    public static String getMoreInformationMessage(String userGuideUrl)
    {
        // Same shape as the solutions message, but reads its own key and takes a user guide
        // address.
        return translator.getCompoundString("more.information.message", new Object[]{userGuideUrl});
    }

    // Dialog - Licence Limit Exceeded
    public static String getDialogLicenceLimitExceededTitle()
    {
        // The key spells it "licenselimitexceeded", while the method name uses "Licence".
        return translator.getString("dialog.licenselimitexceeded.title");
    }

    public static String getDialogLicenceLimitExceededMessage(String upgradeUrl)
    {
        // The upgrade address is the only argument of the limit message.
        return translator.getCompoundString("dialog.licenselimitexceeded.message", new Object[]{upgradeUrl});
    }

    // Dialog - Disk
    public static String getDialogDiskReadFailed()
    {
        // Message for a failed disk read.
        return translator.getString("dialog.disk.read.failed");
    }

    public static String getDialogDiskWriteFailed()
    {
        // Message for a failed disk write.
        return translator.getString("dialog.disk.write.failed");
    }

    public static String getDialogDiskInsufficientSpaceTitle()
    {
        // Title of the low disk space dialog.
        return translator.getString("dialog.disk.insufficientspace.title");
    }

    public static String getDialogDiskInsufficientSpaceMessage(String folder, String size, String recommendedSize)
    {
        // Three string slots in order: folder, current size, recommended size. The sizes are
        // strings, so any unit formatting is done by the caller before this call.
        return translator.getCompoundString("dialog.disk.insufficientspace.message", new Object[]{folder, size, recommendedSize});
    }

    // Dialog - Clearing Default Configuration
    public static String getDialogClearingDefaultConfigurationTitle()
    {
        // Title of the progress dialog shown while the default configuration is cleared.
        return translator.getString("dialog.clearingdefaultconfiguration.title");
    }

    // Dialog - Saving Configuration
    public static String getDialogSavingConfigurationTitle()
    {
        // Title of the dialog shown while a configuration is saved.
        return translator.getString("dialog.savingconfiguration.title");
    }

    // Dialog - Loading Crawl
    public static String getDialogLoadingCrawlTitle()
    {
        // Title of the dialog shown while a crawl loads.
        return translator.getString("dialog.loadingcrawl.title");
    }

    // Dialog - Saving Crawl
    public static String getDialogSavingCrawlTitle()
    {
        // Title of the dialog shown while a crawl is saved.
        return translator.getString("dialog.savingcrawl.title");
    }

    // Dialog - Unsaved Data
    public static String getDialogUnsavedDataTitle()
    {
        // Title of the unsaved data warning.
        return translator.getString("dialog.unsaveddata.title");
    }

    // Dialog - Writing Report
    public static String getDialogWritingReportTitle()
    {
        // Title of the dialog shown while a report is written.
        return translator.getString("dialog.writingreport.title");
    }

    // Crawler Mode
    public static String getCrawlerModeName()
    {
        // Name of the crawler mode setting. The mode choices follow under "crawlermode.".
        return translator.getString("crawlermode.name");
    }

    public static String getCrawlerModeToolTip()
    {
        // Tooltip of the crawler mode setting; its key uses an underscore, "tool_tip".
        return translator.getString("crawlermode.tool_tip");
    }

    public static String getRenderWindowSizeName()
    {
        // Name of the render window size setting.
        return translator.getString("renderwindowsize.name");
    }

    public static String getRenderWindowSizeToolTip()
    {
        // Tooltip of the render window size setting.
        return translator.getString("renderwindowsize.tool_tip");
    }

    public static String getCrawlerModeStandard()
    {
        // Standard crawler mode.
        return translator.getString("crawlermode.standard");
    }

    public static String getCrawlerModeAjax()
    {
        // AJAX crawler mode. Its timeout tooltip extends this key with ".timeout.tooltip".
        return translator.getString("crawlermode.ajax");
    }

    public static String getCrawlerModeAjaxTimeoutTooltip()
    {
        // Tooltip for the AJAX timeout. The timeout field label is read by
        // getConfigurationSpiderRenderingAjaxTimeout.
        return translator.getString("crawlermode.ajax.timeout.tooltip");
    }

    public static String getCrawlerModeRender()
    {
        // Render crawler mode. The not-supported messages near the end extend this key.
        return translator.getString("crawlermode.render");
    }

    public static String getCrawlerStorageModeMemory()
    {
        // Memory storage mode.
        return translator.getString("crawlerstoragemode.memory");
    }

    public static String getCrawlerStorageModeDb()
    {
        // Database storage mode.
        return translator.getString("crawlerstoragemode.db");
    }

    // Render Window Size
    public static String getRenderWindowSizeGooglebotDesktop()
    {
        // Desktop crawler window size; the window-size keys below use underscores between words.
        return translator.getString("renderwindowsize.googlebot_desktop");
    }

    public static String getRenderWindowSizeGooglebotMobile()
    {
        // Mobile crawler window size.
        return translator.getString("renderwindowsize.googlebot_mobile");
    }

    public static String getRenderWindowSizeOldIPhone()
    {
        // Window size named after an older phone.
        return translator.getString("renderwindowsize.old_iphone");
    }

    public static String getRenderWindowSizeLowEndWindowsPhone()
    {
        // Window size for a low-end phone.
        return translator.getString("renderwindowsize.low_end_windows_phone");
    }

    public static String getRenderWindowSizeIPhone()
    {
        // Window size for a phone.
        return translator.getString("renderwindowsize.iphone");
    }

    public static String getRenderWindowSizeHighEndWindowsPhone()
    {
        // Window size for a high-end phone.
        return translator.getString("renderwindowsize.high_end_windows_phone");
    }

    public static String getRenderWindowSizeIPad()
    {
        // Window size for a tablet named by model.
        return translator.getString("renderwindowsize.ipad");
    }

    public static String getRenderWindowSizeTablet()
    {
        // Generic tablet window size.
        return translator.getString("renderwindowsize.tablet");
    }

    public static String getRenderWindowSizeNetbook()
    {
        // Netbook window size.
        return translator.getString("renderwindowsize.netbook");
    }

    public static String getRenderWindowSizeUltrabook()
    {
        // Ultrabook window size.
        return translator.getString("renderwindowsize.ultrabook");
    }

    public static String getRenderWindowSizeSmallDesktop()
    {
        // Small desktop window size.
        return translator.getString("renderwindowsize.small_desktop");
    }

    public static String getRenderWindowSizeLargeDesktop()
    {
        // Large desktop window size.
        return translator.getString("renderwindowsize.large_desktop");
    }

    /**
     * Its key has no dot and joins words with an underscore, "renderwindow_rotate", unlike the
     * other render window keys.
     */
    public static String getRenderWindowRotate() { return translator.getString("renderwindow_rotate"); }

    /**
     * Tooltip for rotation, keyed as the label plus "_tooltip".
     */
    public static String getRenderWindowRotateTooltip() { return translator.getString("renderwindow_rotate_tooltip"); }

    /**
     * Message shown when render mode cannot run.
     */
    public static String getCrawlerModeRenderNotSupportedMessage() { return translator.getString("crawlermode.render.notsupported.message"); }

    /**
     * Text about compatibility mode when render mode cannot run.
     */
    public static String getCrawlerModeRenderNotSupportedCompatibilityMode() { return translator.getString("crawlermode.render.notsupported.compatibilitymode"); }

    /**
     * Title of the not-supported dialog.
     */
    public static String getCrawlerModeRenderNotSupportedTitle() { return translator.getString("crawlermode.render.notsupported.title"); }

    /**
     * Text explaining that the configuration was reset.
     */
    public static String getCrawlerModeRenderNotSupportedConfigReset() { return translator.getString("crawlermode.render.notsupported.configreset"); }

    // Robot Settings
    public static String getRobotsSettingsTitle() { return translator.getString("robotssettings.title"); }

    // Custom Robots
    public static String getCustomRobotsTitle() { return translator.getString("customrobots.title"); }

    /**
     * Help text of the custom robots editor.
     */
    public static String getCustomRobotsHelpText() { return translator.getString("customrobots.helptext"); }

    /**
     * Prompt for a URL in the robots editor.
     */
    public static String getCustomRobotsEnterAUrl() { return translator.getString("customrobots.enteraurl"); }

    /**
     * Button that downloads a robots file.
     */
    public static String getCustomRobotsDownloadRobots() { return translator.getString("customrobots.downloadrobots"); }

    /**
     * Button that clears the editor.
     */
    public static String getCustomRobotsClear() { return translator.getString("customrobots.clear"); }

    /**
     * Progress text shown while the robots file downloads.
     */
    public static String getCustomRobotsDownloading() { return translator.getString("customrobots.downloading"); }

    /**
     * Test button. Its allowed and blocked results are sibling keys that extend this one.
     */
    public static String getCustomRobotsButtonTest() {  return translator.getString("customrobots.button.test"); }

    /**
     * Result shown when a tested URL is allowed.
     */
    public static String getCustomRobotsButtonTestAllowed() {  return translator.getString("customrobots.button.test.allowed"); }

    /**
     * Result shown when a tested URL is blocked.
     */
    public static String getCustomRobotsButtonTestBlocked() {  return translator.getString("customrobots.button.test.blocked"); }

    /**
     * Title of the robots error dialog.
     */
    public static String getCustomRobotsErrorDialogTitle() { return translator.getString("customrobots.errordialog.title"); }

    /**
     * Two slots, URL first and the exception text second; the exception arrives as a string, so
     * the caller decides how much detail to pass.
     */
    public static String getCustomRobotsErrorDialogDownloadFailed(String url, String exception) { return translator.getCompoundString("customrobots.errordialog.downloadfailed", new Object[]{url, exception}); }

    /**
     * Title of the site list.
     */
    public static String getCustomRobotsSiteListTitle() { return translator.getString("customrobots.sitelist.title"); }

    // API
    public static String getApiRequestApiData() { return translator.getString("api.requestapidata"); }
    /**
     * Tooltip for requesting API data.
     */
    public static String getApiRequestApiDataTooltip() { return translator.getString("api.requestapidata.tooltip"); }

    // Context menu
    public static String getContextMenuPrettyUrl() { return translator.getString("contextmenu.prettyurl"); }
    /**
     * Context menu entry that shows the raw URL; the pretty-URL entry is the line above it.
     */
    public static String getContextMenuUglyUrl() { return translator.getString("contextmenu.uglyurl"); }
    /**
     * Context menu entry that crawls a URL again.
     */
    public static String getContextMenuRespider() { return translator.getString("contextmenu.respider"); }
    /**
     * Context menu entry that removes a URL.
     */
    public static String getContextMenuRemove() { return translator.getString("contextmenu.remove"); }

    // Context menu - Links tab
    public static String getContextMenuLinksOpenInBrowserFrom() { return translator.getString("contextmenu.links.openinbrowser.from"); }
    /**
     * Opens the link target, the counterpart of the "from" entry above.
     */
    public static String getContextMenuLinksOpenInBrowserTo() { return translator.getString("contextmenu.links.openinbrowser.to"); }
    /**
     * Copies the source URL of a link.
     */
    public static String getContextMenuLinksCopyUrlFrom() { return translator.getString("contextmenu.links.copyurl.from"); }
    /**
     * Copies the target URL of a link.
     */
    public static String getContextMenuLinksCopyUrlTo() { return translator.getString("contextmenu.links.copyurl.to"); }

    // Embedded browser
    public static String getEmbeddedBrowserUserDisabled() { return translator.getString("embeddedbrowser.user_disabled"); }

    // Advanced
    public static String getConfigurationSpiderAdvancedCookies() { return translator.getString("configuration.spider.advanced.cookies"); }
    /**
     * Tooltip of the cookie setting. The three choices below extend its key by one segment.
     */
    public static String getConfigurationSpiderAdvancedCookiesTooltip() { return translator.getString("configuration.spider.advanced.cookies.tooltip"); }
    /**
     * Choice to keep cookies across requests.
     */
    public static String getConfigurationSpiderAdvancedCookiesPersistent() { return translator.getString("configuration.spider.advanced.cookies.persistent"); }
    /**
     * Choice to keep cookies for a session.
     */
    public static String getConfigurationSpiderAdvancedCookiesSession() { return translator.getString("configuration.spider.advanced.cookies.session"); }
    /**
     * Choice to keep no cookies.
     */
    public static String getConfigurationSpiderAdvancedCookiesNone() { return translator.getString("configuration.spider.advanced.cookies.none"); }
    /**
     * Option to always follow redirects.
     */
    public static String getConfigurationSpiderAdvancedAlwaysFollowRedirects() { return translator.getString("configuration.spider.advanced.alwaysfollowredirects"); }
    /**
     * Unlike the other tooltips, this one takes its text from the caller as the only argument, so
     * the bundle pattern supplies only the frame around it.
     */
    public static String getConfigurationSpiderAdvancedAlwaysFollowRedirectsTooltip(String tooltip) { return translator.getCompoundString("configuration.spider.advanced.alwaysfollowredirects.tooltip", new Object[]{tooltip}); }
    /**
     * Option to always follow canonicals; it has no tooltip getter.
     */
    public static String getConfigurationSpiderAdvancedAlwaysFollowCanonicals() { return translator.getString("configuration.spider.advanced.alwaysfollowcanonicals"); }

    // Rendering
    public static String getConfigurationSpiderRenderingAjaxTimeout() { return translator.getString("configuration.spider.rendering.ajax_timeout"); }

    // Limits
    public static String getConfigurationSpiderLimitsMaxUrlLengthToCrawl() { return translator.getString("configuration.spider.limits.maxurllengthtocrawl"); }
    /**
     * Limit on how many redirects are followed.
     */
    public static String getConfigurationSpiderLimitsMaxRedirectsToFollow() { return translator.getString("configuration.spider.limits.maxredirectstofollow"); }
    /**
     * Limit on links per URL.
     */
    public static String getConfigurationSpiderLimitsMaxLinksPerUrl() { return translator.getString("configuration.spider.limits.maxlinksperurl"); }
    /**
     * Limit on page size in kilobytes.
     */
    public static String getConfigurationSpiderLimitsMaxPageSizeKb() { return translator.getString("configuration.spider.limits.maxpagesizekb"); }
    /**
     * Limit on the total number crawled.
     */
    public static String getConfigurationSpiderLimitsCrawlTotal() { return translator.getString("configuration.spider.limits.crawltotal"); }
    /**
     * Limit on crawl depth.
     */
    public static String getConfigurationSpiderLimitsCrawlDepth() { return translator.getString("configuration.spider.limits.crawldepth"); }
    /**
     * Limit on folder depth.
     */
    public static String getConfigurationSpiderLimitsFolderDepth() { return translator.getString("configuration.spider.limits.folderdepth"); }
    /**
     * Limit on query strings.
     */
    public static String getConfigurationSpiderLimitsLimitQueryStrings() { return translator.getString("configuration.spider.limits.limitquerystrings"); }

    // URL rewriting
    public static String getConfigurationUrlRewritingRemoveParameters() { return translator.getString("configuration.urlrewriting.removeparameters"); }
    /**
     * Option for regex replacement.
     */
    public static String getConfigurationUrlRewritingRegexReplace() { return translator.getString("configuration.urlrewriting.regexreplace"); }

    // Spellcheck
    public static String getConfigurationSpellCheckIgnoreWords() { return translator.getString("configuration.spellcheck.ignore_words"); }
    /**
     * Label for the dictionary setting.
     */
    public static String getConfigurationSpellCheckDictionary() { return translator.getString("configuration.spellcheck.dictionary"); }

    // HTML Elements
    public static String getConfigurationHtmlElements() { return translator.getString("configuration.html_elements"); }
    /**
     * Label for HTML tags.
     */
    public static String getConfigurationHtmlTags() { return translator.getString("configuration.html_tags"); }
    /**
     * Label for HTML classes.
     */
    public static String getConfigurationHtmlClasses() { return translator.getString("configuration.html_classes"); }
    /**
     * Label for HTML ids.
     */
    public static String getConfigurationHtmlIds() { return translator.getString("configuration.html_ids"); }

    // Speed
    public static String getConfigurationSpeedLimitUrlsPerSecond() { return translator.getString("configuration.speed.limit_urls_per_second"); }

    // Custom
    public static String getConfigurationCustomAdd() { return translator.getString("configuration.custom.add"); }
    /**
     * Button that deletes every custom entry. The link-positions window has its own delete-all
     * key.
     */
    public static String getConfigurationCustomDeleteAll() { return translator.getString("configuration.custom.deleteall"); }
    /**
     * Button that moves an entry up.
     */
    public static String getConfigurationCustomMoveUp() { return translator.getString("configuration.custom.moveup"); }
    /**
     * Button that moves an entry down.
     */
    public static String getConfigurationCustomMoveDown() { return translator.getString("configuration.custom.movedown"); }

    // Custom Search
    public static String getConfigurationCustomSearch(int searchFilter) { return translator.getCompoundString("configuration.custom.search", new Object[]{searchFilter}); }
    /**
     * Title of the custom search window.
     */
    public static String getConfigurationCustomSearchWindowTitle() { return translator.getString("configuration.custom.search.windowtitle"); }
    /**
     * Placeholder of the search field.
     */
    public static String getConfigurationCustomSearchPlaceholder() { return translator.getString("configuration.custom.search.placeholder"); }
    /**
     * Tooltip of the name field.
     */
    public static String getConfigurationCustomSearchNameTooltip() { return translator.getString("configuration.custom.search.name.tooltip"); }
    /**
     * Mode choice "contains".
     */
    public static String getConfigurationCustomSearchModeContains() { return translator.getString("configuration.custom.search.mode.contains"); }
    /**
     * Mode choice "does not contain".
     */
    public static String getConfigurationCustomSearchModeNotContains() { return translator.getString("configuration.custom.search.mode.notcontains"); }
    /**
     * Two slots, the first value first. Both are strings the caller prepares, so any numbering is
     * done before this call.
     */
    public static String getConfigurationCustomSearchHelp(String searchFilterX, String searchFilterY) { return translator.getCompoundString("configuration.custom.search.help", new Object[]{searchFilterX, searchFilterY}); }
    /**
     * Prompt for the search text.
     */
    public static String getConfigurationCustomSearchSearchForPrompt() { return translator.getString("configuration.custom.search.configure.searchfor.prompt"); }
    /**
     * Choice to search for plain text.
     */
    public static String getConfigurationCustomSearchSearchForText() { return translator.getString("configuration.custom.search.configure.searchfor.text"); }
    /**
     * Choice to search for text with case matched.
     */
    public static String getConfigurationCustomSearchSearchForTextCase() { return translator.getString("configuration.custom.search.configure.searchfor.text.case"); }
    /**
     * Choice to search with a regex. Its error and empty-error messages below extend this key.
     */
    public static String getConfigurationCustomSearchSearchForRegex() { return translator.getString("configuration.custom.search.configure.searchfor.regex"); }
    /**
     * Shown when the regex is invalid; the general search regex error is another key,
     * "search.regexinvalid".
     */
    public static String getConfigurationCustomSearchSearchForRegexError() { return translator.getString("configuration.custom.search.configure.searchfor.regex.error"); }
    /**
     * Shown when the regex is empty.
     */
    public static String getConfigurationCustomSearchSearchForRegexErrorEmpty() { return translator.getString("configuration.custom.search.configure.searchfor.regex.error.empty"); }
    /**
     * Search in the HTML.
     */
    public static String getConfigurationCustomSearchSearchInHtml() { return translator.getString("configuration.custom.search.configure.searchin.html"); }
    /**
     * Search in the page text.
     */
    public static String getConfigurationCustomSearchSearchInPageText() { return translator.getString("configuration.custom.search.configure.searchin.pagetext"); }
    /**
     * Search in the page text without anchor text.
     */
    public static String getConfigurationCustomSearchSearchInPageTextNoAnchor() { return translator.getString("configuration.custom.search.configure.searchin.pagetextnoanchor"); }
    /**
     * Search in the head.
     */
    public static String getConfigurationCustomSearchSearchInHead() { return translator.getString("configuration.custom.search.configure.searchin.head"); }
    /**
     * Search in the body.
     */
    public static String getConfigurationCustomSearchSearchInBody() { return translator.getString("configuration.custom.search.configure.searchin.body"); }
    /**
     * Search with an XPath. Its prompt and error follow as longer keys.
     */
    public static String getConfigurationCustomSearchSearchInXPath() { return translator.getString("configuration.custom.search.configure.searchin.xpath"); }
    /**
     * Prompt for the XPath.
     */
    public static String getConfigurationCustomSearchSearchInXPathPrompt() { return translator.getString("configuration.custom.search.configure.searchin.xpath.prompt"); }
    /**
     * Shown when the XPath is invalid.
     */
    public static String getConfigurationCustomSearchSearchInXPathError() { return translator.getString("configuration.custom.search.configure.searchin.xpath.error"); }

    // Custom Link Positions
    public static String getConfigurationCustomLinkPositionsWindowTitle() { return translator.getString("configuration.custom.linkpositions.windowtitle"); }
    /**
     * Name of the list tab.
     */
    public static String getConfigurationCustomLinkPositionsTabList() { return translator.getString("configuration.custom.linkpositions.tab.list"); }
    /**
     * Name of the test tab.
     */
    public static String getConfigurationCustomLinkPositionsTabTest() { return translator.getString("configuration.custom.linkpositions.tab.test"); }
    /**
     * Label of the enabling checkbox.
     */
    public static String getConfigurationCustomLinkPositionsCheckbox() { return translator.getString("configuration.custom.linkpositions.checkbox"); }
    /**
     * Help text for the list tab.
     */
    public static String getConfigurationCustomLinkPositionsHelp() { return translator.getString("configuration.custom.linkpositions.help"); }
    /**
     * Help text for the test tab.
     */
    public static String getConfigurationCustomLinkPositionsTestHelp() { return translator.getString("configuration.custom.linkpositions.test.help"); }
    /**
     * Placeholder text.
     */
    public static String getConfigurationCustomLinkPositionsPlaceholder() { return translator.getString("configuration.custom.linkpositions.placeholder"); }
    /**
     * Prompt for the name.
     */
    public static String getConfigurationCustomLinkPositionsPromptName() { return translator.getString("configuration.custom.linkpositions.prompt.name"); }
    /**
     * Prompt for the search text.
     */
    public static String getConfigurationCustomLinkPositionsPromptSearch() { return translator.getString("configuration.custom.linkpositions.prompt.search"); }
    /**
     * Tooltip of the name field.
     */
    public static String getConfigurationCustomLinkPositionsTooltipName() { return translator.getString("configuration.custom.linkpositions.tooltip.name"); }
    /**
     * Tooltip of the search field.
     */
    public static String getConfigurationCustomLinkPositionsTooltipSearch() { return translator.getString("configuration.custom.linkpositions.tooltip.search"); }
    /**
     * Shown when the search text is empty.
     */
    public static String getConfigurationCustomLinkPositionsInvalidEmptySearch() { return translator.getString("configuration.custom.linkpositions.invalid.emptysearch"); }
    /**
     * Default position name for the head.
     */
    public static String getConfigurationCustomLinkPositionsDefaultHead() { return translator.getString("configuration.custom.linkpositions.default.head"); }
    /**
     * Default position name for navigation.
     */
    public static String getConfigurationCustomLinkPositionsDefaultNavigation() { return translator.getString("configuration.custom.linkpositions.default.navigation"); }
    /**
     * Default position name for the header.
     */
    public static String getConfigurationCustomLinkPositionsDefaultHeader() { return translator.getString("configuration.custom.linkpositions.default.header"); }
    /**
     * Default position name for the footer.
     */
    public static String getConfigurationCustomLinkPositionsDefaultFooter() { return translator.getString("configuration.custom.linkpositions.default.footer"); }
    /**
     * Default position name for the aside.
     */
    public static String getConfigurationCustomLinkPositionsDefaultAside() { return translator.getString("configuration.custom.linkpositions.default.aside"); }
    /**
     * Default position name for content.
     */
    public static String getConfigurationCustomLinkPositionsDefaultContent() { return translator.getString("configuration.custom.linkpositions.default.content"); }
    /**
     * Label of the test output. Its three states below extend this key.
     */
    public static String getConfigurationCustomLinkPositionsTestOutput() { return translator.getString("configuration.custom.linkpositions.testoutput"); }
    /**
     * Test output when nothing is set up.
     */
    public static String getConfigurationCustomLinkPositionsTestOutputNotConfigured() { return translator.getString("configuration.custom.linkpositions.testoutput.notconfigured"); }
    /**
     * Test output when there is no input.
     */
    public static String getConfigurationCustomLinkPositionsTestOutputNoInput() { return translator.getString("configuration.custom.linkpositions.testoutput.noinput"); }
    /**
     * Test output when nothing matches.
     */
    public static String getConfigurationCustomLinkPositionsTestOutputNoMatch() { return translator.getString("configuration.custom.linkpositions.testoutput.nomatch"); }
    /**
     * Delete-all button of this window, separate from the general custom one.
     */
    public static String getConfigurationCustomLinkPositionsDeleteAll() { return translator.getString("configuration.custom.linkpositions.deleteall"); }
    /**
     * Move-up button of this window.
     */
    public static String getConfigurationCustomLinkPositionsMoveUp() { return translator.getString("configuration.custom.linkpositions.moveup"); }
    /**
     * Move-down button of this window.
     */
    public static String getConfigurationCustomLinkPositionsMoveDown() { return translator.getString("configuration.custom.linkpositions.movedown"); }

    // Details tabs
    public static String getDetailsTabUrlDetails() { return translator.getString("details.tab.urldetails"); }
    /**
     * Tab name for inlinks, separate from the general inlinks label.
     */
    public static String getDetailsTabInlinks() { return translator.getString("details.tab.inlinks"); }
    /**
     * Tab name for outlinks.
     */
    public static String getDetailsTabOutlinks() { return translator.getString("details.tab.outlinks"); }
    /**
     * Tab name for image details.
     */
    public static String getDetailsTabImageDetails() { return translator.getString("details.tab.imagedetails"); }
    /**
     * Tab name for resources.
     */
    public static String getDetailsTabResources() { return translator.getString("details.tab.resources"); }
    /**
     * Tab name for the SERP snippet.
     */
    public static String getDetailsTabSerpSnippet() { return translator.getString("details.tab.serpsnippet"); }
    /**
     * Tab name for the rendered page.
     */
    public static String getDetailsTabRenderedPage() { return translator.getString("details.tab.renderedpage"); }
    /**
     * Notice asking the user to turn on rendered crawling; the screenshots notice below starts
     * with this text.
     */
    public static String getDetailsTabRenderedPageEnableRenderedCrawling() { return translator.getString("details.tab.renderedpage.enablerenderedcrawling"); }
    /**
     * Built from two lookups joined by one space, the rendered-crawling notice first. If the first
     * reads A and the second B, the result is "A B", so a translation of the second key is always
     * shown after the first.
     */
    public static String getDetailsTabRenderedPageEnableScreenshots() { return getDetailsTabRenderedPageEnableRenderedCrawling() + " " + translator.getString("details.tab.renderedpage.enablescreenshots"); }
    /**
     * Tab name for view source.
     */
    public static String getDetailsTabViewSource() { return translator.getString("details.tab.viewsource"); }
    /**
     * Tab name for structured data details.
     */
    public static String getDetailsTabStructuredDataDetails() { return translator.getString("details.tab.structureddatadetails"); }
    /**
     * Tab name for page-speed details.
     */
    public static String getDetailsTabPageSpeedDetails() { return translator.getString("details.tab.pagespeeddetails"); }
    /**
     * Tab name for duplicate content; its key has a dot, "duplicate.content".
     */
    public static String getDetailsTabDuplicateContent() { return translator.getString("details.tab.duplicate.content"); }
    /**
     * Tab name for HTTP headers.
     */
    public static String getDetailsTabHttpHeaders() { return translator.getString("details.tab.httpheaders"); }
    /**
     * Tab name for cookies.
     */
    public static String getDetailsTabCookies() { return translator.getString("details.tab.cookies"); }

    // Details Tab - Column Headers
    public static String getDetailsTableColumnHeaderType() { return translator.getString("details.table.column.header.type"); }
    /**
     * Column header for the source of a link.
     */
    public static String getDetailsTableColumnHeaderFrom() { return translator.getString("details.table.column.header.from"); }
    /**
     * Column header for the target of a link.
     */
    public static String getDetailsTableColumnHeaderTo() { return translator.getString("details.table.column.header.to"); }
    /**
     * Column header for anchor text.
     */
    public static String getDetailsTableColumnHeaderAnchorText() { return translator.getString("details.table.column.header.anchortext"); }
    /**
     * Column header for the path type; the type names come from the "pathtype." getters.
     */
    public static String getDetailsTableColumnHeaderPathType() { return translator.getString("details.table.column.header.pathtype"); }
    /**
     * Column header for alt text.
     */
    public static String getDetailsTableColumnHeaderAltText() { return translator.getString("details.table.column.header.alttext"); }
    /**
     * Column header for follow.
     */
    public static String getDetailsTableColumnHeaderFollow() { return translator.getString("details.table.column.header.follow"); }
    /**
     * Column header for target.
     */
    public static String getDetailsTableColumnHeaderTarget() { return translator.getString("details.table.column.header.target"); }
    /**
     * Column header for rel.
     */
    public static String getDetailsTableColumnHeaderRel() { return translator.getString("details.table.column.header.rel"); }

    // Details - View Source
    public static String getDetailsSourceHtmlOriginal() { return translator.getString("details.source.html.original"); }
    /**
     * Label for rendered HTML.
     */
    public static String getDetailsSourceHtmlRendered() { return translator.getString("details.source.html.rendered"); }
    /**
     * Button that shows a diff.
     */
    public static String getDetailsSourceShowDiff() { return translator.getString("details.source.showdiff"); }
    /**
     * Text shown while the diff loads.
     */
    public static String getDetailsSourceShowDiffLoading() { return translator.getString("details.source.showdiff.loading"); }
    /**
     * Shown when there is no source.
     */
    public static String getDetailsSourcePlaceholderNoSource() { return translator.getString("details.source.placeholder.nosource"); }
    /**
     * Shown when more than one row is selected.
     */
    public static String getDetailsSourcePlaceholderMultipleSelected() { return translator.getString("details.source.placeholder.multipleselected"); }
    /**
     * Shown when nothing is selected.
     */
    public static String getDetailsSourcePlaceholderNoneSelected() { return translator.getString("details.source.placeholder.noneselected"); }
    /**
     * Shown when an external URL is selected.
     */
    public static String getDetailsSourcePlaceholderExternalSelected() { return translator.getString("details.source.placeholder.externalselected"); }
    /**
     * Export button of the source view.
     */
    public static String getDetailsSourceExport() { return translator.getString("details.source.export"); }

    // Context menus
    public static String getSelectAll() { return translator.getString("select_all"); }
    /**
     * Clear-all entry; its key uses an underscore, like "select_all".
     */
    public static String getClearAll() { return translator.getString("clear_all"); }

    // Table columns
    public static String getTableColumnUniqueInlinks() { return translator.getString("table.column.unique_inlinks"); }
    /**
     * Column for unique external outlinks.
     */
    public static String getTableColumnUniqueExternalOutlinks() { return translator.getString("table.column.unique_external_outlinks"); }
    /**
     * Column for percent of total.
     */
    public static String getTableColumnPercentOfTotal() { return translator.getString("table.column.percent_of_total"); }

    /**
     * Column for word count. The extraction label for word count is only read by the word-count
     * placeholder.
     */
    public static String getTableColumnWordCount() { return translator.getString("table.column.word_count"); }

    /**
     * Column for total language errors.
     */
    public static String getTableColumnTotalLanguageErrors() {  return translator.getString("table.column.total_language_errors"); }

    // UI for Scheduler - General settings
    public static String getSchedulerGeneralIntervalTooltip() {  return translator.getString("schedulerui.general.intervaltooltip"); }

    // UI for Scheduler - Start option settings
    public static String getSchedulerStartOptsUseGa() {  return translator.getString("schedulerui.startopts.usega"); }
    /**
     * Tooltip for the crawl seed.
     */
    public static String getSchedulerStartOptsCrawlSeedTooltip() {  return translator.getString("schedulerui.startopts.crawlseedtooltip"); }
    /**
     * Tooltip for the list seed.
     */
    public static String getSchedulerStartOptsListSeedTooltip() {  return translator.getString("schedulerui.startopts.listseedtooltip"); }
    /**
     * Tooltip for the config path.
     */
    public static String getSchedulerStartOptsConfigPathTooltip() {  return translator.getString("schedulerui.startopts.configpathtooltip"); }
    /**
     * Tooltip for the APIs.
     */
    public static String getSchedulerStartOptsApisTooltip() {  return translator.getString("schedulerui.startopts.apistooltip"); }

    //UI for Scheduler - Export Options settings
    public static String getSchedulerExportOptsHeadlessTooltip() {  return translator.getString("schedulerui.exportopts.headlesstooltip"); }
    /**
     * Tooltip for the output folder.
     */
    public static String getSchedulerExportOptsOutputFolderTooltip() {  return translator.getString("schedulerui.exportopts.outputfoldertooltip"); }
    /**
     * Tooltip for timestamped output.
     */
    public static String getSchedulerExportOptsTimestampedOutputTooltip() {  return translator.getString("schedulerui.exportopts.timestampedoutputtooltip"); }
    /**
     * Tooltip for overwriting output.
     */
    public static String getSchedulerExportOptsOverwriteOutputTooltip() {  return translator.getString("schedulerui.exportopts.overwriteoutputtooltip"); }
    /**
     * Tooltip for exporting tabs.
     */
    public static String getSchedulerExportOptsExportTabsTooltip() {  return translator.getString("schedulerui.exportopts.exporttabstooltip"); }
    /**
     * Tooltip for bulk exports.
     */
    public static String getSchedulerExportOptsBulkExportsTooltip() {  return translator.getString("schedulerui.exportopts.bulkexportstooltip"); }
    /**
     * Tooltip for reports.
     */
    public static String getSchedulerExportOptsReportsTooltip() {  return translator.getString("schedulerui.exportopts.reportstooltip"); }


    // Master table columns
    public static String getMasterTableColumnAddress() { return translator.getString("master.table.column.address"); }
    /**
     * Master table column for the HTTP version.
     */
    public static String getMasterTableColumnHttpVersion() { return translator.getString("master.table.column.httpversion"); }

    // Tab window pane
    public static String getCustomisableTabPaneContextMenuClose() { return translator.getString("customisabletabpane.contextmenu.close"); }
    /**
     * Closes other tabs.
     */
    public static String getCustomisableTabPaneContextMenuCloseOthers() { return translator.getString("customisabletabpane.contextmenu.closeothers"); }
    /**
     * Closes all tabs.
     */
    public static String getCustomisableTabPaneContextMenuCloseAll() { return translator.getString("customisabletabpane.contextmenu.closeall"); }

    // Common button for export tooltip/text
    public static String getButtonExport() { return translator.getString("button.export"); }
    /**
     * Tooltip of the export button.
     */
    public static String getButtonExportTooltip() { return translator.getString("button.export.tooltip"); }

    // List tab for different buttons
    public static String getTableViewListButtonTooltip() { return translator.getString("tableview.list.button.tooltip"); }
    /**
     * Tooltip of the tree view button.
     */
    public static String getTableViewTreeButtonTooltip() { return translator.getString("tableview.tree.button.tooltip"); }

    // List tab for no data and description
    public static String getTableViewPlaceholderNoData() { return translator.getString("tableview.placeholder.nodata"); }

    /**
     * Every placeholder below feeds its inner text into the outer "tableview.placeholder.template"
     * as the only argument, so that one bundle entry frames every placeholder. Changing it changes
     * them all at once.
     */
    public static String getTableViewPlaceholderCrawlAnalysis()
    {
        // A single-level placeholder: one localised reason goes straight into the outer template,
        // with no inner template.
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.crawlanalysis")});
    }

    /**
     * A two-level placeholder: the external-links label fills the "crawl" inner template, and that
     * sentence fills the outer one. For a label of External Links, the inner result is built first
     * and only then wrapped.
     */
    public static String getTableViewPlaceholderCrawlExternalLinks()
    {
        // Reuses the crawl-row key, so the placeholder always names the option as it reads in the
        // crawl settings.
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.crawl.template", new Object[]{translator.getString("configuration.crawl.externallinks")})});
    }

    /**
     * Same label as the crawl version above, but fed to the "store" inner template.
     */
    public static String getTableViewPlaceholderStoreExternalLinks()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.store.template", new Object[]{translator.getString("configuration.crawl.externallinks")})});
    }

    /**
     * Single-level placeholder for URLs blocked by robots.
     */
    public static String getTableViewPlaceholderBlockedByRobots()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.blockedbyrobots")});
    }

    /**
     * Single-level placeholder for text-only mode.
     */
    public static String getTableViewPlaceholderTextOnlyMode()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.textonlymode")});
    }

    /**
     * Single-level placeholder for JavaScript mode.
     */
    public static String getTableViewPlaceholderJavaScriptMode()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.javascriptmode")});
    }

    /**
     * Store template filled with the meta refresh crawl label.
     */
    public static String getTableViewPlaceholderStoreMetaRefresh()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.store.template", new Object[]{translator.getString("configuration.crawl.metarefresh")})});
    }

    /**
     * Uses the "crawlandstore" inner template, so the sentence asks for both choices, unlike the
     * store-only version below.
     */
    public static String getTableViewPlaceholderCrawlAndStoreCanonicals()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.crawlandstore.template", new Object[]{translator.getString("configuration.crawl.canonicals")})});
    }

    /**
     * Store-only version for canonicals.
     */
    public static String getTableViewPlaceholderStoreCanonicals()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.store.template", new Object[]{translator.getString("configuration.crawl.canonicals")})});
    }

    /**
     * Store template filled with the pagination label.
     */
    public static String getTableViewPlaceholderStorePagination()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.store.template", new Object[]{translator.getString("configuration.crawl.pagination")})});
    }

    /**
     * Store template filled with the hreflang label.
     */
    public static String getTableViewPlaceholderStoreHreflang()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.store.template", new Object[]{translator.getString("configuration.crawl.hreflang")})});
    }

    /**
     * Uses the "crawlorstore" inner template, which differs from "crawlandstore" by one word in
     * its key.
     */
    public static String getTableViewPlaceholderCrawlOrStoreMetaRefresh()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.crawlorstore.template", new Object[]{translator.getString("configuration.crawl.metarefresh")})});
    }

    /**
     * Extract template filled with the forms label. The "extract" placeholders that follow all use
     * this inner template, except the "or" one.
     */
    public static String getTableViewPlaceholderExtractForms()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.forms")})});
    }

    /**
     * Extract template filled with the page title label.
     */
    public static String getTableViewPlaceholderExtractPageTitle()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.pagetitle")})});
    }

    /**
     * Extract template filled with the meta description label.
     */
    public static String getTableViewPlaceholderExtractMetaDescription()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.metadescription")})});
    }

    /**
     * Extract template filled with the meta keywords label.
     */
    public static String getTableViewPlaceholderExtractMetaKeywords()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.metakeywords")})});
    }

    /**
     * Extract template filled with the H1 label.
     */
    public static String getTableViewPlaceholderExtractH1()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.h1")})});
    }

    /**
     * Extract template filled with the H2 label.
     */
    public static String getTableViewPlaceholderExtractH2()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.h2")})});
    }

    /**
     * Extract template filled with the hash value label.
     */
    public static String getTableViewPlaceholderExtractHashValue()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.hashvalue")})});
    }

    /**
     * Single-level, though its name suggests extraction: the near-duplicate text goes straight
     * into the outer template with no inner template.
     */
    public static String getTableViewPlaceholderNearDuplicateChecking()
    {
        // Reads "enable_near_duplicate_checking", a key no other method in this class uses, so the
        // option label elsewhere stays separate from this text.
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("configuration.spider.content.enable_near_duplicate_checking")});
    }

    /**
     * Extract template filled with the page size label.
     */
    public static String getTableViewPlaceholderExtractPageSize()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.pagesize")})});
    }    

    /**
     * Its inner label key, "configuration.spider.extraction.wordcount", has no getter of its own
     * in this class.
     */
    public static String getTableViewPlaceholderExtractWordCount()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.wordcount")})});
    }  

    /**
     * The only placeholder whose inner template takes two slots: meta robots first, X-Robots-Tag
     * second. Swapping the slot numbers in the "extract.template.or" bundle entry changes which
     * name comes first.
     */
    public static String getTableViewPlaceholderExtractMetaRobotsOrXRobotsTag()
    {
        // Both labels are read on each call before the inner template is filled, so three lookups
        // happen for one inner sentence, plus the outer one.
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template.or", new Object[]{translator.getString("configuration.spider.extraction.metarobots"), translator.getString("configuration.spider.extraction.xrobotstag")})});
    }    

    /**
     * Its inner label comes from "tableview.placeholder.extract.structureddata", not from any
     * extraction option key.
     */
    public static String getTableViewPlaceholderExtractStructuredData()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("tableview.placeholder.extract.structureddata")})});
    }  

    /**
     * Extract template filled with the microdata label.
     */
    public static String getTableViewPlaceholderExtractMicrodata()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.extractmicrodata")})});
    }

    /**
     * Extract template filled with the JSON-LD label.
     */
    public static String getTableViewPlaceholderExtractJsonLd()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.extractjsonld")})});
    }

    /**
     * Extract template filled with the RDFa label.
     */
    public static String getTableViewPlaceholderExtractRdfa()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.extract.template", new Object[]{translator.getString("configuration.spider.extraction.extractrdfa")})});
    }

    /**
     * Crawl-and-store template filled with the images label.
     */
    public static String getTableViewPlaceholderCrawlAndStoreImages()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.crawlandstore.template", new Object[]{translator.getString("configuration.crawl.images")})});
    }

    /**
     * The API name comes from the caller, not the bundle. It fills the "api" inner template, and
     * the result fills the outer one.
     */
    public static String getTableViewPlaceholderApi(String api)
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getCompoundString("tableview.placeholder.api", new Object[]{api})});
    }

    /**
     * Single-level placeholder for sitemaps, on one line.
     */
    public static String getTableViewPlaceholderSitemaps() { return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.sitemaps")}); }

    /**
     * Single-level placeholder for spelling.
     */
    public static String getTableViewPlaceholderSpelling() { return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.spelling")}); }

    /**
     * Single-level placeholder for grammar.
     */
    public static String getTableViewPlaceholderGrammar() { return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.grammar")}); }

    /**
     * Single-level placeholder for custom extraction.
     */
    public static String getTableViewPlaceholderExtraction()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.extraction")});
    }

    /**
     * Single-level placeholder for custom search.
     */
    public static String getTableViewPlaceholderSearch()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.search")});
    }

    // Overview tab description
    public static String getOverviewPlaceholderDefault() { return translator.getString("overview.placeholder.default"); }
    /**
     * Overview text for APIs.
     */
    public static String getOverviewPlaceholderApi() { return translator.getString("overview.placeholder.api"); }

    // Tab pane place holder
    public static String getTabPanePlaceholderNoTabs() { return translator.getString("tabpane.placeholder.notabs"); }
    /**
     * Detail text for an empty tab pane.
     */
    public static String getTabPanePlaceholderNoTabsDetail() { return translator.getString("tabpane.placeholder.notabs.detail"); }

    // Crawls modal dialog buttons
    public static String getDialogCrawlsRename() { return translator.getString("dialog.crawls.rename"); }
    /**
     * Button that makes a new project.
     */
    public static String getDialogCrawlsNewProject() { return translator.getString("dialog.crawls.newproject"); }
    /**
     * Button that compares crawls.
     */
    public static String getDialogCrawlsComparison() { return translator.getString("dialog.crawls.comparison"); }
    /**
     * Button that duplicates a crawl.
     */
    public static String getDialogCrawlsDuplicate() { return translator.getString("dialog.crawls.duplicate"); }
    /**
     * Context menu entry that opens a crawl.
     */
    public static String getDialogCrawlsContextMenuOpen() { return translator.getString("dialog.crawls.contextmenu.open"); }
    /**
     * Context menu entry that exports a crawl.
     */
    public static String getDialogCrawlsContextMenuExport() { return translator.getString("dialog.crawls.contextmenu.export"); }
    /**
     * Context menu entry that deletes. Its confirm title extends this key.
     */
    public static String getDialogCrawlsContextMenuDelete() { return translator.getString("dialog.crawls.contextmenu.delete"); }
    /**
     * Moves a crawl to a new project.
     */
    public static String getDialogCrawlsContextMenuMoveToNewProject() { return translator.getString("dialog.crawls.contextmenu.movetonewproject"); }
    /**
     * Removes a crawl from a project.
     */
    public static String getDialogCrawlsContextMenuRemoveFromProject() { return translator.getString("dialog.crawls.contextmenu.removefromproject"); }
    /**
     * Moves a crawl to an existing project.
     */
    public static String getDialogCrawlsContextMenuMoveToProject() { return translator.getString("dialog.crawls.contextmenu.movetoproject"); }
    /**
     * Title of the delete confirmation.
     */
    public static String getDialogCrawlsContextMenuDeleteConfirmTitle() { return translator.getString("dialog.crawls.contextmenu.delete.confirm.title"); }
    /**
     * Title of the progress dialog.
     */
    public static String getDialogCrawlsContextMenuProgressDialogTitle() { return translator.getString("dialog.crawls.contextmenu.progress.dialog.title"); }
    /**
     * Progress text while a project is renamed.
     */
    public static String getDialogCrawlsRenamingProject() { return translator.getString("dialog.crawls.renamingproject"); }
    /**
     * Progress text while crawls are moved.
     */
    public static String getDialogCrawlsMovingCrawls() { return translator.getString("dialog.crawls.movingcrawls"); }
    /**
     * Progress text while items are deleted.
     */
    public static String getDialogCrawlsDeletingItems() { return translator.getString("dialog.crawls.deletingitems"); }
    /**
     * Progress text while a project is made.
     */
    public static String getDialogCrawlsCreatingProject() { return translator.getString("dialog.crawls.creatingproject"); }
    /**
     * Label for crawls.
     */
    public static String getDialogCrawlsLabelsCrawls() { return translator.getString("dialog.crawls.labels.crawls"); }
    /**
     * Label for projects.
     */
    public static String getDialogCrawlsLabelsProjects() { return translator.getString("dialog.crawls.labels.projects"); }
    /**
     * Label for used space.
     */
    public static String getDialogCrawlsLabelsUsed() { return translator.getString("dialog.crawls.labels.used"); }
    /**
     * Label for free space.
     */
    public static String getDialogCrawlsLabelsFree() { return translator.getString("dialog.crawls.labels.free"); }

    // Sort dialog
    public static String getDialogSortingTitle() { return translator.getString("dialog.sorting.title"); }
    /**
     * Title shown while a sort is cancelled.
     */
    public static String getDialogSortCancellingTitle() { return translator.getString("dialog.sortcancelling.title"); }

    // Search dialog
    public static String getDialogSearchingTitle() { return translator.getString("dialog.searching.title"); }
    /**
     * Title shown while a search is cancelled.
     */
    public static String getDialogSearchCancellingTitle() { return translator.getString("dialog.searchcancelling.title"); }

    // PageSpeed columns
    public static String getPageSpeedColumnStatus() { return translator.getString("pagespeed.column.status"); }
    /**
     * Page-speed error column.
     */
    public static String getPageSpeedColumnError() { return translator.getString("pagespeed.column.error"); }

    // Crawls dialog columns
    public static String getCrawlsDialogColumnName() { return translator.getString("crawlsdialog.column.name"); }
    /**
     * Crawls dialog URL column.
     */
    public static String getCrawlsDialogColumnUrl() { return translator.getString("crawlsdialog.column.url"); }
    /**
     * Crawls dialog mode column.
     */
    public static String getCrawlsDialogColumnMode() { return translator.getString("crawlsdialog.column.mode"); }
    /**
     * Crawls dialog percent-complete column.
     */
    public static String getCrawlsDialogColumnPercentComplete() { return translator.getString("crawlsdialog.column.percentcomplete"); }
    /**
     * Crawls dialog modified column.
     */
    public static String getCrawlsDialogColumnModified() { return translator.getString("crawlsdialog.column.modified"); }
    /**
     * Crawls dialog size column.
     */
    public static String getCrawlsDialogColumnSize() { return translator.getString("crawlsdialog.column.size"); }

    // Dialog Exit
    public static String getDialogExitBusyMessage(String description) { return translator.getCompoundString("dialog.exit.busy.message", new Object[]{description}); }
    /**
     * Description for a running crawl, one of the strings that can be passed to the busy message
     * above.
     */
    public static String getDialogExitBusyCrawl() { return translator.getString("dialog.exit.busy.crawl"); }
    /**
     * Description for a running analysis.
     */
    public static String getDialogExitBusyAnalysis() { return translator.getString("dialog.exit.busy.analysis"); }

    // Language Errors Table
    public static String getLanguageErrorsTableColumnHeaderErrorType() { return translator.getString("languageerrorstable.columnheader.error_type"); }
    /**
     * Header for the error text.
     */
    public static String getLanguageErrorsTableColumnHeaderText() { return translator.getString("languageerrorstable.columnheader.text"); }
    /**
     * Unlike its neighbours it uses getCompoundString, passing the fixed literal 100 (boxed to
     * Integer) as the only argument, so callers cannot change that value.
     */
    public static String getLanguageErrorsOverviewTableColumnHeaderText() { return translator.getCompoundString("languageerrorsoverviewtable.columnheader.text", new Object[]{100}); }
    /**
     * Header for the error detail.
     */
    public static String getLanguageErrorsTableColumnHeaderDetail() { return translator.getString("languageerrorstable.columnheader.detail"); }
    /**
     * Header for suggestions.
     */
    public static String getLanguageErrorsTableColumnHeaderSuggestions() { return translator.getString("languageerrorstable.columnheader.suggestions"); }
    /**
     * Shown when spelling and grammar checks are not set up.
     */
    public static String getLanguageErrorsNotConfigured() { return translator.getString("languageerrors.not_configured"); }
    /**
     * Shown when no URL is selected in the language pane.
     */
    public static String getLanguageErrorsNoUrlSelected() { return translator.getString("languageerrors.no_url_selected"); }
    /**
     * The row limit is boxed into the first slot. With 50, the message shows 50 wherever the
     * pattern puts that slot.
     */
    public static String getLanguageErrorsMaxSelectedExceeded(int maxRows) { return translator.getCompoundString("languageerrors.max_selected_exceeded", new Object[]{maxRows}); }

    // Path Type
    public static String getPathType() { return translator.getString("pathtype"); }
    /**
     * Absolute path type.
     */
    public static String getPathTypeAbsolute() { return translator.getString("pathtype.absolute"); }
    /**
     * Protocol-relative path type.
     */
    public static String getPathTypeProtocolRelative() { return translator.getString("pathtype.protocolrelative"); }
    /**
     * Root-relative path type.
     */
    public static String getPathTypeRootRelative() { return translator.getString("pathtype.rootrelative"); }
    /**
     * Path-relative path type.
     */
    public static String getPathTypePathRelative() { return translator.getString("pathtype.pathrelative"); }
    /**
     * Shown when no path type applies.
     */
    public static String getPathTypeNotAvailable() { return translator.getString("pathtype.notavailable"); }

    // Spelling And Grammar
    public static String getSpellingAndGrammar() { return translator.getString("spelling_and_grammar"); }
    /**
     * Label for the details of spelling and grammar.
     */
    public static String getSpellingAndGrammarDetails() { return translator.getString("spelling_and_grammar_details"); }
    /**
     * File name of the summary report. Since it comes from the bundle, the file name can change
     * with the language.
     */
    public static String getSpellingAndGrammarErrorsReportSummaryFilename() { return translator.getString("spelling_and_grammar_errors_report_summary.filename"); }
    /**
     * Title of the summary report.
     */
    public static String getSpellingAndGrammarErrorsReportSummaryTitle() { return translator.getString("spelling_and_grammar_errors_report_summary.title"); }
    /**
     * Tooltip of the rerun button.
     */
    public static String getSpellingAndGrammarButtonRerunTooltip() { return translator.getString("spelling_and_grammar.button.rerun.tooltip"); }
    /**
     * Context menu entry that ignores all matches.
     */
    public static String getSpellingAndGrammarContextMenuIgnoreAll() { return translator.getString("spelling_and_grammar.contextmenu.ignoreall"); }
    /**
     * Context menu entry that adds a word to the dictionary.
     */
    public static String getSpellingAndGrammarContextMenuAddToDictionary() { return translator.getString("spelling_and_grammar.contextmenu.add_to_dictionary"); }
    /**
     * Context menu entry that ignores a grammar rule.
     */
    public static String getSpellingAndGrammarContextMenuIgnoreGrammarRule() { return translator.getString("spelling_and_grammar.contextmenu.ignore_grammar_rule"); }
    /**
     * Shown when no error is selected.
     */
    public static String getSpellingAndGrammarNoErrorSelected() { return translator.getString("spelling_and_grammar.no_error_selected"); }
    /**
     * Tooltip of the page section dropdown.
     */
    public static String getSpellingAndGrammarPageSectionDropdownTooltip() { return translator.getString("spelling_and_grammar.page_section_dropdown_tooltip"); }
    /**
     * Tooltip of the config button.
     */
    public static String getSpellingAndGrammarConfigButtonTooltip() { return translator.getString("spelling_and_grammar.config_button_tooltip"); }
    /**
     * Text shown after the content area is cleared.
     */
    public static String getSpellingAndGrammarContentAreaCleared() { return translator.getString("spelling_and_grammar.content_area_cleared"); }

    // HTTP Headers
    public static String getHttpHeadersDetailsRequest() { return translator.getString("httpheaders.details.request"); }
    /**
     * Label for response headers in the details pane.
     */
    public static String getHttpHeadersDetailsResponse() { return translator.getString("httpheaders.details.response"); }
    /**
     * Header name column.
     */
    public static String getHttpHeadersDetailsColumnName() { return translator.getString("httpheaders.details.column.name"); }
    /**
     * Header value column.
     */
    public static String getHttpHeadersDetailsColumnValue() { return translator.getString("httpheaders.details.column.value"); }
    /**
     * Context entry that copies a header name.
     */
    public static String getHttpHeadersDetailsCopyName() { return translator.getString("httpheaders.details.copyname"); }
    /**
     * Context entry that copies a header value.
     */
    public static String getHttpHeadersDetailsCopyValue() { return translator.getString("httpheaders.details.copyvalue"); }
    /**
     * Shown while headers load.
     */
    public static String getHttpHeadersDetailsPlaceholderGetting() { return translator.getString("httpheaders.details.placeholder.getting"); }
    /**
     * Shown when no headers are found.
     */
    public static String getHttpHeadersDetailsPlaceholderNoneFound() { return translator.getString("httpheaders.details.placeholder.nonefound"); }
    /**
     * Shown when header storage is off.
     */
    public static String getHttpHeadersDetailsPlaceholderNotConfigured() { return translator.getString("httpheaders.details.placeholder.notconfigured"); }
    /**
     * A response label under "httpheaders.", separate from the details one.
     */
    public static String getHttpHeadersResponse() { return translator.getString("httpheaders.response"); }

    // Cookies
    public static String getCookiesDetailsColumnName() { return translator.getString("cookies.details.column.name"); }
    /**
     * Cookie value column.
     */
    public static String getCookiesDetailsColumnValue() { return translator.getString("cookies.details.column.value"); }
    /**
     * Cookie type column.
     */
    public static String getCookiesDetailsColumnType() { return translator.getString("cookies.details.column.type"); }
    /**
     * Cookie domain column.
     */
    public static String getCookiesDetailsColumnDomain() { return translator.getString("cookies.details.column.domain"); }
    /**
     * Cookie expiry column.
     */
    public static String getCookiesDetailsColumnExpirationTime() { return translator.getString("cookies.details.column.expirationtime"); }
    /**
     * Shown while cookies load.
     */
    public static String getCookiesDetailsPlaceholderGetting() { return translator.getString("cookies.details.placeholder.getting"); }
    /**
     * Shown when no cookies are found.
     */
    public static String getCookiesDetailsPlaceholderNoneFound() { return translator.getString("cookies.details.placeholder.nonefound"); }
    /**
     * Shown when cookie storage is off.
     */
    public static String getCookiesDetailsPlaceholderNotConfigured() { return translator.getString("cookies.details.placeholder.notconfigured"); }
    /**
     * Expiry text for session cookies.
     */
    public static String getCookiesExpirationSession() { return translator.getString("cookies.expiration.session"); }
    /**
     * Expiry text for cookies that expire at once.
     */
    public static String getCookiesExpirationImmediate() { return translator.getString("cookies.expiration.immediate"); }

    // Details Pane Contextmenu
    public static String getDetailsContextMenuCopy(String copyColumnName) { return translator.getCompoundString("details.contextmenu.copy", new Object[]{copyColumnName}); }

    // Entities
    public static String getLinkPath() { return translator.getString("linkpath"); }
    /**
     * Label for link position. The position names come from the link-positions defaults above.
     */
    public static String getLinkPosition() { return translator.getString("linkposition"); }

    // Severity
    public static String getSeverityError() { return translator.getString("severity.error"); }
    /**
     * Warning severity.
     */
    public static String getSeverityWarning() { return translator.getString("severity.warning"); }
    /**
     * Info severity.
     */
    public static String getSeverityInfo() { return translator.getString("severity.info"); }

    // Link Type
    public static String getLinkTypeUndefined() { return translator.getString("linktype.undef"); }
    /**
     * Hyperlink type; the first type key, "linktype.undef", is the only shortened one.
     */
    public static String getLinkTypeHyperlink() { return translator.getString("linktype.hyperlink"); }
    /**
     * JavaScript link type.
     */
    public static String getLinkTypeJavaScript() { return translator.getString("linktype.javascript"); }
    /**
     * CSS link type.
     */
    public static String getLinkTypeCss() { return translator.getString("linktype.css"); }
    /**
     * Image link type.
     */
    public static String getLinkTypeImage() { return translator.getString("linktype.image"); }
    /**
     * SWF link type.
     */
    public static String getLinkTypeSwf() { return translator.getString("linktype.swf"); }
    /**
     * Canonical set in the HTML.
     */
    public static String getLinkTypeHtmlCanonical() { return translator.getString("linktype.htmlcanonical"); }
    /**
     * Canonical set in an HTTP header.
     */
    public static String getLinkTypeHttpCanonical() { return translator.getString("linktype.httpcanonical"); }
    /**
     * Rel prev in the HTML.
     */
    public static String getLinkTypeHtmlRelPrev() { return translator.getString("linktype.htmlrelprev"); }
    /**
     * Rel prev in an HTTP header.
     */
    public static String getLinkTypeHttpRelPrev() { return translator.getString("linktype.httprelprev"); }
    /**
     * Rel next in the HTML.
     */
    public static String getLinkTypeHtmlRelNext() { return translator.getString("linktype.htmlrelnext"); }
    /**
     * Rel next in an HTTP header.
     */
    public static String getLinkTypeHttpRelNext() { return translator.getString("linktype.httprelnext"); }
    /**
     * Hreflang in an HTTP header; the HTML and sitemap variants follow.
     */
    public static String getLinkTypeHttpHreflang() { return translator.getString("linktype.httphreflang"); }
    /**
     * Hreflang in the HTML.
     */
    public static String getLinkTypeHtmlHreflang() { return translator.getString("linktype.htmlhreflang"); }
    /**
     * Hreflang in a sitemap.
     */
    public static String getLinkTypeSitemapHreflang() { return translator.getString("linktype.sitemaphreflang"); }
    /**
     * HTTP redirect link type.
     */
    public static String getLinkTypeHttpRedirect() { return translator.getString("linktype.httpredirect"); }
    /**
     * HSTS redirect link type.
     */
    public static String getLinkTypeHstsRedirect() { return translator.getString("linktype.hstsredirect"); }
    /**
     * JavaScript redirect link type.
     */
    public static String getLinkTypeJavaScriptRedirect() { return translator.getString("linktype.javascriptredirect"); }
    /**
     * Meta refresh redirect link type.
     */
    public static String getLinkTypeMetaRefreshRedirect() { return translator.getString("linktype.metarefreshredirect"); }
    /**
     * XML sitemap link type.
     */
    public static String getLinkTypeXmlSitemap() { return translator.getString("linktype.xmlsitemap"); }
    /**
     * AMP HTML link type.
     */
    public static String getLinkTypeAmpHtml() { return translator.getString("linktype.amphtml"); }

    /**
     * Name of the duplicates settings; its key drops "spider" from the usual configuration prefix.
     */
    public static String getConfigurationContentDuplicatesName()
    {
        return translator.getString("configuration.content.duplicates.name");
    }

    /**
     * Name of the content area settings, separate from the spider content area label.
     */
    public static String getConfigurationContentAreaName()
    {
        return translator.getString("configuration.content.area.name");
    }

    /**
     * Iframe link type, kept apart from the other link types.
     */
    public static String getLinkTypeIframe() { return translator.getString("linktype.iframe"); }

    /**
     * Single-level placeholder for fragment identifiers.
     */
    public static String getTableViewPlaceholderFragmentIdentifiers()
    {
        return translator.getCompoundString("tableview.placeholder.template", new Object[]{translator.getString("tableview.placeholder.fragmentidentifiers")});
    }

    /**
     * Four string slots in order: URL count text, current value, total value, duration. Since all
     * four are strings, the caller formats numbers and time before passing them.
     */
    public static String getSpiderProgress(final String urls, final String current, final String total, final String duration)
    {
        return translator.getCompoundString("spiderprogress", new Object[]{urls, current, total, duration});
    }

    /**
     * Uses the boolean's text as the key, so true looks up "true" and false looks up "false". The
     * bundle must hold both of those exact keys.
     */
    public static String getBooleanString(boolean value){
        return translator.getString(Boolean.toString(value));
    }

    /**
     * Title of the window for a damaged crawl.
     */
    public static String getCorruptedCrawlWindowTitle()
    {
        return translator.getString("corrupted_crawl_window_title");
    }

    /**
     * The change-frequency names use "sitemap." (singular), while the mode choices above use
     * "sitemaps.", so the two groups do not share a prefix.
     */
    public static String getSitemapChangeFrequencyAlways(){
        return translator.getString("sitemap.changefrequency.always");
    }
    /**
     * Hourly change frequency.
     */
    public static String getSitemapChangeFrequencyHourly(){
        return translator.getString("sitemap.changefrequency.hourly");
    }
    /**
     * Daily change frequency.
     */
    public static String getSitemapChangeFrequencyDaily(){
        return translator.getString("sitemap.changefrequency.daily");
    }
    /**
     * Weekly change frequency.
     */
    public static String getSitemapChangeFrequencyWeekly(){
        return translator.getString("sitemap.changefrequency.weekly");
    }
    /**
     * Monthly change frequency.
     */
    public static String getSitemapChangeFrequencyMonthly(){
        return translator.getString("sitemap.changefrequency.monthly");
    }
    /**
     * Yearly change frequency.
     */
    public static String getSitemapChangeFrequencyYearly(){
        return translator.getString("sitemap.changefrequency.yearly");
    }
    /**
     * Never change frequency.
     */
    public static String getSitemapChangeFrequencyNever(){
        return translator.getString("sitemap.changefrequency.never");
    }

    // Search
    public static String getSearchRegexInvalid() { return translator.getString("search.regexinvalid"); }
    /**
     * Label for a count of occurrences.
     */
    public static String getOccurrences() { return translator.getString("occurrences"); }

    // Time units

    // Singular
    public static String getTimeUnitSingularSecond() { return translator.getString("timeunit.singular.second"); }
    /**
     * Singular minute. The caller picks singular or plural; this class does no count check.
     */
    public static String getTimeUnitSingularMinute() { return translator.getString("timeunit.singular.minute"); }
    /**
     * Singular hour.
     */
    public static String getTimeUnitSingularHour() { return translator.getString("timeunit.singular.hour"); }
    /**
     * Singular day.
     */
    public static String getTimeUnitSingularDay() { return translator.getString("timeunit.singular.day"); }

    // Plural
    public static String getTimeUnitPluralSeconds() { return translator.getString("timeunit.plural.seconds"); }
    /**
     * Plural minutes, the match of the singular key above.
     */
    public static String getTimeUnitPluralMinutes() { return translator.getString("timeunit.plural.minutes"); }
    /**
     * Plural hours.
     */
    public static String getTimeUnitPluralHours() { return translator.getString("timeunit.plural.hours"); }
    /**
     * Plural days.
     */
    public static String getTimeUnitPluralDays() { return translator.getString("timeunit.plural.days"); }

    //Overview
    public static String getOverviewSummaryUrlsEncountered() { return translator.getString("overviewpanel.overview.summary.urlsencountered"); }
    /**
     * Count of internal URLs blocked by robots.
     */
    public static String getOverviewSummaryInternalBlockedByRobots() { return translator.getString("overviewpanel.overview.summary.internalblockedbyrobots"); }
    /**
     * Count of external URLs blocked by robots.
     */
    public static String getOverviewSummaryExternalBlockedByRobots() { return translator.getString("overviewpanel.overview.summary.externalblockedbyrobots"); }
    /**
     * Count of URLs crawled.
     */
    public static String getOverviewSummaryUrlsCrawled() { return translator.getString("overviewpanel.overview.summary.urlscrawled"); }
    /**
     * Count of internal URLs.
     */
    public static String getOverviewSummaryInternalUrls() { return translator.getString("overviewpanel.overview.summary.internalurls"); }
    /**
     * Count of external URLs.
     */
    public static String getOverviewSummaryExternalUrls() { return translator.getString("overviewpanel.overview.summary.externalurls"); }
    /**
     * Heading for site structure. The two labels below extend its key.
     */
    public static String getOverviewPanelSiteStructure() { return translator.getString("overviewpanel.sitestructure"); }
    /**
     * Indexable part of the site structure.
     */
    public static String getOverviewPanelSiteStructureIndexable() { return translator.getString("overviewpanel.sitestructure.indexable"); }
    /**
     * Non-indexable part of the site structure.
     */
    public static String getOverviewPanelSiteStructureNonIndexable() { return translator.getString("overviewpanel.sitestructure.nonindexable"); }

    // Columns
    public static String getColumnUrls() { return translator.getString("column.urls"); }
    /**
     * Path column; the URLs column is the line above.
     */
    public static String getColumnPath() { return translator.getString("column.path"); }
}

/*
 * Builds the bulk export menu as a tree of MenuNode objects: a root with one queued URLs leaf and
 * fourteen submenus, each filled with leaves that pair a title with a Runnable calling an export
 * method on the ReportExporter coordinator. Leaves come from three helpers. addLeafItem wraps any
 * action, while addFilterItem and addReportItem first build a ReportDefinition that supplies the
 * leaf title and is handed to exportReport on click. Custom search and extraction keys are read
 * from the config while building, so build() has to run again for those submenus to show changed
 * keys.
 */
package seo.spider.ui.menu;

import java.util.Arrays;
import java.util.List;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.reports.ReportDefinition;
import seo.spider.reports.ReportType;
import seo.spider.seoelements.AmpSeoElement;
import seo.spider.seoelements.CanonicalsSeoElement;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.CustomExtractionElement;
import seo.spider.seoelements.CustomSearchElement;
import seo.spider.seoelements.DirectivesElement;
import seo.spider.seoelements.ResponseCodeElement;
import seo.spider.seoelements.SecurityElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.SeoElementType;
import seo.spider.seoelements.SitemapsElement;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.ui.ReportExporter;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class MenuTreeBuilder {
    /**
     * Target of every export action; each leaf holds a lambda or method reference bound to this
     * object.
     */
    private final ReportExporter coordinator;
    /**
     * Read for custom search and extraction keys during build, and passed to the screenshot and
     * page source exports when they run.
     */
    final private SpiderConfigPersistableState config;

    public MenuTreeBuilder(ReportExporter coordinator, SpiderConfigPersistableState config) {
        this.coordinator = coordinator;
        this.config = config;
    }

    /**
     * Submenus appear in the order of these calls. Nothing is cached, so each call creates a fresh
     * tree of new nodes.
     */
    public MenuNode<MenuEntry> build() {
        MenuNode<MenuEntry> root = new MenuNode<>(UiStrings.getMenuBulkExportTitle());
        addLeafItem(UiStrings.getMenuBulkExportQueuedUrls(), root, coordinator::exportQueuedUrls);
        addInlinksMenu(root);
        addSearchMenu(root);
        addLinkPathMenu(root);
        addSecurityMenu(root);
        addResponseCodeMenu(root);
        addContentMenu(root);
        addImagesMenu(root);
        addCanonicalsMenu(root);
        addDirectivesMenu(root);
        addAmpMenu(root);
        addStructuredDataMenu(root);
        addSitemapsMenu(root);
        addCustomFilterMenu(root);
        addExtractorMenu(root);
        return root;
    }

    private void addInlinksMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuBulkExportLinks());
        root.add(node);
        // The response code all-filter appears only here, as an inlinks report, because the
        // response code submenu below skips that key.
        addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS, ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter);
        addReportItem(node, ReportType.ALL_OUT_LINKS);
        addReportItem(node, ReportType.ANCHOR_TEXT);
        addReportItem(node, ReportType.EXTERNAL_LINKS);
    }

    private void addSearchMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuBulkExportWeb());
        root.add(node);
        // The lambda reads the config field when clicked, so the export sees the configuration as
        // it stands then, not at build time.
        addLeafItem(UiStrings.getMenuBulkExportScreenshots(), node, () -> coordinator.exportScreenshots(config));
        addLeafItem(UiStrings.getMenuBulkExportAllPageSource(), node, () -> coordinator.exportPageSource(config));
        addLeafItem(UiStrings.getMenuBulkExportHttpHeadersRequest(), node, coordinator::exportRequestHttpHeaders);
        addLeafItem(UiStrings.getMenuBulkExportHttpHeadersResponse(), node, coordinator::exportResponseHttpHeaders);
        addLeafItem(UiStrings.getMenuBulkExportCookies(), node, coordinator::exportCookies);
    }

    /**
     * Builds the path type submenu: leaf titles come from each LinkPathType's user-facing string.
     * The protocol-relative action is also reachable from the security submenu.
     */
    private void addLinkPathMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getPathType());
        root.add(node);
        addLeafItem(LinkPathType.ABSOLUTE.getUserFacingString(), node, coordinator::exportAbsoluteLinks);
        addLeafItem(LinkPathType.PROTOCOL_RELATIVE.getUserFacingString(), node, coordinator::exportProtocolRelativeLinks);
        addLeafItem(LinkPathType.ROOT_RELATIVE.getUserFacingString(), node, coordinator::exportRootRelativeLinks);
        addLeafItem(LinkPathType.PATH_RELATIVE.getUserFacingString(), node, coordinator::exportPathRelativeLinks);
    }

    /**
     * Builds the security submenu: the HTTP and HTTPS filter keys become inlinks report leaves,
     * followed by four direct export actions.
     */
    private void addSecurityMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(SecurityElement.TYPE_NAME);
        root.add(node);
        List.of(
                SecurityElement.HTTP_FILTER,
                SecurityElement.HTTPS_FILTER
        ).forEach(key -> addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS,
                SecurityElement.TYPE_NAME, key));
        addLeafItem(UiStrings.getTabSecurityFilterMixedContent(), node, coordinator::exportMixedContent);
        addLeafItem(UiStrings.getTabSecurityFilterFormUrlInsecure(), node, coordinator::exportFormUrlInsecure);
        addLeafItem(UiStrings.getTabSecurityFilterUnsafeCrossOrigin(), node, coordinator::exportUnsafeCrossOriginLinks);
        // The title wraps the protocol-relative label via getTabSecurityFilterLinks, and the leaf
        // runs the same exportProtocolRelativeLinks as the path type submenu.
        addLeafItem(UiStrings.getTabSecurityFilterProtocolRelativeLinks(), node, coordinator::exportProtocolRelativeLinks);
    }

    /**
     * Builds the response code submenu: every key from ResponseCodeElement.getAllFilterKeys except
     * allFilter becomes an inlinks filter leaf, in the order the keys are returned.
     */
    private void addResponseCodeMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(ResponseCodeElement.responseCodeType);
        root.add(node);
        ResponseCodeElement.getAllFilterKeys().stream()
                .filter(key -> !key.equals(ResponseCodeElement.allFilter))
                .forEach(key -> addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS,
                        ResponseCodeElement.responseCodeType, key));
    }

    /**
     * Same pattern for DirectivesElement: all of its filter keys except allFilter become inlinks
     * filter leaves.
     */
    private void addDirectivesMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(DirectivesElement.typeName);
        root.add(node);
        DirectivesElement.getAllFilterKeys().stream()
                .filter(key -> !key.equals(DirectivesElement.allFilter))
                .forEach(key -> addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS,
                        DirectivesElement.typeName, key));
    }

    /**
     * Same pattern for canonicals, where the excluded key is allKey.
     */
    private void addCanonicalsMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(CanonicalsSeoElement.typeName);
        root.add(node);
        CanonicalsSeoElement.getAllFilterKeys().stream()
                .filter(key -> !key.equals(CanonicalsSeoElement.allKey))
                .forEach(key -> addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS,
                        CanonicalsSeoElement.typeName, key));
    }

    /**
     * Builds the AMP submenu from a fixed list of seven keys. Unlike the submenus above, the all
     * key ampAll is kept here and comes first.
     */
    private void addAmpMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(AmpSeoElement.typeName);
        root.add(node);
        Arrays.asList(
                AmpSeoElement.ampAll,
                AmpSeoElement.ampNon200,
                AmpSeoElement.missingNonAmpReturnLink,
                AmpSeoElement.ampMissingCanonicalToNonAmp,
                AmpSeoElement.ampNonIndexableCanonical,
                AmpSeoElement.ampIndexable,
                AmpSeoElement.ampNonIndexable
        ).forEach(key -> addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS, AmpSeoElement.typeName, key));
    }

    /**
     * Builds the structured data submenu. These leaves skip ReportDefinition: each passes its
     * filter key straight to exportStructuredData and takes its title from the key's localised
     * name.
     */
    private void addStructuredDataMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(StructuredDataElement.typeName);
        root.add(node);
        Arrays.asList(
                StructuredDataElement.containsStructuredDataFilter,
                StructuredDataElement.validationErrorsFilter,
                StructuredDataElement.validationWarningsFilter,
                StructuredDataElement.jsonLdUrlsFilter,
                StructuredDataElement.microdataUrlsFilter,
                StructuredDataElement.rdfaUrlsFilter
        ).forEach(key ->
                addLeafItem(key.getLocalisedName(), node, () -> coordinator.exportSeoElementFilter(key))
        );
    }

    /**
     * Builds the content submenu. For each duplicate filter the leaf shows the localised name, and
     * the export receives that name plus " Report"; a name "X" gives "X Report".
     */
    private void addContentMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(ContentElement.typeName);
        root.add(node);
        String title = ContentElement.duplicatesFilter.getLocalisedName();
        String reportTitle = String.join(" ", title, "Report");
        addLeafItem(title, node, () -> coordinator.exportLabelledReport(reportTitle));

        String nearTitle = ContentElement.nearDuplicatesFilter.getLocalisedName();
        String nearReportTitle = String.join(" ", nearTitle, "Report");
        addLeafItem(nearTitle, node, () -> coordinator.exportLabelledSummaryReport(nearReportTitle));

        // These two titles are fixed English text rather than UiStrings lookups.
        addLeafItem("Spelling & Grammar Errors", node, coordinator::exportSpellingAndGrammarErrors);
        addLeafItem("Spelling & Grammar Errors Summary", node, coordinator::exportAnalysisReport);
    }

    private void addImagesMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuBulkExportImages());
        root.add(node);
        // One whole-report leaf built through ReportDefinition, followed by five direct image
        // exports.
        addReportItem(node, ReportType.IMAGES);
        addLeafItem(UiStrings.getMenuBulkExportImagesMissingAltText(), node, coordinator::exportImagesMissingAltTextInlinks);
        addLeafItem(UiStrings.getMenuBulkExportImagesMissingAltAttr(), node, coordinator::exportImagesMissingAltAttributeInlinks);
        addLeafItem(UiStrings.getMenuBulkExportImagesCombinedMissingAlt(), node, coordinator::exportImagesMissingAltAttributeAndTextInlinks);
        addLeafItem(UiStrings.getMenuBulkExportImagesOversized(), node, coordinator::exportOversizedImagesInlinks);
        addLeafItem(UiStrings.getMenuBulkExportImagesAltTextTooLong(), node, coordinator::exportImagesWithLongAltTextInlinks);
    }

    /**
     * The sitemap leaves use the XML_SITEMAPS report type rather than the inlinks type used
     * elsewhere, and list four fixed filters in this order.
     */
    private void addSitemapsMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>("Sitemaps");
        root.add(node);
        addFilterItem(node, ReportType.XML_SITEMAPS, SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.URLS_IN_SITEMAP_FILTER);
        addFilterItem(node, ReportType.XML_SITEMAPS, SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.ORPHAN_URL_FILTER);
        addFilterItem(node, ReportType.XML_SITEMAPS, SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.NON_INDEXABLE_URL_FILTER);
        addFilterItem(node, ReportType.XML_SITEMAPS, SitemapsElement.SITEMAPS_TYPE_NAME, SitemapsElement.IN_MULTIPLE_SITEMAPS_FILTER);
    }

    private void addCustomFilterMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(CustomSearchElement.typeName);
        root.add(node);
        // One leaf per key the config yields at build time. If the key list is empty, the submenu
        // is still added but has no leaves.
        for (SeoElementFilterKey key : SeoElementType.getCustomSearchFilterKeys(config)) {
            addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS, CustomSearchElement.typeName, key);
        }
    }

    private void addExtractorMenu(MenuNode<MenuEntry> root) {
        MenuNode<MenuEntry> node = new MenuNode<>(CustomExtractionElement.typeName);
        root.add(node);
        // Same as the custom search submenu, but the keys come from the configured extractions.
        for (SeoElementFilterKey key : SeoElementType.getCustomExtractionFilterKeys(config)) {
            addFilterItem(node, ReportType.SEO_ELEMENT_FILTER_INLINKS, CustomExtractionElement.typeName, key);
        }
    }

    /**
     * The ReportDefinition is created once here, so the leaf title and the object passed to
     * exportReport are the same instance on every click. Here root is the parent submenu, not the
     * tree root.
     */
    private void addFilterItem(MenuNode<MenuEntry> root, ReportType type, String seoElement, SeoElementFilterKey key) {
        ReportDefinition report = new ReportDefinition(type, seoElement, key);
        addLeafItem(report.getTitle(), root, () -> coordinator.exportReportData(report));
    }

    /**
     * Like addFilterItem, but for report types that take no SEO element or filter key.
     */
    private void addReportItem(MenuNode<MenuEntry> root, ReportType type) {
        ReportDefinition report = new ReportDefinition(type);
        addLeafItem(report.getTitle(), root, () -> coordinator.exportReportData(report));
    }

    /**
     * The title is stored twice: as the node's label and inside the MenuEntry data, together with
     * the action to run.
     */
    private static void addLeafItem(String title, MenuNode<MenuEntry> root, Runnable runnable) {
        MenuNode<MenuEntry> node = new MenuNode<>(title);
        node.setData(new MenuEntry(title, runnable));
        root.add(node);
    }
}

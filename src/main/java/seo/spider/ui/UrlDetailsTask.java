/*
 * Builds the rows of the URL Details tab for one crawled URL, off the UI thread. It assembles an
 * ordered list of display columns, choosing each group from the crawl configuration, the URL's own
 * data and the data stores the crawl holds. It then asks every column for its formatted value.
 * Rows keep the order in which columns were added. The finished list is posted to the JavaFX
 * thread through the callback supplied by UrlDetailsTab. Cancellation is checked before building
 * and again before each column is evaluated.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;

import seo.spider.columndata.AmphtmlLinkColumn;
import seo.spider.columndata.CanonicalIndexabilityColumn;
import seo.spider.columndata.CanonicalIndexabilityStatusColumn;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.ClicksColumn;
import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.CookiesColumn;
import seo.spider.columndata.CrawlDepthColumn;
import seo.spider.columndata.CtrColumn;
import seo.spider.columndata.WordCountColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.ExternalOutlinksColumn;
import seo.spider.columndata.FormActionLinkColumn;
import seo.spider.columndata.FormActionPathTypeColumn;
import seo.spider.columndata.GaColumn;
import seo.spider.columndata.H1Column;
import seo.spider.columndata.H1LengthColumn;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.H2LengthColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.HttpHeaderColumn;
import seo.spider.columndata.HtmlHreflangColumn;
import seo.spider.columndata.HtmlHreflangConfirmationStatusColumn;
import seo.spider.columndata.HtmlHreflangLanguageCodeValidColumn;
import seo.spider.columndata.HtmlHreflangUrlColumn;
import seo.spider.columndata.HttpHreflangConfirmationStatusColumn;
import seo.spider.columndata.HttpHreflangLanguageCodeValidColumn;
import seo.spider.columndata.HttpHreflangLanguageColumn;
import seo.spider.columndata.HttpHreflangUrlColumn;
import seo.spider.columndata.ImpressionsColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinkCountColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.LastModifiedColumn;
import seo.spider.columndata.LinkScoreColumn;
import seo.spider.columndata.HttpVersionColumn;
import seo.spider.columndata.MatchedRobotsLineColumn;
import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.columndata.MetaDescriptionLengthColumn;
import seo.spider.columndata.MetaDescriptionPixelWidthColumn;
import seo.spider.columndata.MetaKeywordsColumn;
import seo.spider.columndata.MetaKeywordsLengthColumn;
import seo.spider.columndata.MetaRefreshColumn;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.OutlinksColumn;
import seo.spider.columndata.HttpRelPrevColumn;
import seo.spider.columndata.RelNextColumn;
import seo.spider.columndata.RelPrevColumn;
import seo.spider.columndata.HttpRelNextColumn;
import seo.spider.columndata.PositionColumn;
import seo.spider.columndata.RedirectChainColumn;
import seo.spider.columndata.RedirectHopColumn;
import seo.spider.columndata.TextToHtmlRatioColumn;
import seo.spider.columndata.SitemapHreflangStatusColumn;
import seo.spider.columndata.SitemapHreflangLanguageCodeValidColumn;
import seo.spider.columndata.SitemapHreflangColumn;
import seo.spider.columndata.SitemapHreflangUrlColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.TitleLengthColumn;
import seo.spider.columndata.UniqueExternalOutlinksColumn;
import seo.spider.columndata.UglyUrlColumn;
import seo.spider.columndata.UniqueInlinksColumn;
import seo.spider.columndata.UniqueOutlinksColumn;
import seo.spider.columndata.UrlEncodedAddressColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.UglyUrls;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.CanonicalHtmlLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.forms.HtmlForm;
import seo.spider.net.HttpHeader;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;
import uk.co.mivotor.utils.utils.NameValue;

/**
 * The task is bound to the first URL at construction; every helper reads configuration through the
 * same ResultsAccessor.
 */
final class UrlDetailsTask extends AbstractCancellableTask {
    /**
     * Receives the finished rows, and is always invoked through Platform.runLater.
     */
    private final Consumer<List<NameValue>> callback;
    private final UrlRecord url;
    private final ResultsAccessor results;

    /**
     * The URL list must not be empty, because get(0) is called on it; UrlDetailsTab creates this
     * task only when exactly one URL is selected.
     */
    UrlDetailsTask(Consumer<List<NameValue>> callback, List<UrlRecord> urls) {
        this.callback = callback;
        this.url = urls.get(0);
        // Gives the accessor the URL's crawl context through a method reference, so configuration
        // and stores come from the crawl that produced this URL.
        results = new ResultsAccessor(url::getCrawlContext);
    }

    @Override
    public void perform() {
        if (!mCancelled) {
            buildRows(url);
        }
    }

    /**
     * Row order follows this sequence: basic address columns, response columns, then page,
     * hreflang, AMP, form and final columns.
     */
    private void buildRows(UrlRecord url) {
        Collection<DisplayColumn> columns = new ArrayList<>();
        addBasicColumns(url, columns);
        columns.add(new ContentTypeColumn());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new HttpVersionColumn());
        // The indexability row appears only when indexability extraction is enabled in the crawl
        // configuration.
        if (results.getConfigState().getCrawlConfig().getExtractIndexability()) {
            columns.add(new IndexabilityColumn(results));
        }
        // The indexability status row is added only for URLs that fail the indexability check.
        if (!IndexabilityChecks.isIndexable(url)) {
            columns.add(new IndexabilityStatusColumn(results));
        }
        if (url.isExternal()) {
            columns.add(new MatchedRobotsLineColumn());
        }
        if (url.isRedirect()) {
            columns.add(new WordCountColumn(results));
            columns.add(new TextToHtmlRatioColumn(results));
        }
        if (results.getConfigState().getCrawlConfig().getExtractPageSize()) {
            columns.add(new SizeColumn(results));
        }
        addPageColumns(url, columns);
        // The store-hreflang setting gates the HTML, HTTP and sitemap hreflang groups as one unit.
        if (results.getConfigState().getCrawlConfig().getStoreHreflang()) {
            addExtractionColumns(url, columns);
        }
        if (results.getConfigState().getCrawlConfig().getStoreAmpHtmlLinks()) {
            addBaseColumns(columns);
        }
        if (results.getConfigState().getCrawlConfig().getExtractForms()) {
            addFormColumns(columns);
        }
        addRobotsColumns(url, columns);

        List<NameValue> rows = new ArrayList<>();

        // If the task is cancelled partway through, the loop stops but the rows built so far are
        // still posted below.
        for (DisplayColumn column : columns) {
            if (mCancelled) {
                break;
            }
            Object value = column.getValue(url);
            // A null value becomes an empty string, so format is only ever called on non-null
            // values.
            String strValue = value != null ? column.format(value) : "";
            rows.add(new NameValue(column.getName(), strValue));
        }
        // The callback fills a JavaFX table, so it must run on the JavaFX application thread
        // rather than this worker thread.
        Platform.runLater(() -> callback.accept(rows));
    }

    /**
     * Every URL gets its address and its URL-encoded address; the extra address row is added only
     * when UglyUrls.needsUglyUrl is true for the page.
     */
    private void addBasicColumns(PageData url, Collection<DisplayColumn> exportedColumns) {
        exportedColumns.add(new AddressColumn());
        exportedColumns.add(new UrlEncodedAddressColumn());
        if (UglyUrls.needsUglyUrl(url)) {
            exportedColumns.add(new UglyUrlColumn());
        }
    }

    /**
     * Adds page groups in a fixed order: title, meta keywords, meta description, H1, H2, meta
     * refresh, meta robots, X-Robots-Tag, canonicals, HTTP canonical and rel next/prev. These are
     * followed by the optional metrics, link counts, headers, cookies and, for internal URLs only,
     * analytics and Search Console data.
     */
    private void addPageColumns(UrlRecord url, Collection<DisplayColumn> exportedColumns) {
        addConditionalColumns(exportedColumns);
        addSectionColumns(url, exportedColumns);
        addItemColumns(url, exportedColumns);
        addGroupColumns(url, exportedColumns);
        addRelatedColumns(url, exportedColumns);
        addSizeColumns(url, exportedColumns);
        addIndexedAdColumns(url, exportedColumns);
        addSecondaryColumns(url, exportedColumns);
        addLinkColumns(url, exportedColumns);
        addOptionalTextColumn(url, exportedColumns);
        addIndexedListColumns(url, exportedColumns);
        if (results.getConfigState().getCrawlConfig().getExtractWordCount()) {
            exportedColumns.add(new WordCountColumn(results));
        }
        if (results.getConfigState().getCrawlConfig().getExtractTextToCodeRatio()) {
            exportedColumns.add(new TextToHtmlRatioColumn(results));
        }
        // Crawl depth and link score appear only for internal URLs, and link count rows further
        // require the matching store-links setting.
        if (url.isInternal()) {
            exportedColumns.add(new CrawlDepthColumn());
            exportedColumns.add(new LinkScoreColumn());
            if (results.getConfigState().getCrawlConfig().getStoreInternalLinks()) {
                exportedColumns.add(new InlinksColumn(results));
                exportedColumns.add(new UniqueInlinksColumn(results));
                exportedColumns.add(new InlinkCountColumn(results));
                exportedColumns.add(new OutlinksColumn(results));
                exportedColumns.add(new UniqueOutlinksColumn(results));
            }
            if (results.getConfigState().getCrawlConfig().getStoreExternalLinks()) {
                exportedColumns.add(new ExternalOutlinksColumn(results));
                exportedColumns.add(new UniqueExternalOutlinksColumn(results));
            }
        }
        if (results.getConfigState().getCrawlConfig().getExtractHashValue()) {
            exportedColumns.add(new HashColumn(results));
        }
        if (results.getConfigState().getCrawlConfig().getExtractResponseTime()) {
            exportedColumns.add(new ResponseTimeColumn(results));
        }
        if (results.getConfigState().getCrawlConfig().getExtractLastModified()) {
            exportedColumns.add(new LastModifiedColumn());
        }
        addHeaderColumns(url, exportedColumns);
        addExportColumns(exportedColumns);
        if (url.isInternal()) {
            addAnalyticsColumns(exportedColumns);
            addSearchConsoleColumns(exportedColumns);
        }
    }

    /**
     * Adds four columns for each HTML hreflang entry, using zero-based indices; for example, two
     * entries give eight columns, for indices 0 and 1.
     */
    private void addSearchColumns(PageData page, Collection<DisplayColumn> columns) {
        for (int i = 0; i < page.getHreflangHtml().size(); i++) {
            columns.add(new HtmlHreflangColumn(i));
            columns.add(new HtmlHreflangUrlColumn(i));
            columns.add(new HtmlHreflangLanguageCodeValidColumn(i));
            columns.add(new HtmlHreflangConfirmationStatusColumn(i));
        }
    }

    /**
     * Adds the four HTTP hreflang columns for each zero-based index, in the same pattern as the
     * HTML group.
     */
    private void addHreflangColumns(PageData page, Collection<DisplayColumn> columns) {
        for (int i = 0; i < page.getMetaRefreshes().size(); i++) {
            columns.add(new HttpHreflangLanguageColumn(i));
            columns.add(new HttpHreflangUrlColumn(i));
            columns.add(new HttpHreflangLanguageCodeValidColumn(i));
            columns.add(new HttpHreflangConfirmationStatusColumn(i));
        }
    }

    /**
     * Adds four columns for each sitemap hreflang link, using zero-based indices.
     */
    private void addSitemapColumns(PageData page, Collection<DisplayColumn> columns) {
        for (int i = 0; i < page.getHreflangSitemapLinks().size(); i++) {
            columns.add(new SitemapHreflangColumn(i));
            columns.add(new SitemapHreflangUrlColumn(i));
            columns.add(new SitemapHreflangLanguageCodeValidColumn(i));
            columns.add(new SitemapHreflangStatusColumn(i));
        }
    }

    /**
     * Adds only the first title and its length, numbered 1, whatever number of titles the page
     * has.
     */
    private void addConditionalColumns(Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractPageTitles()) {
            columns.add(new TitleColumn(1, results));
            columns.add(new TitleLengthColumn(1, true, results));
        }
    }

    private void addOptionalTextColumn(PageData page, Collection<DisplayColumn> columns) {
        // The length check means an empty canonical HTTP URL adds no row, even when canonicals are
        // stored.
        if (results.getConfigState().getCrawlConfig().getStoreCanonicals() && page.getCanonicalHttpUrl().length() > 0) {
            columns.add(new HttpCanonicalColumn());
        }
    }

    /**
     * Canonical columns are numbered from 1, so the tag is read at i - 1. For example, take two
     * canonicals with indexability on, where the first target was crawled and is not indexable and
     * the second was never crawled. The columns are then Link1, Indexability1, Status1, Link2 and
     * Indexability2.
     */
    private void addLinkColumns(UrlRecord url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getStoreCanonicals()) {
            for (int i = 1; i <= url.getCanonicalHtmlLinks().size(); i++) {
                columns.add(new CanonicalLinkColumn(i));
                if (results.getConfigState().getCrawlConfig().getExtractIndexability()) {
                    columns.add(new CanonicalIndexabilityColumn(i, results));
                }
                CanonicalHtmlLink tag = url.getCanonicalHtmlLinks().get(i - 1);
                String canonicalUrl = tag.getUrl();
                // The canonical target is looked up by its exact URL string in the crawl's URL
                // map; a target that was not crawled gives null and so no status row.
                UrlRecord canonicalRecord = results.getResults().getResults().getUrlMap().get(canonicalUrl);
                if (results.getConfigState().getCrawlConfig().getExtractIndexability() && canonicalRecord != null
                        && !IndexabilityChecks.isIndexable(canonicalRecord)) {
                    columns.add(new CanonicalIndexabilityStatusColumn(i, results));
                }
            }
        }
    }

    /**
     * Adds one column per entry, numbered from 1, in this order: HTML next, HTML prev, HTTP next,
     * HTTP prev. The store-rel-next/prev setting gates all four groups.
     */
    private void addIndexedListColumns(PageData page, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getStoreRelNextPrev()) {
            for (int i = 1; i <= page.getRelNextHtmlLinks().size(); i++) {
                columns.add(new RelNextColumn(i));
            }
            for (int i = 1; i <= page.getStructuredDataTypes().size(); i++) {
                columns.add(new RelPrevColumn(i));
            }
            for (int i = 1; i <= page.getRelNextHttpLinks().size(); i++) {
                columns.add(new HttpRelNextColumn(i));
            }
            for (int i = 1; i <= page.getRelPrevHttpLinks().size(); i++) {
                columns.add(new HttpRelPrevColumn(i));
            }
        }
    }

    private void addBaseColumns(Collection<DisplayColumn> columns) {
        columns.add(new AmphtmlLinkColumn());
    }

    /**
     * Adds one row for each X-Robots-Tag value, numbered from 1, only when X-Robots extraction is
     * enabled.
     */
    private void addSecondaryColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractXRobots()) {
            for (int i = 1; i <= url.getXRobotsTagValues().size(); i++) {
                columns.add(new XRobotsTagColumn(i));
            }
        }
    }

    /**
     * Adds one row for each meta robots tag, numbered from 1.
     */
    private void addIndexedAdColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractMetaRobots()) {
            for (int i = 1; i <= url.getMetaRobotsTags().size(); i++) {
                columns.add(new MetaRobotsColumn(i));
            }
        }
    }

    /**
     * Adds an H2 row and its length row for each H2, so three H2s give six rows.
     */
    private void addRelatedColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractH2()) {
            for (int i = 1; i <= url.getH2Texts().size(); i++) {
                columns.add(new H2Column(i));
                columns.add(new H2LengthColumn(i, true, results));
            }
        }
    }

    /**
     * Adds an H1 row and its length row for each H1, numbered from 1.
     */
    private void addGroupColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractH1()) {
            for (int i = 1; i <= url.getH1Texts().size(); i++) {
                columns.add(new H1Column(i));
                columns.add(new H1LengthColumn(i, true, results));
            }
        }
    }

    /**
     * Adds one row for each meta refresh tag when meta refresh storage is on.
     */
    private void addSizeColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getStoreMetaRefresh()) {
            for (int i = 1; i <= url.getMetaRefreshTags().size(); i++) {
                columns.add(new MetaRefreshColumn(i, true));
            }
        }
    }

    /**
     * Adds three rows per meta description: the text, its length and its pixel width.
     */
    private void addItemColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractMetaDescription()) {
            for (int i = 1; i <= url.getMetaDescriptionTags().size(); i++) {
                columns.add(new MetaDescriptionColumn(i, results));
                columns.add(new MetaDescriptionLengthColumn(i, true, results));
                columns.add(new MetaDescriptionPixelWidthColumn(i, true, results));
            }
        }
    }

    /**
     * Adds two rows per meta keywords tag: the text and its length.
     */
    private void addSectionColumns(PageData url, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractMetaKeywords()) {
            for (int i = 1; i <= url.getMetaKeywordsTags().size(); i++) {
                columns.add(new MetaKeywordsColumn(i, true));
                columns.add(new MetaKeywordsLengthColumn(i, true, results));
            }
        }
    }

    /**
     * The hreflang groups come in this order: HTML, then HTTP, then sitemap.
     */
    private void addExtractionColumns(PageData url, Collection<DisplayColumn> columns) {
        addSearchColumns(url, columns);
        addHreflangColumns(url, columns);
        addSitemapColumns(url, columns);
    }

    /**
     * The column index is the header's position in the full list, and caching headers are skipped
     * without renumbering. If the second of three headers is a caching header, only columns 1 and
     * 3 are added.
     */
    private void addHeaderColumns(PageData page, Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractHttpHeader()) {
            List<HttpHeader> headers = page.getResponseHeaders().getHeaders();
            for (int i = 1; i <= headers.size(); i++) {
                HttpHeaderColumn headerColumn = new HttpHeaderColumn(i, true);
                String headerName = headers.get(i - 1).getName();
                if (!HttpHeaderColumn.isCachingHeader(headerName)) {
                    // Each column is given the header's own name before it is added, so the row
                    // label matches the actual header.
                    headerColumn.setHeaderName(headerName);
                    columns.add(headerColumn);
                }
            }
        }
    }

    private void addExportColumns(Collection<DisplayColumn> columns) {
        if (results.getConfigState().getCrawlConfig().getExtractCookies()) {
            columns.add(new CookiesColumn(results));
        }
    }

    /**
     * Runs only when the crawl holds analytics data; it then adds one row per user-selected
     * metric, in selection order.
     */
    private void addAnalyticsColumns(Collection<DisplayColumn> columns) {
        if (!results.getResults().getResults().getGaStore().isEmpty()) {
            GAColumnHeaders analyticsHeaders = results.getConfigState().getGAConfig().getUserSelectedMetrics();
            for (int i = 0; i < analyticsHeaders.getCount(); i++) {
                columns.add(new GaColumn(analyticsHeaders.getHeader(i), true));
            }
        }
    }

    /**
     * Adds clicks, impressions, CTR and position together, only when the Search Console store is
     * not empty.
     */
    private void addSearchConsoleColumns(Collection<DisplayColumn> columns) {
        if (!results.getResults().getResults().getGscStore().isEmpty()) {
            columns.add(new ClicksColumn());
            columns.add(new ImpressionsColumn());
            columns.add(new CtrColumn());
            columns.add(new PositionColumn());
        }
    }

    /**
     * Reads the task's url field rather than a parameter. Forms whose action URL is null are
     * skipped, but the others keep their original zero-based index; for example, forms [a, null,
     * c] give columns for indices 0 and 2.
     */
    private void addFormColumns(Collection<DisplayColumn> columns) {
        List<HtmlForm> htmlForms = url.getFormCollection().getHtmlForms();
        for (int i = 0; i < htmlForms.size(); i++) {
            if (htmlForms.get(i).getActionUrl() != null) {
                columns.add(new FormActionLinkColumn(i));
                columns.add(new FormActionPathTypeColumn(i));
            }
        }
    }

    /**
     * Looks up an entry by the page's encoded URL and adds the two redirect rows only when that
     * entry exists and has at least one key.
     */
    private void addRobotsColumns(PageData url, Collection<DisplayColumn> columns) {
        final AhrefsMetricsRecord record = results.getResults().getResults().getPageSpeedStore().getEntry(url.getEncodedUrl());
        if (record != null && !record.keys().isEmpty()) {
            columns.add(new RedirectHopColumn());
            columns.add(new RedirectChainColumn());
        }
    }
}

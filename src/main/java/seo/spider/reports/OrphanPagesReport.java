package seo.spider.reports;

import seo.spider.results.LinkEntries;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import lombok.SneakyThrows;
import seo.spider.spider.DepthUtil;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Lists orphan pages detected by cross-referencing pages found in Google Analytics, Google Search Console
 * and a sitemap against the crawled urls.
 */
public class OrphanPagesReport extends ReportExportTask
{
    enum OrphanType
    {
        // identifier for URL with no protocol
        GA(false),
        GSC(true),
        SITEMAP(true);

        private final boolean mHasProtocol;

        OrphanType(boolean mHasProtocol)
        {
            this.mHasProtocol = mHasProtocol;
        }

        boolean hasProtocol()
        {
            return mHasProtocol;
        }
    }

    private final ResultsReport project;

    OrphanPagesReport(ResultsReport project)
    {
        super("Orphan Pages Report", project);
        this.project = project;
    }

    @Override
    protected void writeContent(GridFileWriter writer)
    {
        writeHeadings(writer);
        checkCancelled(writer);
        writeRows(writer);
    }

    private void writeRows(GridFileWriter writer)
    {
        Map<String, Set<OrphanType>> orphans = new TreeMap<>();

        addGaOrphans(orphans, writer);

        addGscOrphans(orphans, writer);

        addPageOrphans(orphans, writer);

        for (Map.Entry<String, Set<OrphanType>> entry : orphans.entrySet())
        {
            writeOrphanRow(writer, entry.getKey(), entry.getValue());
            checkCancelled(writer);
        }
    }

    /**
     * Whether the given metrics value contains data.
     *
     * @param urlOrHostname a URL or a hostname
     * @param store         the metrics store, may be null
     * @return true if the store had data
     */
    private boolean containsUrl(String urlOrHostname, MetricsStore store)
    {
        return store != null && store.getEntry(urlOrHostname) != null;
    }

    /**
     * Check if this html page is in GA metrics datastore
     *
     * @param pageRecord the html page to check
     * @return true if this html page is in GA metrics datastore
     */
    private boolean inGoogleAnalytics(UrlRecord pageRecord)
    {
        // keys are stored without protocol
        String urlWithoutProtocol = URLUtil.removeProtocolPrefix(pageRecord.getEncodedUrl());

        return containsUrl(urlWithoutProtocol, project.getResultsManager().getCrawlResults().getGaStore());
    }

    /**
     * Check if this html page is in GSC metrics datastore
     *
     * @param pageRecord the html page to check
     * @return true if this html page is in GSC metrics datastore
     */
    private boolean inGoogleSearchConsole(UrlRecord pageRecord)
    {
        // keys are stored with protocol
        return containsUrl(pageRecord.getEncodedUrl(), project.getResultsManager().getCrawlResults().getGscStore());
    }

    /**
     * Check if this html page is in sitemap
     *
     * @param pageRecord the html page record to check
     * @return true if this html page is in sitemap
     */
    private boolean inSitemap(UrlRecord pageRecord)
    {
        String url = pageRecord.getEncodedUrl();
        return !new LinkEntries(pageRecord.getCrawlContext()
                            .getLinkStorage()
                            .getInlinks(url))
                            .getSitemapXml()
                            .isEmpty();
    }

    /**
     * Find pages in this project that no link reaches (no crawl depth),
     * and check if they exist in an GA, GSC or Sitemap
     *
     * @param orphans set to add found pages
     * @param writer
     */
    private void addPageOrphans(Map<String, Set<OrphanType>> orphans, GridFileWriter writer)
    {
        for (UrlRecord urlRecord : project.getResultsManager().getCrawlResults().getResultsByUrl()
                                                              .values())
        {
            if (DepthUtil.isUnlimitedDepth(urlRecord))
            {
                if (inGoogleAnalytics(urlRecord))
                {
                    addOrphan(urlRecord.getEncodedUrl(), OrphanType.GA, orphans);
                }

                if (inGoogleSearchConsole(urlRecord))
                {
                    addOrphan(urlRecord.getEncodedUrl(), OrphanType.GSC, orphans);
                }

                if (inSitemap(urlRecord))
                {
                    addOrphan(urlRecord.getEncodedUrl(), OrphanType.SITEMAP, orphans);
                }
            }
            checkCancelled(writer);
        }
    }

    /**
     * Find URLs in GSC that do not match an exact URL in the crawl
     *
     * @param orphans set to insert found URLs
     * @param writer
     */
    private void addGscOrphans(Map<String, Set<OrphanType>> orphans, GridFileWriter writer)
    {
        MetricsStore gscMetrics = project.getResultsManager().getCrawlResults().getGscStore();
        if (gscMetrics != null)
        {
            CloseableIterator<? extends Map.Entry<String, ?>> iterator = gscMetrics.getEntries();

            while (iterator.hasNext())
            {
                String url = iterator.next()
                                     .getKey();

                if (!hasExactUrl(url))
                {
                    addOrphan(url, OrphanType.GSC, orphans);
                }

                writeRowsChecked(writer, iterator::close);
            }
            iterator.close();
        }
    }

    /**
     * Find URLs in GA that do not match 'http://<URL>' or 'https://<URL>' in the crawl
     *
     * @param orphans set to insert found URLs
     * @param writer
     */
    private void addGaOrphans(Map<String, Set<OrphanType>> orphans, GridFileWriter writer)
    {
        MetricsStore gaMetrics = project.getResultsManager().getCrawlResults().getGaStore();
        if (gaMetrics != null)
        {
            CloseableIterator<? extends Map.Entry<String, ?>> iterator = gaMetrics.getEntries();

            while (iterator.hasNext())
            {
                String url = iterator.next()
                                     .getKey();

                // checks with http and https prepended
                if (!hasUrlWithScheme(url))
                {
                    addOrphan(url, OrphanType.GA, orphans);
                }

                writeRowsChecked(writer, iterator::close);
            }
            iterator.close();
        }
    }

    private void addOrphan(String url, OrphanType orphanType, Map<String, Set<OrphanType>> orphans)
    {
        if (!orphanType.hasProtocol())
        {
            url = URLUtil.removeProtocolPrefix(url);
        }

        if (orphans.get(url) != null)
        {
            orphans.get(url)
                   .add(orphanType);
        }
        else
        {
            Set<OrphanType> orphanList = new TreeSet<>();
            orphanList.add(orphanType);
            orphans.put(url, orphanList);
        }
    }

    private void writeHeadings(GridFileWriter writer)
    {
        List<String> cols = new LinkedList<>();
        cols.add("URL");
        cols.add("Source");

        writer.writeColumnHeadings(cols);
    }

    private void writeOrphanRow(GridFileWriter writer, String orphanUrl, Set<OrphanType> orphanSrc)
    {
        List<String> cols = new ArrayList<>();
        cols.add(orphanUrl);
        cols.add(joinTypes(orphanSrc));

        writer.writeValueLine(cols);
    }

    private String joinTypes(Set<OrphanType> orphanSrc)
    {
        StringBuilder builder = new StringBuilder();
        boolean appendSplit = false;
        for (OrphanType type : orphanSrc)
        {
            if (appendSplit)
            {
                builder.append(", ");
            }

            builder.append(type);
            appendSplit = true;
        }

        return builder.toString();
    }

    private boolean hasUrlWithScheme(String urlNoScheme)
    {
        final Map<String, UrlRecord> urlRecords = project.getResultsManager()
                                                         .getCrawlResults()
                                                         .getResultsByUrl();

        return urlRecords.containsKey("http://" + urlNoScheme) || urlRecords.containsKey("https://" + urlNoScheme);
    }

    private boolean hasExactUrl(String url)
    {
        return project.getResultsManager()
                      .getCrawlResults()
                      .getResultsByUrl()
                      .containsKey(url);
    }

    /**
     * Checks for interruption, running the callback before rethrowing it
     *
     * @param _writer the writer
     * @param cb      callback run when interrupted
     * @throws InterruptedException if the task was interrupted
     */
    @SneakyThrows
    private void writeRowsChecked(GridFileWriter _writer, Callback cb)
    {
        try
        {
            checkCancelled(_writer);
        }
        catch (Exception e)
        {
            cb.call();
            throw e;
        }
    }
}

package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResourceLinkTypes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Finds the crawled html pages served over https that reference resources over http.
 */
public class MixedContentReport implements LinkReportStrategy
{
    private static final Logger LOG = LogManager.getLogger(MixedContentReport.class.getName());

    /**
     * Find mixed content URls from the result manager.
     * @param results The source url records to search through for mixed content.
     * @param wasCancelChecker Whether the search has been cancelled.
     * @return
     */
    @Override
    public List<UrlRecord> collectUrls(final ResultsManager results,
                                                final WasCancelledChecker wasCancelChecker
    )
    {
        return collectMixedContentUrls(results, wasCancelChecker);
    }

    /**
     * Whether the url is mixed content.
     * @param url The url to check
     * @return
     */
    @Override
    public boolean accepts(String url)
    {
        return UrlOperations.isHttp(url);
    }

    @Override
    public boolean includePagination()
    {
        return true;
    }

    @Override
    public boolean showHreflang()
    {
        return false;
    }

    @Override
    public boolean showIndexability()
    {
        return false;
    }

    @Override
    public boolean includeAnchors()
    {
        return true;
    }

    @Override
    public boolean includeImages()
    {
        return true;
    }

    @Override
    public boolean includeStylesheets()
    {
        return true;
    }

    @Override
    public boolean includeScripts()
    {
        return true;
    }

    @Override
    public boolean includeFlash()
    {
        return true;
    }

    @Override
    public boolean includeResourceLinks()
    {
        return true;
    }

    @Override
    public boolean usesLinkEntries()
    {
        return false;
    }

    @Override
    public boolean showAnchor()
    {
        return true;
    }

    @Override
    public boolean includeAmpHtml()
    {
        return true;
    }

    @Override
    public boolean includeHrefs()
    {
        return false;
    }

    @Override
    public boolean includeInternal()
    {
        return true;
    }

    @Override
    public boolean showUnlinked()
    {
        return true;
    }

    @Override
    public boolean showFollow()
    {
        return true;
    }

    @Override
    public boolean includeCanonicals()
    {
        return false;
    }

    @Override
    public boolean includeSitemapXml()
    {
        return true;
    }

    @Override
    public boolean showAltText()
    {
        return true;
    }

    @Override
    public boolean includeAudio()
    {
        return true;
    }

    @Override
    public boolean includeIframes()
    {
        return true;
    }

    /**
     * Returns the list of html url records that have mixed content.
     *
     * @param results The results to search.
     * @param wasCancelChecker Whether the search has been cancelled.
     * @return
     */
    private static List<UrlRecord> collectMixedContentUrls(final ResultsManager results,
                                                           final WasCancelledChecker wasCancelChecker)
    {
        // get all html pages
        ContentRequest htmlPages = results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.HTML_FILTER);

        List<UrlRecord> records = new LinkedList<>();

        for (UrlRecord sourceRecord : htmlPages)
        {
            boolean mixedContent = hasMixedContent(sourceRecord);
            LOG.debug(() -> sourceRecord.getEncodedUrl() + " hasMixedContent ? " + mixedContent);
            if (mixedContent)
            {
                records.add(sourceRecord);
            }

            wasCancelChecker.check();
        }

        LOG.info(() -> "Found " + records.size() + " urls with mixed content");

        return records;
    }

    /**
     * Check if a page has mixed <code>https</code> content.
     *
     * <p>
     * Must be a secure url to have mixed content.
     * Looks for resources with a protocol of <code>http</code>.
     * </p>
     * @param page The page to check.
     * @return
     */
    private static boolean hasMixedContent(PageData page)
    {
        return UrlOperations.isHttps(page.getEncodedUrl()) && hasMixedContentResources(page);
    }

    /**
     * Whether page has resources that have mixed content.
     * @param page The page to check.
     * @return
     */
    private static boolean hasMixedContentResources(PageData page)
    {
        return page.getRedirects()
                   .stream()
                   .filter(MixedContentReport::isMixedContentResource)
                   .anyMatch(link -> UrlOperations.isHttp(link.getUrl()));
    }

    /**
     * Check if the link is a resource that can be mixed content.
     * @param link The link to check.
     * @return
     */
    private static boolean isMixedContentResource(Link link)
    {
        return UrlOperations.isInternalAhref(link) || ResourceLinkTypes.getTypes().contains(link.getType());
    }
}

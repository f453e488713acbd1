package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.url.UrlUtils2;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResourceLinkTypes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Finds the crawled html pages served over https that reference resources over http.
 */
public class MixedContentReport implements UrlReportDefinition
{
    private static final Logger LOG = LogManager.getLogger(MixedContentReport.class.getName());

    /**
     * Find mixed content URls from the result manager.
     * @param results The source url records to search through for mixed content.
     * @param wasCancelChecker Whether the search has been cancelled.
     * @return
     */
    @Override
    public List<UrlRecord> findMixedContentUrls(final ResultsManager results,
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
    public boolean isMixedContentUrl(String url)
    {
        return UrlUtils2.isHttp(url);
    }

    /**
     * Is the report enabled.
     * @return
     */
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Is the report disabled.
     * @return
     */
    @Override
    public boolean isDisabled()
    {
        return false;
    }

    @Override
    public boolean showLabels()
    {
        return false;
    }

    @Override
    public boolean showTitle()
    {
        return true;
    }

    @Override
    public boolean showAddress()
    {
        return true;
    }

    @Override
    public boolean showReferrer()
    {
        return true;
    }

    @Override
    public boolean showOccurrences()
    {
        return true;
    }

    @Override
    public boolean showStatusCode()
    {
        return true;
    }

    @Override
    public boolean showStatus()
    {
        return true;
    }

    @Override
    public boolean showMatchingInlink()
    {
        return false;
    }

    @Override
    public boolean showSize()
    {
        return true;
    }

    @Override
    public boolean showOutlinks()
    {
        return true;
    }

    @Override
    public boolean showRegex()
    {
        return false;
    }

    @Override
    public boolean showTitle1()
    {
        return true;
    }

    @Override
    public boolean showTitle1Length()
    {
        return true;
    }

    @Override
    public boolean showTitle1Pixels()
    {
        return true;
    }

    @Override
    public boolean showTitle2()
    {
        return false;
    }

    @Override
    public boolean showTitle2Length()
    {
        return true;
    }

    @Override
    public boolean showTitle2Pixels()
    {
        return true;
    }

    @Override
    public boolean showMetaDescription1()
    {
        return true;
    }

    @Override
    public boolean showMetaDescription1Length()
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
        return UrlUtils2.isHttps(page.getEncodedUrl()) && hasMixedContentResources(page);
    }

    /**
     * Whether page has resources that have mixed content.
     * @param page The page to check.
     * @return
     */
    private static boolean hasMixedContentResources(PageData page)
    {
        return page.getOutlinks()
                   .stream()
                   .filter(MixedContentReport::isMixedContentResource)
                   .anyMatch(link -> UrlUtils2.isHttp(link.getUrl()));
    }

    /**
     * Check if the link is a resource that can be mixed content.
     * @param link The link to check.
     * @return
     */
    private static boolean isMixedContentResource(Link link)
    {
        return UrlUtils2.isInternalAhref(link) || ResourceLinkTypes.getTypes().contains(link.getType());
    }
}

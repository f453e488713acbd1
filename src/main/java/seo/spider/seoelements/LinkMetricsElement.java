/*
 * Defines the Link Metrics element, a single-filter view of internal URLs that are 2xx HTML, are
 * guessed to be HTML from their URL, or are PDFs. process adds a qualifying record to that
 * filter's request and restore restores it, both going through notifyIfMatching. The request shows
 * its rows through an APIResultDisplayStrategy. The Majestic and Ahrefs completion hooks only log
 * at debug level before passing on to the base class.
 */
package seo.spider.seoelements;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.displaystrategy.APIResultDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.utils.ContentTypeGuessingUtils;

public class LinkMetricsElement extends SeoElement
{
    private static final Logger LOGGER = LogManager.getLogger(LinkMetricsElement.class);

    public static final String LINK_METRICS_NAME = SeoElementType.LINK_METRICS.getLocalisedName();

    public static final SeoElementFilterKey LINK_METRICS_ALL_FILTER = SeoElementFilterKey.LINK_METRICS_ALL;
    private static final List<SeoElementFilterKey> FILTER_KEYS = Collections.singletonList(LINK_METRICS_ALL_FILTER);

    public LinkMetricsElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.LINK_METRICS, FILTER_KEYS);
        // Only the all filter is registered, which matches FILTER_KEYS and the one key that
        // findAction is asked for below.
        registerAction(LINK_METRICS_ALL_FILTER, this::createDisplayStrategy);
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.none();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey filterKey)
    {
        // Any key other than the all filter counts as not current, null included.
        return LINK_METRICS_ALL_FILTER != filterKey;
    }

    @Override
    public boolean isApplicable(UrlRecord ur)
    {
        return isLinkMetricsCandidate(ur);
    }

    @Override
    public void process(UrlRecord ur, ProcessMode processMode)
    {
        // The process mode plays no part; every qualifying record is added the same way.
        notifyIfMatching(ur, request -> request.addUrl(ur));
    }

    @Override
    public void restore(UrlRecord ur)
    {
        notifyIfMatching(ur, request -> request.restore(ur));
    }

    @Override
    public String getDescription()
    {
        return "Internal HTML/PDF pages";
    }

    @Override
    public void onMajesticCompleted()
    {
        LOGGER.debug("Majestic completed");
        super.onMajesticCompleted();
    }

    @Override
    public void onAhrefsCompleted()
    {
        LOGGER.debug("ahrefsCompleted");
        super.onAhrefsCompleted();
    }

    /**
     * Internal URLs that are 2xx HTML, look like HTML by their URL, or are PDFs.
     *
     * @param ur The UrlRecord under consideration.
     * @return True if this record qualifies for link metrics.
     */
    public static boolean isLinkMetricsCandidate(UrlRecord ur)
    {
        // Being internal is required, and the other three tests are alternatives. For example, an
        // internal URL that returned 404 can still qualify if its URL alone is guessed to be
        // text/html, while an external 2xx HTML page never does.
        return (ur.isInternal()) && (isSuccessfulHtml(ur) || isTextHtml(ur) || ContentTypeChecks.isPdf(ur));
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return LINK_METRICS_ALL_FILTER;
    }

    private static boolean isSuccessfulHtml(UrlRecord ur)
    {
        return HttpStatusChecks.isSuccess(ur) && ContentTypeChecks.isHtml(ur);
    }

    private static boolean isTextHtml(UrlRecord ur)
    {
        // Judges by the encoded URL alone, so the response status and the returned content type
        // play no part.
        return ContentTypeGuessingUtils.contentTypeSeemsToMatch(ur.getEncodedUrl(), "text/html");
    }

    private void notifyIfMatching(UrlRecord ur, Consumer<ContentRequest> processElement)
    {
        // Shared by process and restore, so both apply the same candidate test before touching the
        // all filter request.
        if (isApplicable(ur))
        {
            processElement.accept(findAction(LINK_METRICS_ALL_FILTER, CrawlDiffType.NONE));
        }
    }

    private ContentRequest createDisplayStrategy(SeoElementKey key)
    {
        return new ContentRequest(new APIResultDisplayStrategy(results, key));
    }
}

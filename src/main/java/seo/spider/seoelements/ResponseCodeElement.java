/*
 * Places every crawled record into response code filters. process and handleCrawledUrl both go
 * through addFilters. It adds or removes the record in the all filter and in one status class
 * filter chosen by getStatusFilter. It does the same for the blocked, blocked resource, JavaScript
 * redirect and meta refresh filters whose checks hold. getOverviewChartData gives a pie colour to
 * each filter except all, and the static isIssue applies similar status and redirect checks
 * without an instance.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import seo.spider.displaystrategy.BaseDisplayStrategy;
import seo.spider.displaystrategy.BlockedByRobotsTxtDisplayStrategy;
import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.ui.ColorUtils;

/**
 * Filters every crawled URL by its response code class (2xx, 3xx, 4xx, 5xx or no response),
 * plus blocked, blocked resource, JavaScript redirect and meta refresh redirect filters.
 */
public class ResponseCodeElement extends SeoElement
{
    public static final String responseCodeType = SeoElementType.RESPONSE_CODE.getLocalisedName();

    public static final SeoElementFilterKey allFilter = SeoElementFilterKey.RESPONSE_CODE_ALL;
    public static final SeoElementFilterKey blockedFilter = SeoElementFilterKey.RESPONSE_CODE_BLOCKED;
    public static final SeoElementFilterKey blockedResourceFilter = SeoElementFilterKey.RESPONSE_CODE_BLOCKED_RESOURCE;
    public static final SeoElementFilterKey noResponseFilter = SeoElementFilterKey.RESPONSE_CODE_NO_RESPONSE;

    public static final SeoElementFilterKey successFilter = SeoElementFilterKey.RESPONSE_CODE_SUCCESS;
    public static final SeoElementFilterKey redirectionFilter = SeoElementFilterKey.RESPONSE_CODE_REDIRECTION;

    public static final SeoElementFilterKey redirectJsFilter = SeoElementFilterKey.RESPONSE_CODE_REDIRECTION_JS;

    public static final SeoElementFilterKey metaRefreshFilter = SeoElementFilterKey.RESPONSE_CODE_REDIRECTION_META_REFRESH;
    public static final SeoElementFilterKey clientErrorFilter = SeoElementFilterKey.RESPONSE_CODE_CLIENT_ERROR;
    public static final SeoElementFilterKey serverErrorFilter = SeoElementFilterKey.RESPONSE_CODE_SERVER_ERROR;

    /**
     * List order is kept for getAllFilterKeys, and each key is registered in the constructor
     * through createFilterResult.
     */
    private static final List<SeoElementFilterKey> filterKeys = Arrays.asList(
            allFilter,
            blockedFilter,
            blockedResourceFilter,
            noResponseFilter,
            successFilter,
            redirectionFilter,
            redirectJsFilter,
            metaRefreshFilter,
            clientErrorFilter,
            serverErrorFilter
    );

    public ResponseCodeElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.RESPONSE_CODE, filterKeys);

        // Every key, the blocked one included, gets its action from createFilterResult, which
        // picks the display strategy for that key.
        filterKeys.forEach(k -> registerAction(k, this::createFilterResult));
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        // Keys are the localised filter names; the all filter has no slice, so the nine entries
        // cover only the narrower filters.
        final Map statusColorMap = new HashMap<>();

        statusColorMap.put(blockedFilter.getLocalisedName(), ColorUtils.MID_GREY);

        statusColorMap.put(blockedResourceFilter.getLocalisedName(), ColorUtils.DARK_GREY);

        statusColorMap.put(noResponseFilter.getLocalisedName(), ColorUtils.LIGHT_RED);

        statusColorMap.put(successFilter.getLocalisedName(), ColorUtils.SF_GREEN);

        statusColorMap.put(redirectionFilter.getLocalisedName(), ColorUtils.DARK_YELLOW);
        statusColorMap.put(redirectJsFilter.getLocalisedName(), ColorUtils.MID_YELLOW);
        statusColorMap.put(metaRefreshFilter.getLocalisedName(), ColorUtils.LIGHT_YELLOW);

        statusColorMap.put(clientErrorFilter.getLocalisedName(), ColorUtils.DARK_RED);

        statusColorMap.put(serverErrorFilter.getLocalisedName(), ColorUtils.DEEP_RED);

        return OverviewChartData.pie(statusColorMap);
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key)
    {
        return allFilter != key;
    }

    @Override
    public boolean isApplicable(UrlRecord record)
    {
        // Every record qualifies, matching the all crawled URLs description.
        return true;
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode)
    {
        addFilters(urlRecord, request -> request.addUrl(urlRecord));
    }

    @Override
    public void handleCrawledUrl(UrlRecord deletedUrl)
    {
        // Removal repeats the same checks on the record, so it undoes an earlier process call only
        // while the record's status, flags and first inlink still lead to the same filters.
        addFilters(deletedUrl, request -> request.removeUrl(deletedUrl));
    }

    @Override
    public String getDescription()
    {
        return "All Crawled URLs";
    }

    public static List<SeoElementFilterKey> getAllFilterKeys()
    {
        // Callers get a read-only view, so the shared static list cannot be changed through it.
        return Collections.unmodifiableList(filterKeys);
    }

    /**
     * Whether the response code checks flag the record: any status but a success, or a page reached
     * through a JavaScript or meta refresh redirect.
     */
    public static boolean isIssue(UrlRecord record)
    {
        // Only the first inlink's type is looked at. Example: a 200 page whose first inlink is a
        // meta refresh redirect is an issue, while a 200 page with that redirect only as its
        // second inlink is not.
        List<Link> inLinks = record.getInlinks();
        return !HttpStatusChecks.isSuccess(record) || (!inLinks.isEmpty()
                && (inLinks.get(0).getType() == LinkType.REDIRECT_JAVASCRIPT || inLinks.get(0).getType() == LinkType.REDIRECT_META_REFRESH));
    }

    /*==================================================================================================================
        Non-public API
    ==================================================================================================================*/

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return allFilter;
    }

    private ContentRequest createFilterResult(SeoElementKey k)
    {
        BaseDisplayStrategy dispStrat;

        // Only the blocked filter uses the robots.txt display strategy; every other key, blocked
        // resource included, uses the response code strategy.
        if (k.getFilterKey().equals(blockedFilter))
        {
            dispStrat = new BlockedByRobotsTxtDisplayStrategy(results, k);
        }
        else
        {
            dispStrat = new ResponseCodeDisplayStrategy(results, k);
        }

        return new ContentRequest(dispStrat);
    }

    /**
     * Convenience method to determine status filter
     * either a 2xx, 3xx, 4xx, 5xx or 0 for no response
     * @param urlRecord the record to status filter
     * @return the found filter result
     */
    private ContentRequest getStatusFilter(UrlRecord urlRecord)
    {
        ContentRequest result = null;
        // Status classes outside 0 and 2 to 5 match no case and leave the result null, so
        // addFilters then adds the record only to the all filter and any extra filters. Example: a
        // 404 record gives class 4 and the client error filter.
        switch (HttpStatusChecks.statusClass(urlRecord))
        {
            case 2:
                result = findAction(successFilter, CrawlDiffType.NONE);
                break;
            case 3:
                result = findAction(redirectionFilter, CrawlDiffType.NONE);
                break;
            case 4:
                result = findAction(clientErrorFilter, CrawlDiffType.NONE);
                break;
            case 5:
                result = findAction(serverErrorFilter, CrawlDiffType.NONE);
                break;
            case 0:
                result = getNoResponseFilter(urlRecord);
                break;
        }
        return result;
    }

    private void addFilters(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        // The all filter is given first for every record, whatever its status.
        consumer.accept(findAction(allFilter, CrawlDiffType.NONE));

        ContentRequest statusResult = getStatusFilter(urlRecord);
        // Null comes from an unmatched status class or from an external record with no response,
        // and is skipped.
        if (statusResult != null)
        {
            consumer.accept(statusResult);
        }

        addBlockedFilter(urlRecord, consumer);

        addBlockedResourceFilter(urlRecord, consumer);

        addJsRedirectFilter(urlRecord, consumer);

        addMetaRefreshFilter(urlRecord, consumer);
    }

    private void addBlockedFilter(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        if (urlRecord.isExternal())
        {
            consumer.accept(findAction(blockedFilter, CrawlDiffType.NONE));
        }
    }

    private void addBlockedResourceFilter(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        // Example: a record loaded as a resource that answered 404 is flagged, while one answered
        // with a 200 or a redirect is not.
        boolean blocked = (urlRecord.isLoadedAsAResource()
                && !HttpStatusChecks.isSuccess(urlRecord)
                && !HttpStatusChecks.isRedirect(urlRecord));

        if (blocked)
        {
            consumer.accept(findAction(blockedResourceFilter, CrawlDiffType.NONE));
        }

    }

    private void addJsRedirectFilter(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        addRedirectFilter(urlRecord, consumer, LinkType.REDIRECT_JAVASCRIPT, findAction(redirectJsFilter, CrawlDiffType.NONE));
    }

    private void addMetaRefreshFilter(UrlRecord urlRecord, Consumer<ContentRequest> consumer)
    {
        addRedirectFilter(urlRecord, consumer, LinkType.REDIRECT_META_REFRESH, findAction(metaRefreshFilter, CrawlDiffType.NONE));
    }

    /**
     * Shared by the JavaScript and meta refresh checks; the callers look up the filter action
     * before the test, even when it ends up unused.
     */
    private void addRedirectFilter(
            UrlRecord urlRecord,
            Consumer<ContentRequest> consumer,
            LinkType type,
            ContentRequest filterResult)
    {
        List<Link> inLinks = urlRecord.getInlinks();

        // As in isIssue, only the first inlink decides, and a record with no inlinks is never
        // flagged.
        if (!inLinks.isEmpty() && inLinks.get(0).getType() == type)
        {
            consumer.accept(filterResult);
        }
    }

    /**
     * Returns the no response filter unless the URL is flagged as external.
     * @param urlRecord the record to filter
     * @return the filter if not external or otherwise null
     */
    private ContentRequest getNoResponseFilter(UrlRecord urlRecord)
    {
        if (!urlRecord.isExternal())
        {
            // An internal record with status class 0 goes to no response, while an external one
            // gets no status filter at all.
            return findAction(noResponseFilter, CrawlDiffType.NONE);
        }
        else
        {
            return null;
        }
    }

}

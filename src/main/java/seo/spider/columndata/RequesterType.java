/*
 * Kinds of Ahrefs metrics request, each pairing a requester factory with an API row cost.
 * createRequester passes that cost and the given scheduler to the factory, so each new requester
 * gets its type's cost. getApiRowCost exposes the same number for callers that need it without
 * building a requester.
 */
package seo.spider.columndata;

import java.util.function.BiFunction;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsRankRequester;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestScheduler;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsDomainRatingRequester;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsMetricsExtendedRequester;
import uk.co.mivotor.seospider.api.ahrefs.MetricsRequester;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsPositionsMetricsRequester;

public enum RequesterType
{
    METRICS_EXTENDED(AhrefsMetricsExtendedRequester::new, 2),
    AHREFS_RANK(AhrefsRankRequester::new, 2),
    /**
     * PAGE_INFO has no requester: createRequester on it throws IllegalStateException. Its row cost
     * is 0.
     */
    PAGE_INFO(unsupportedRequesterFactory(), 0),
    DOMAIN_RATING(AhrefsDomainRatingRequester::new, 1),
    POSITIONS_METRICS(AhrefsPositionsMetricsRequester::new, 2);

    private final BiFunction<Integer, AhrefsRequestScheduler, MetricsRequester> mMetricsRequesterFactory;
    private final int mApiRowCost;

    RequesterType(BiFunction<Integer, AhrefsRequestScheduler, MetricsRequester> requesterFactory, int apiRowCost)
    {
        mMetricsRequesterFactory = requesterFactory;
        mApiRowCost = apiRowCost;
    }

    public MetricsRequester createRequester(AhrefsRequestScheduler ahrefsRequestScheduler)
    {
        // The row cost is the factory's first argument. For example, DOMAIN_RATING builds an
        // AhrefsDomainRatingRequester with cost 1.
        return mMetricsRequesterFactory.apply(mApiRowCost, ahrefsRequestScheduler);
    }

    public int getApiRowCost()
    {
        return mApiRowCost;
    }

    private static BiFunction<Integer, AhrefsRequestScheduler, MetricsRequester> unsupportedRequesterFactory()
    {
        return (apiRowCost, requestScheduler) -> { throw new IllegalStateException(); };
    }
}

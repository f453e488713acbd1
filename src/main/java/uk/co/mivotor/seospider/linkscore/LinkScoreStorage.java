/*
 * Reads and writes the scaled integer link score of a url in the crawl results' link score store,
 * keyed by encoded url. Each score is wrapped in a metrics record under the score column's field
 * name.
 */
package uk.co.mivotor.seospider.linkscore;

import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.LinkScoreColumns;

/**
 * Allows the link score to be stored and read back from the store.
 */
public class LinkScoreStorage {

    public static void storeLinkScore(final PageData thisCrawledSpiderUrl, final int theScaledScore, final ResultsContext crawl) {

        // Each call builds a new record holding only the score.
        final AhrefsMetricsRecord metricsRecord = new AhrefsMetricsRecord(crawl.getStorage().getStorageContext());
        metricsRecord.put(LinkScoreColumns.scoreColumn.getFieldName(), theScaledScore);
        crawl.getResults().getLinkScoreStore().putEntry(thisCrawledSpiderUrl.getEncodedUrl(), metricsRecord);
    }

    public static int readLinkScore(final UrlRecord crawledSpiderUrl) {
        // Returned when the url has no stored entry, for example after the store was cleared.
        int linkScore = -1;
        final AhrefsMetricsRecord ahrefsPageMetricsRecord =
                crawledSpiderUrl.getCrawlContext().getResults().getLinkScoreStore().getEntry(crawledSpiderUrl.getEncodedUrl());
        if (ahrefsPageMetricsRecord != null) {
            linkScore = (Integer) ahrefsPageMetricsRecord.getValue(LinkScoreColumns.scoreColumn.getFieldName());
        }
        return linkScore;
    }

    public static void clearLinkScores(ResultsContext crawl) {
        // Used both by FinalAssignmentState.start and by LinkScoreClearTask.
        crawl.getResults().getLinkScoreStore().clear();
    }

}

/*
 * Registers the Link Score analysis as a CrawlAnalysisTask whose suppliers build, each time
 * they're called, either a fresh scoring task or a task that clears stored scores.
 */
package uk.co.mivotor.seospider.linkscore;

import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * Factory to create link score task and clear task.
 */
public class LinkScoreFactory {

    public static CrawlAnalysisTask create(final ResultsContext crawl, final ContentRequest urls) {
        // The 10 passed here is the iteration count that the later states read from the task
        // context.
        return new CrawlAnalysisTask(() -> new LinkScoreTask(crawl, urls, 10),
                () -> new LinkScoreClearTask(crawl),
                "LinkScore",
                "Link Score",
                "Assigns a Link Score to all internal URLs",
                false);
    }
}

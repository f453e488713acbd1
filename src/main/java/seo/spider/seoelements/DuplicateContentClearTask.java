package seo.spider.seoelements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.task.CrawlTask;

/**
 * Clears the near duplicates filter and the stored similar URLs.
 */
public class DuplicateContentClearTask extends CrawlTask {

    // Static Data

    /**
     * The {@link Logger} to use for this class.
     */
    private static final Logger logger = LogManager.getLogger(DuplicateContentClearTask.class.getName());

    // Instance Data

    /**
     * Keeps track of the {@link ContentElement}.
     */
    private final ContentElement owner;

    /**
     * @param owner {@link ContentElement}
     */
    DuplicateContentClearTask(final ContentElement owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        logger.info("Clearing");
        owner.findAction(ContentElement.nearDuplicatesFilter, CrawlDiffType.NONE).clear();
        uk.co.mivotor.seospider.content.SimilarUrlsStorage.clear(owner.results.getResults());
    }

    @Override
    public String getName() {
        return "DuplicateContentCrawlAnalysisClearTask";
    }

}

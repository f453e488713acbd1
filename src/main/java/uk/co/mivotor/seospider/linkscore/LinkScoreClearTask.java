/*
 * Wipes the stored link scores for the given results in a single start call, without running any
 * of the scoring steps.
 */
package uk.co.mivotor.seospider.linkscore;

import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.task.BaseTask;

/**
 * Task used to clear the stored link scores.
 */
class LinkScoreClearTask extends BaseTask {
    private final ResultsContext results;

    public LinkScoreClearTask(final ResultsContext results) {
        this.results = results;
    }

    @Override
    public void start() {
        LinkScoreStorage.clearLinkScores(results);
    }

    @Override
    public String getName() {
        return "LinkScoreClearTask";
    }
}

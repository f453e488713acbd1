/*
 * Converts the final iteration's scores to whole numbers and writes them to the crawl's link score
 * store, one url per step. Each score is scaled with a RangeMapper built from the map's minimum
 * and maximum and the bounds 1 and 100. The constructor also hands the score map to the task
 * context. The last step logs the total run time from the context's shared stopwatch and returns
 * false to end the run.
 */
package uk.co.mivotor.seospider.linkscore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Performs the final assignment of scaled link scores to the store.
 */
class FinalAssignmentState extends BaseState {

    private static final Logger LOG = LogManager.getLogger(FinalAssignmentState.class);

    private int mCurrentIndex = 0;
    private final ContentRequest mUrls;
    private final int mNumInternalUrls;
    private final ScoreMap mScores;
    private final RangeMapper mScaler;


    public FinalAssignmentState(final TaskContext mContext, final ContentRequest urls, final ScoreMap scores) {
        super("LinkScoreFinalAssignmentState", mContext);
        mUrls = urls;
        mNumInternalUrls = urls.size();
        mScores = scores;
        // Built once from the scores' minimum and maximum, so every url is scaled against the same
        // range.
        mScaler = new RangeMapper(scores.getMinScore(), scores.getMaxScore(), 1f, 100f);
        mContext.setScores(scores);
    }

    @Override
    public void start() {
        LinkScoreStorage.clearLinkScores(getContext().getCrawl());
    }

    @Override
    public boolean step() {
        assert mCurrentIndex < mNumInternalUrls;

        final UrlRecord url = mUrls.getUrl(mCurrentIndex);
        // Urls without a score are skipped but still use up a step.
        mScores.getScore(url).ifPresent(score -> {
            // The cast truncates the mapped float, so 57.9 is stored as 57.
            final int scaledScore = (int) mScaler.map(score);
            LinkScoreStorage.storeLinkScore(url, scaledScore, getContext().getCrawl());
        });

        mCurrentIndex++;

        final boolean stillMore = mCurrentIndex < mNumInternalUrls;

        if (!stillMore) {
            LOG.info(() -> "Completed Link Score algorithm in " + getContext().getStopWatch().getResult());
        }

        // Returning false after the last url tells the task there are no more steps.
        return stillMore;
    }

    @Override
    public void exit() {
        LOG.info("Assigning calulated Link Scores back to CrawledSpiderUrls");
    }
}

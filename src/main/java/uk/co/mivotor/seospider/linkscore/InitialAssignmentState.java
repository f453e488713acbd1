/*
 * Gives every url already in the score map the same starting score, one divided by the number of
 * scored urls, one url per step. After the last url it logs the scores as iteration 0. It then
 * moves to FinalAssignmentState when the context asks for no iterations, otherwise to
 * GraphBuildingState.
 */
package uk.co.mivotor.seospider.linkscore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Assigns the initial link score to every scored url.
 */
class InitialAssignmentState extends BaseState {

    private static final Logger LOG = LogManager.getLogger(InitialAssignmentState.class);

    private int mIndex = 0;
    private final ContentRequest mUrls;
    private final int mNumInternalUrls;
    private final ScoreMap mScores;
    private final Float mInitialScore;

    public InitialAssignmentState(final TaskContext context, final ContentRequest urls, final ScoreMap scores) {
        super("LinkScoreInitialAssignmentState", context);
        mUrls = urls;
        mNumInternalUrls = urls.size();
        mScores = scores;
        // With 4 scored urls each starts at 0.25, so the scores add up to 1.
        mInitialScore = 1f / mScores.size();
    }

    @Override
    public boolean step() {
        assert mIndex < mNumInternalUrls;

        final UrlRecord url = mUrls.getUrl(mIndex);
        // Urls not already in the map are skipped, so the map's size doesn't change here.
        if (mScores.containsScore(url)) {
            mScores.putScore(url, mInitialScore);
        }

        mIndex++;

        if (mIndex == mNumInternalUrls) {
            logScores(0, mUrls, mScores);
            if (getContext().getIterations() == 0) {
                changeState(new FinalAssignmentState(getContext(), mUrls, mScores));
            } else {
                changeState(new GraphBuildingState(getContext(), mUrls, mScores));
            }
        }
        return true;
    }

    @Override
    public void enter() {
        // Starts the shared stopwatch that FinalAssignmentState reads when the run completes.
        getContext().getStopWatch().start();

        LOG.info(() -> "Starting LinkScore calculations on " + NumberFormat.DEV.format(mUrls.size())
                + " URLs");
        LOG.info(() -> "Assigning initial Link Score of " + mInitialScore);
    }

    @Override
    public void exit() {
        LOG.info("Initial Link Score assignment complete");
    }
}

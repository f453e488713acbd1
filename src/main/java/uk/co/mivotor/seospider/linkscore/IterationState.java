/*
 * Runs the configured number of score iterations, each visiting every url once, one url per step.
 * Each new score is built from the previous iteration's scores only. It is a fixed base share plus
 * 0.85 times the sum, over the urls in its graph node's inlinks, of each one's score divided by
 * its outlink count. New scores go into a separate map that replaces the current one after the
 * last url. After the final iteration the scores pass to FinalAssignmentState.
 */
package uk.co.mivotor.seospider.linkscore;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Performs the iterations of the Link Score algorithm.
 */
class IterationState extends BaseState {

    private static final Logger LOG = LogManager.getLogger(IterationState.class);

    private int mIndex = 0;
    private final int mNumInternalUrls;
    /**
     * Set from the score map's size, so it holds the number of scored urls; the iteration count
     * comes from the context.
     */
    private final int mIterations;
    private final ContentRequest mUrls;
    private final StopWatch mStopWatch = new StopWatch();
    private final LinkScoreGraph mGraph;
    /**
     * Scores read during this iteration; replaced only after the whole iteration finishes.
     */
    private ScoreMap mCurrentScores;
    private ScoreMap mNextScores = new ScoreMap();
    /**
     * Counts from 1, so the state ends once it goes past the context's iteration count.
     */
    private int mCurrentIteration = 1;

    public IterationState(
            final TaskContext context,
            final ContentRequest urls,
            final LinkScoreGraph graph,
            final ScoreMap scores) {

        super("LinkScoreIterationState", context);
        assert getContext().getIterations() > 0;
        mUrls = urls;
        mCurrentScores = scores;
        mNumInternalUrls = urls.size();
        mGraph = graph;
        mIterations = scores.size();
        mStopWatch.start();
    }

    @Override
    public boolean step() {
        LOG.trace(() -> "mIndex: " + mIndex + ", mNumInternalUrls: " + mNumInternalUrls);
        assert mIndex < mNumInternalUrls;
        LOG.trace(() -> "mCurrentIteration: " + mCurrentIteration + ", mIterations: " + getContext().getIterations());
        assert mCurrentIteration <= getContext().getIterations();

        final UrlRecord url = mUrls.getUrl(mIndex);
        if (mCurrentScores.containsScore(url)) {
            // Writing into the next map keeps every url in this iteration reading the previous
            // iteration's values, whatever the visiting order.
            mNextScores.putScore(url, computeScore(url));
        }

        mIndex++;

        if (mIndex == mNumInternalUrls) {
            LOG.info(() -> "Completed iteration "
                    + mCurrentIteration + " of " + getContext().getIterations()
                    + " in " + mStopWatch.getResult());

            logScores(mCurrentIteration, mUrls, mNextScores);

            // With 5 urls and 10 iterations the state takes 50 steps; the index resets so the same
            // urls are visited again.
            mIndex = 0;
            mCurrentIteration++;
            mCurrentScores = mNextScores;
            // A fresh map each time also resets the minimum and maximum that FinalAssignmentState
            // scales by.
            mNextScores = new ScoreMap();

            mStopWatch.start();
            if (mCurrentIteration > getContext().getIterations()) {
                changeState(new FinalAssignmentState(getContext(), mUrls, mCurrentScores));
            }
        }

        return true;
    }

    @Override
    public void enter() {
        LOG.info(() -> "Performing Link Score, using " + getContext().getIterations() + " iterations");
    }

    /**
     * Sum the link scores of all the in-links of the given {@link UrlRecord}
     *
     * @param crawledSpiderUrl the target of the in-links
     * @return the sum of the link scores of all the in-links
     */
    private float sumInlinkScores(final UrlRecord crawledSpiderUrl) {
        float sum = 0;

        // Relies on GraphBuildingState having added a node for this url; getNode returns null for
        // any other url.
        for (final String inLinkEncodedUrl : mGraph.getNode(crawledSpiderUrl.getEncodedUrl()).getInlinks()) {
            final UrlRecord inLinkRecord = getContext().getCrawl().getResult(inLinkEncodedUrl);
            assert inLinkRecord != null;
            sum += outlinkShare(inLinkRecord);
        }
        return sum;
    }

    /**
     * Compute the link score of a url for the current iteration.
     *
     * @param url the url to compute the score for
     * @return the link score.
     */
    private float computeScore(final UrlRecord url) {

        final float inlinkSum = sumInlinkScores(url);

        // With 4 scored urls and an inlink sum of 0.25: 0.15 / 4 = 0.0375 plus 0.85 x 0.25 =
        // 0.2125 gives 0.25.
        final float score = (1 - 0.85f) / mIterations
                + 0.85f * inlinkSum;

        LOG.trace(() -> "linkScore for " + url.getEncodedUrl()
                + " is: " + NumberFormat.THREE_DEC.format(score)
                + " = 1 - " + NumberFormat.TWO_DEC.format(0.85f) + " / ("
                + mIterations + " + "
                + NumberFormat.TWO_DEC.format(0.85f) + " x " + NumberFormat.THREE_DEC.format(inlinkSum) + ")");

        return score;
    }

    /**
     * Given the current link scores, determine how much of a link score each link should pass.
     *
     * @param url the url
     * @return the score for each link.
     */
    private float outlinkShare(final UrlRecord url) {
        float outlinkShare = 0;

        // A url without a current score passes nothing, adding 0 to the sum.
        final Optional<Float> currentScore = mCurrentScores.getScore(url);
        if (currentScore.isPresent()) {
            final long numOutLinks = mGraph.getNode(url.getEncodedUrl()).getOutlinkCount();
            // A score of 0.5 over 2 outlinks passes 0.25 along each.
            outlinkShare = currentScore.get() / numOutLinks;
            if (LOG.isTraceEnabled()) {
                LOG.trace(url.getEncodedUrl()
                        + " passed " + NumberFormat.THREE_DEC.format(outlinkShare)
                        + " and has " + numOutLinks + " outlinks");
            }
        } else {
            LOG.debug(() -> url.getEncodedUrl() + " didn't pass Link Score as it doesn't have any");
        }
        return outlinkShare;
    }
}

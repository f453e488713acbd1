/*
 * Drives the link score run as a looping task: each loop calls step on the current state, and
 * states move the run forward by replacing the current state through setState. The task also
 * serves as the shared context. It gives states the crawl, the iteration count and a run-wide
 * stopwatch, and holds the final scores they leave.
 */
package uk.co.mivotor.seospider.linkscore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsContext;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.task.LoopingTask;

/**
 * Entry point for the LinkScore algorithm, running its states one step at a time.
 */
public class LinkScoreTask extends LoopingTask implements TaskContext {

    private static final Logger logger = LogManager.getLogger(LinkScoreTask.class);

    private final StopWatch stopWatch = new StopWatch();
    private final int iterations;
    private final int urlCount;

    private State state;
    private ScoreMap scores;

    /**
     * Constructor
     *
     * @param crawl the crawl context
     * @param urls {@link ContentRequest} of all crawl urls
     * @param theIterations the number of iterations
     */
    public LinkScoreTask(final ResultsContext crawl, final ContentRequest urls, final int theIterations) {
        super(crawl, FilterKeyType.POST_CRAWL_ANALYSIS);
        iterations = theIterations;
        urlCount = urls.size();
        state = new LinkScoreUrlIdentificationState(this, urls);
    }

    @Override
    public int getLoopCount() {
        int loopsRequired = 0;

        // With no urls no loops are asked for.
        if (urlCount > 0) {
            final int passes = 1;
            // One step per url for each per-url pass, the graph pass only when iterations are set,
            // one pass per iteration, plus a single extra step; 5 urls and 10 iterations give 1 +
            // 5 + 5 + 5 + 50 + 5 = 71.
            loopsRequired = passes + urlCount
                        + (getIterations() > 0 ? urlCount : 0)
                        + urlCount
                        + (urlCount * getIterations())
                        + urlCount;
        }
        logger.debug("loopsRequired: " + loopsRequired);
        return loopsRequired;
    }

    @Override
    public boolean step() {
        return state.step();
    }

    @Override
    public void start() {
        state.start();
    }

    @Override
    public void setState(final State newState) {
        // Order matters: the old state's exit runs before the new state's enter, which for
        // InitialAssignmentState starts the run's stopwatch.
        state.exit();
        state = newState;
        state.enter();
    }

    @Override
    public int getIterations() {
        return iterations;
    }

    @Override
    public ResultsContext getCrawl() {
        return crawl;
    }

    @Override
    public void setScores(final ScoreMap finalScores) {
        scores = finalScores;
    }

    @Override
    public StopWatch getStopWatch() {
        return stopWatch;
    }

    @Override
    public String getName() {
        return "LinkScoreRunTask";
    }
}

package uk.co.mivotor.seospider.linkscore;

import seo.spider.results.ResultsContext;
import seo.spider.time.StopWatch;

/**
 * This is the context used by the LinkScore task and it's states.
 */
interface TaskContext {

    void setState(State state);

    int getIterations();

    ResultsContext getCrawl();

    StopWatch getStopWatch();

    void setScores(ScoreMap finalScores);
}

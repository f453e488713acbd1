package seo.spider.spider;

import uk.co.mivotor.seospider.state.diffgen.DiffGenStage;

/**
 * The spider state that drives crawl-difference generation, as its stages see it: a stage moves
 * the machine to the next stage, or ends it by opening the compared crawl or by dropping it.
 */
public interface SpiderStateMachine {
    void changeState(DiffGenStage stage);

    void startCrawl();

    void finishCrawl();
}

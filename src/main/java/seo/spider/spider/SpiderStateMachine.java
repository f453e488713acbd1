package seo.spider.spider;

/**
 * The spider state that drives crawl-difference generation, as its stages see it: a stage moves
 * the machine to the next stage, or ends it by opening the compared crawl or by dropping it.
 */
public interface SpiderStateMachine {
    void changeState(uk.co.mivotor.seospider.state.diffgen.DiffGenState stage);

    void startCrawl();

    void finishCrawl();
}

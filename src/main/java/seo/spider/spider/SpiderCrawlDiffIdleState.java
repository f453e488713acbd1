/*
 * Idle state that only supplies its own name to IdleState.
 */
package seo.spider.spider;

public class SpiderCrawlDiffIdleState extends IdleState {
    SpiderCrawlDiffIdleState(SpiderContext context) {
        super(context, "SpiderCrawlDiffIdleState");
    }
}

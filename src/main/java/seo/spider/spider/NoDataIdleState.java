/*
 * Idle state entered after results are reset; it adds nothing to IdleState.
 */
package seo.spider.spider;

public class NoDataIdleState extends IdleState {
    public NoDataIdleState(SpiderContext parent) {
        super(parent, "SpiderNoDataIdleState");
    }
}

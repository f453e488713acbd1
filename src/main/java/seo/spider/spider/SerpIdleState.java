/*
 * Idle state reached after a SERP import completes; it keeps the imported data and lets selected
 * urls be removed.
 */
package seo.spider.spider;

public class SerpIdleState extends IdleState {
    final SerpData serpData;

    SerpIdleState(SpiderContext parent, SerpData serpData) {
        super(parent, "SpiderSERPIdleState");
        this.serpData = serpData;
    }

    @Override
    public void removeUrl(UrlSelectionData urlSelectionData) {
        mParent.getResultsManager().removeUrls(urlSelectionData.getUrls(), mParent.getListener());
        mParent.getListener().onUrlsRemoved();
    }
}

package seo.spider.spider;

public class SerpIdleState extends IdleState {
    final SerpData serpData;

    SerpIdleState(SpiderContext parent, SerpData serpData) {
        super(parent, "SpiderSERPIdleState");
        this.serpData = serpData;
    }

    @Override
    public void onSerpSkip(UrlSelectionData urlSelectionData) {
        mParent.getResultsManager().applyUrlSelection(urlSelectionData.getUrls(), mParent.getListener());
        mParent.getListener().onCancelled();
    }
}

package seo.spider.ui.state;

/**
 * State when no operations are happening
 */
public class IdleState extends ModeSwitchingState {
    /**
     * Create the idle state
     *
     * @param context to use
     */
    public IdleState(UiStateContext context) {
        super("UiIdleState", context);
    }

    @Override
    public void exportCompleted() {
        context.getController().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void onCrawlAnalysisStarted() {
        getModel().analyseCrawl();
        switchTo(new CrawlAnalysisState(context));
    }

    public void cancelCrawl() {
        getModel().onCancelled();
    }
}

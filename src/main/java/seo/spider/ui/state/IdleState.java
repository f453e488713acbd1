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
    public void showIdleStatus() {
        context.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void startAnalysis() {
        getModel().stopAnalysis();
        switchTo(new CrawlAnalysisState(context));
    }

    @Override
    public void cancelCrawl() {
        getModel().cancelCrawl();
    }
}

package seo.spider.ui.state;

/**
 * State when no operations are happening
 */
public class IdleState extends AbstractIdleSpiderState {
    /**
     * Create the idle state
     *
     * @param context to use
     */
    public IdleState(SpiderStateContext context) {
        super("UiIdleState", context);
    }

    @Override
    public void showIdleStatus() {
        app.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void startAnalysis() {
        ui().stopAnalysis();
        transitionTo(new CrawlAnalysisState(app));
    }

    @Override
    public void cancelCrawl() {
        ui().cancelCrawl();
    }
}

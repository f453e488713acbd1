/*
 * Holds a paused SERP import: the data, the index of the next line to read and the stopwatch.
 * Resuming builds a new ReadingSerpDataState from the same index and stopwatch, so reading
 * continues at that line.
 */
package seo.spider.spider;

import seo.spider.time.StopWatch;

public class ReadingSerpDataPausedState extends SpiderState {

    private final SerpData serpData;
    private final int lineIndex;
    private final StopWatch stopWatch;

    public ReadingSerpDataPausedState(SpiderContext parent, SerpData serpData, int lineIndex, StopWatch stopWatch) {
        super(parent, "SpiderReadingSERPDataPausedState", MemoryMonitoringStatus.DISABLED);
        this.serpData = serpData;
        this.lineIndex = lineIndex;
        this.stopWatch = stopWatch;
    }

    @Override
    public void resumeSpidering() {
        mParent.setState(new ReadingSerpDataState(mParent, serpData, lineIndex, stopWatch));
    }

    @Override
    public void clear() {
        // Goes to NoDataIdleState, then tells the listener onAborted and onReset.
        mParent.setState(new NoDataIdleState(mParent));
        mParent.getListener().onAborted();
        mParent.getListener().onReset();
    }

    @Override
    public void removeUrl(UrlSelectionData urlSelectionData) {
        mParent.getResultsManager().removeUrls(urlSelectionData.getUrls(), mParent.getListener());
        mParent.getListener().onUrlsRemoved();
    }

}

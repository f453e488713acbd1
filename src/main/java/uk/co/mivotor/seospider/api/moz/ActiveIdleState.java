/*
 * Active state with no request in flight. The next URL addition or crawl-queue-empty notice pulls
 * a batch: a non-empty batch is sent and the response awaited, while an empty one sends the
 * machine inactive.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class ActiveIdleState extends AbstractState {
    public ActiveIdleState(MozApiContext context) {
        super("MozApiActiveIdleState", context);
    }

    @Override
    public void onUrlAdded() {
        final List<UrlRecord> nextBatch = fetchNextBatch();
        if (!nextBatch.isEmpty()) {
            context.sendBatch(nextBatch);
            context.setState(new RequestAwaitingResponseState(context));
        } else {
            context.setState(new InactiveState(context));
        }
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void onCrawlQueueEmpty() {
        onUrlAdded();
    }
}

package seo.spider.ui;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

/**
 * While a list view is filled, moves the URLs the crawl has added or removed (held in the pane's
 * operation buffer) into the table once a second and updates the row count.
 */
class PoppedUrl {

    private final SpiderResultsPane pane;
    private final Timeline timeline;

    PoppedUrl(SpiderResultsPane pane) {
        this.pane = pane;
        this.timeline = new Timeline(new KeyFrame(Duration.seconds(1), event -> update()));
        this.timeline.setCycleCount(Timeline.INDEFINITE);
    }

    void start() {
        timeline.play();
    }

    void stop() {
        timeline.stop();
    }

    private void update() {
        if (pane.table == null) {
            return;
        }
        pane.operationBuffer.drainOperations().forEach(operation -> operation.accept(pane.table.getSourceItems()));
        pane.updateCountLabel();
    }
}

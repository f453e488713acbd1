/*
 * Builds an HBox of four labels with a growing spacer between the left pair (mode, status) and the
 * right pair (speed, progress). Each setter rewrites one label. The status field and its label
 * change together only in setSpiderStatus. Leaving ACTIVE also blanks the speed label, so old
 * speed figures do not linger once a crawl pauses or stops. clearProgress blanks both right-hand
 * labels but keeps mode and status.
 */
package seo.spider.ui;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

/**
 * The bar at the foot of the main window: the mode, what the spider is doing, its speed and how far
 * the crawl has got.
 */
public class StatusBar {

    /**
     * What the spider is doing, as shown in the status bar.
     */
    public enum SpiderStatus {
        /**
         * Fixed English texts, unlike the mode label, which uses the mode's localized name.
         */
        IDLE("Idle"),
        ACTIVE("Spider: Active"),
        PAUSING("Spider: Pausing"),
        PAUSED("Spider: Paused"),
        SAVING_CRAWL("Saving Crawl"),
        LOADING_CRAWL("Loading Crawl"),
        CLEARING_DATA("Clearing Data");

        private final String text;

        SpiderStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final HBox box = new HBox(15);
    private final Label modeLabel = new Label();
    private final Label statusLabel = new Label();
    private final Label performanceLabel = new Label();
    private final Label progressLabel = new Label();

    private SpiderStatus status = SpiderStatus.IDLE;

    public StatusBar() {
        Region spacer = new Region();
        // The spacer takes all spare width, pushing the performance and progress labels against
        // the right edge.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        box.getStyleClass().add("status-bar");
        box.setAlignment(Pos.CENTER_LEFT);
        box.setPadding(new Insets(2, 6, 2, 6));
        box.getChildren().addAll(modeLabel, statusLabel, spacer, performanceLabel, progressLabel);
        // The bar shows Idle from the start, before any setSpiderStatus call.
        statusLabel.setText(status.getText());
    }

    public Node getNode() {
        return box;
    }

    public SpiderStatus getSpiderStatus() {
        return status;
    }

    public void setSpiderStatus(SpiderStatus status) {
        this.status = status;
        statusLabel.setText(status.getText());
        // Any state other than ACTIVE, for example PAUSED or SAVING_CRAWL, clears the speed text.
        if (status != SpiderStatus.ACTIVE) {
            performanceLabel.setText("");
        }
    }

    public void setStatus(SpiderStatus status) {
        setSpiderStatus(status);
    }

    public void setSpiderMode(SpiderMode mode) {
        modeLabel.setText("Mode: " + mode.getLocalizedName());
    }

    public void updatePerformance(SpiderPerformance performance) {
        // Formats with the default locale, so the decimal separator follows it. For example, an
        // average of 3.456 shows as 3.46.
        performanceLabel.setText(String.format("Average: %.2f URL/s. Current: %.2f URL/s.",
                performance.getAverageUrlsPerSecond(), performance.getCurrentUrlsPerSecond()));
    }

    public void updateProgress(SpiderProgress progress) {
        // Completed 40, total 100, percent text "40%" and waiting 60 give "Completed 40 of 100
        // (40%) 60 Remaining".
        progressLabel.setText("Completed " + progress.getCompleted() + " of " + progress.getTotal()
                + " (" + progress.getPercentText() + ") " + progress.getWaiting() + " Remaining");
    }

    public void clearProgress() {
        performanceLabel.setText("");
        progressLabel.setText("");
    }
}

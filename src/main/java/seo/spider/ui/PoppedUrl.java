package seo.spider.ui;

import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.util.Duration;

import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * While a list view is filled, listens to the pane's content request: the URLs the crawl adds or
 * removes go into the pane's operation buffer, and once a second they are moved into the table and
 * the row count is updated, until the panel shows another view in the pane's place. While the
 * table is shown, its selection is handed to the details pane and the number of selected cells to
 * the pane's label.
 */
class PoppedUrl implements ResultsUpdateListener {

    private final SpiderResultsPane pane;
    private final Timeline timeline;
    private final ListChangeListener<UrlRecord> selectionListener;
    private final ListChangeListener<Object> cellsListener;

    PoppedUrl(SpiderResultsPane pane) {
        this.pane = pane;
        this.selectionListener = c -> pane.onSelectionChanged();
        this.cellsListener = c -> pane.emptyLabel.setText(
                NumberFormat.USER.format(pane.table.getSelectionModel().getSelectedCells().size()));
        this.timeline = new Timeline(new KeyFrame(Duration.seconds(1), event -> update()));
        this.timeline.setCycleCount(Timeline.INDEFINITE);
    }

    /** Called with the content request locked, before its current URLs are copied into the table. */
    void start() {
        pane.crawl.addListener(this);
        pane.table.getSelectionModel().getSelectedItems().addListener(selectionListener);
        pane.table.getSelectionModel().getSelectedCells().addListener(cellsListener);
        timeline.play();
    }

    void stop() {
        timeline.stop();
        if (pane.table != null) {
            pane.table.getSelectionModel().getSelectedItems().removeListener(selectionListener);
            pane.table.getSelectionModel().getSelectedCells().removeListener(cellsListener);
        }
        if (pane.crawl != null) {
            pane.crawl.removeListener(this);
        }
    }

    private void update() {
        if (pane.table == null) {
            return;
        }
        if (pane.table.getParent() != null && pane.table.getParent().getParent() == null) {
            // the panel shows another view in this pane's place: the shared row count is no longer ours
            stop();
            return;
        }
        pane.operationBuffer.drainOperations().forEach(operation -> operation.accept(pane.table.getSourceItems()));
        pane.updateCountLabel();
    }

    @Override
    public void onLinkAdded(UrlRecord record, int shallowCount, int deepCount) {
        pane.operationBuffer.addItem(record);
    }

    @Override
    public void onLinkRemoved(UrlRecord record, int shallowCount, int deepCount) {
        pane.operationBuffer.removeItem(record);
    }

    @Override
    public void onCleared() {
        // the rows' data changed (an API's figures came in): the table is refreshed when it is next shown
        pane.dirty = true;
    }

    @Override
    public void onRefreshed() {
        // the table is refreshed when it is next shown
        pane.dirty = true;
    }

    @Override
    public void onColumnsChanged(List<DisplayColumn> columns) {
        Platform.runLater(pane::collapseAll);
    }
}

/*
 * Forwards result-set events to the owning TreeTablePane. Added and removed URLs go straight to
 * its search index, and a clear only sets the pane's needsRefresh flag. A column change rebuilds
 * the pane's dynamic columns on the JavaFX application thread.
 */
package seo.spider.ui;

import java.util.List;

import javafx.application.Platform;

import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;

import uk.co.mivotor.seospider.data.UrlRecord;

class ResultsChangeListener implements ResultsUpdateListener {

    final TreeTablePane owner;

    ResultsChangeListener(TreeTablePane tablePane) {
        this.owner = tablePane;
    }

    @Override
    public void onLinkAdded(UrlRecord linkInfo, int totalResultCount, int totalPageResultCount) {
        owner.searchIndex.addUrl(linkInfo);
    }

    @Override
    public void onLinkRemoved(UrlRecord linkInfo, int totalResultCount, int totalPageResultCount) {
        owner.searchIndex.removeUrl(linkInfo);
    }

    @Override
    public void onCleared() {
        owner.needsRefresh = true; // the table is refreshed on its next update
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onColumnsChanged(List<DisplayColumn> columns) {
        // The columns are built and shown inside runLater because JavaFX scene graph changes must
        // run on the application thread.
        Platform.runLater(() -> owner.columnManager.showDynamicColumns(owner.createTreeTableColumns(columns)));
    }
}

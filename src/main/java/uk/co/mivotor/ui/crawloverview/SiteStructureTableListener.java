package uk.co.mivotor.ui.crawloverview;

import java.util.List;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import seo.spider.columndata.DisplayColumn;
import seo.spider.results.ResultsUpdateListener;

import uk.co.mivotor.seospider.data.UrlRecord;

class SiteStructureTableListener implements ResultsUpdateListener {
    private final BooleanSupplier reloadOnFinish;
    final SiteStructureTable owner;

    SiteStructureTableListener(SiteStructureTable owner, BooleanSupplier reloadOnFinish) {
        this.owner = owner;
        this.reloadOnFinish = reloadOnFinish;
    }

    @Override
    public void onLinkAdded(UrlRecord url, int index, int plural) {
        owner.treeLoader.addUrl(url);
    }

    @Override
    public void onLinkRemoved(UrlRecord url, int index, int plural) {
        owner.treeLoader.removeUrl(url);
    }

    @Override
    public void onCleared() {
        // The request's rows were dropped: so is the tree, built again from the request when shown
        Platform.runLater(() -> {
            owner.treeLoader.clear();
            if (reloadOnFinish.getAsBoolean()) {
                owner.reload();
            }
        });
    }

    @Override
    public void onRefreshed() {
        // Stats are updated on the FX thread; the tree is reloaded only when requested
        Platform.runLater(() -> {
            owner.treeLoader.flush();
            if (reloadOnFinish.getAsBoolean()) {
                owner.reload();
            }
        });
    }

    @Override
    public void onColumnsChanged(List<DisplayColumn> columns) {
    }
}

/*
 * Listens to the metrics tree's checked items, copies the ticked metrics into the pane's Ahrefs
 * config, and then refreshes the usage estimate. The work is deferred with Platform.runLater, so
 * the full checked list is read after the current change notification has returned.
 */
package seo.spider.configwindows.ahrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.tree.TreeItemData;

class MetricsCheckListener implements ListChangeListener<TreeItem<TreeItemData>>
{
    final AhrefsMetricsPane pane;

    MetricsCheckListener(AhrefsMetricsPane pane)
    {
        this.pane = pane;
    }

    @Override
    public void onChanged(Change<? extends TreeItem<TreeItemData>> c)
    {
        // The change details are ignored, and the whole checked list is read again each time.
        Platform.runLater(this::applyCheckedMetrics);
    }

    private void applyCheckedMetrics()
    {
        // Collect the metric of each checked item, skipping group nodes that have none
        ObservableList<TreeItem<TreeItemData>> checkedItems = pane.treeView.getCheckModel().getCheckedItems();
        List<AhrefsMetricsItem> metricList = checkedItems.stream()
            .map(item -> item.getValue().<AhrefsMetricsItem>getItem())
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

        // The config receives a fresh list in check-model order, which replaces the previous
        // selection entirely.
        ArrayList<AhrefsMetricsItem> newList = new ArrayList<>();
        for (final var item : metricList)
        {
            newList.add(item);
        }

        pane.ahrefsConfig.setMetrics(newList);

        // Refreshes the estimate once the config holds the new selection.
        pane.refreshApiUsage();
    }
}

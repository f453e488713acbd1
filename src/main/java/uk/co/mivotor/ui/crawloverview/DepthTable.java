/*
 * Keeps a three-column table of successfully crawled URLs per crawl depth in step with the latest
 * SpiderStats from the supplier. Existing row objects and their bound cells are reused across
 * refreshes rather than rebuilt.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import seo.spider.results.DepthStats;
import seo.spider.results.Percentages;
import seo.spider.results.SpiderStats;

class DepthTable {
    private final Supplier<SpiderStats> statsSupplier;

    private final TableView<DepthRow> table;

    DepthTable(Supplier<SpiderStats> statsSupplier) {
        this.statsSupplier = statsSupplier;

        table = createTable();
    }

    void clear() {
        table.getItems().clear();
    }

    Node getNode() {
        return table;
    }

    /**
     * Row i stands for depth i, and the stats are fetched anew on each call. While
     * getTotalUrlsCrawled is zero, the percentage text stays 0.0.
     */
    void refresh() {
        ObservableList<DepthRow> tableData = table.getItems();
        int depthLevels = countDepthLevels();
        for (int i = 0; i < depthLevels; i++) {
            int urlCount = statsSupplier.get().getDepthStats().getCounts(DepthStats.Category.SUCCESS)[i];
            String percentage = "0.0";
            if (statsSupplier.get().getTotalUrlsCrawled() != 0) {
                percentage = String.valueOf(Percentages.percentage(urlCount, statsSupplier.get().getLinksTotal()));
            }

            DepthRow row = new DepthRow(i, urlCount, percentage);
            if (i < tableData.size()) {
                DepthRow oldRow = tableData.get(i);
                if (!oldRow.equals(row)) {
                    oldRow.setCount(row.getCount());
                    oldRow.setName(row.getName());
                }
            } else {
                tableData.add(row);
            }
        }
        // After the loop the table holds at least depthLevels rows, so toRemove is never negative.
        // With 6 rows and 4 levels, rows 4 and 5 are dropped, and 0 levels empties the table.
        int toRemove = tableData.size() - depthLevels;
        tableData.remove(tableData.size() - toRemove, tableData.size());
    }

    TableView<DepthRow> createTable() {
        TableView<DepthRow> tableView = new TableView<>();
        // An empty VBox placeholder leaves an empty table blank instead of showing the default
        // no-content text.
        tableView.setPlaceholder(new VBox());

        TableColumn<DepthRow, String> column1 = new TableColumn<>("Depth (Clicks from Start URL)");
        column1.setCellValueFactory(features -> features.getValue().labelProperty());

        TableColumn<DepthRow, Integer> column2 = new TableColumn<>("Number of URLs");
        column2.setCellValueFactory(features -> features.getValue().countProperty().asObject());

        TableColumn<DepthRow, String> column3 = new TableColumn<>("% of Total");
        column3.setCellValueFactory(features -> features.getValue().nameProperty());


        tableView.getColumns().add(column1);
        tableView.getColumns().add(column2);
        tableView.getColumns().add(column3);

        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // Under the constrained resize policy, these very large maximum widths, in the ratio
        // 100:60:40, set the share of the table width each column gets.
        column1.setMaxWidth(100.0 * 1024 * 1024 * 1024);
        column2.setMaxWidth(60.0 * 1024 * 1024 * 1024);
        column3.setMaxWidth(40.0 * 1024 * 1024 * 1024);
        // Sorting would reorder the items list and break the row-i-is-depth-i order that refresh
        // relies on.
        tableView.getColumns().forEach(column -> column.setSortable(false));

        return tableView;
    }

    /**
     * Returns one past the deepest index with a non-zero success count, so zero-count depths in
     * between still get rows; for counts 5, 3, 0, 2, 0 it returns 4.
     */
    private int countDepthLevels() {
        int depthLevels = 0;
        int[] depthStats = statsSupplier.get().getDepthStats().getCounts(DepthStats.Category.SUCCESS);
        for (int i = depthStats.length - 1; i >= 0; i--) {
            if (depthStats[i] > 0) {
                depthLevels = i + 1;
                break;
            }
        }
        return depthLevels;
    }

}

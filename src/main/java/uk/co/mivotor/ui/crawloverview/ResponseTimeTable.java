/*
 * Holds a non-sortable three-column TableView of response time buckets and keeps its rows in step
 * with the SpiderStats from the supplier. refreshItems rewrites rows in place by position, appends
 * rows for new buckets and trims rows beyond the bucket count. clearItems empties the table so the
 * next refresh rebuilds every row.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import seo.spider.results.SpiderStats;

/**
 * A table displaying the response time buckets as {@link ResponseTimeRow}s.
 */
class ResponseTimeTable {

  private final Supplier<SpiderStats> statsSupplier;
  private final TableView<ResponseTimeRow> table;

  ResponseTimeTable(final Supplier<SpiderStats> statsSupplier) {
    this.statsSupplier = statsSupplier;

    table = createTable();
  }

  void clearItems() {
    table.getItems().clear();
  }

  Node getNode() {
    return table;
  }


  void refreshItems() {
    final ObservableList<ResponseTimeRow> itemList = table.getItems();

    final int bucketCount = statsSupplier.get().getResponseTimes().getBucketCount();
    for (int i = 0; i < bucketCount; i++) {
      // The supplier is called again for each value read, so every read uses the stats it returns
      // at that moment.
      final int bucketCountValue = statsSupplier.get().getResponseTimes().getBuckets()[i];
      String range = String.valueOf(i);
      // Index 10 is labelled "10+"; any other index i becomes "i - i+1", so 3 gives "3 - 4".
      if (i == 10) {
        range += "+";
      } else {
        range += " - " + (i + 1);
      }

      final String percentText = String.valueOf(statsSupplier.get().getResponseTimes()
          .getBucketPercentage(i));

      final ResponseTimeRow newData = new ResponseTimeRow(range, bucketCountValue, percentText);
      // Existing rows are updated in place so the bound cells refresh, and the setters are skipped
      // when equals finds no change.
      if (i < itemList.size()) {
        // update
        final ResponseTimeRow existingData = itemList.get(i);
        if (!existingData.equals(newData)) {
          existingData.setRange(newData.getRange());
          existingData.setCount(newData.getCount());
          existingData.setPercentText(newData.getPercentText());
        }
      } else {
        // add
        itemList.add(newData);
      }
    }

    // The loop leaves at least bucketCount rows, so deleteCount is never negative. For example, 12
    // rows and 11 buckets remove index 11 only, and a count of 0 removes nothing.
    final int deleteCount = itemList.size() - bucketCount;
    itemList.remove(itemList.size() - deleteCount, itemList.size());
  }

  private TableView<ResponseTimeRow> createTable() {
    final TableView<ResponseTimeRow> table = new TableView<>();
    table.setId("response_times_table");
    table.setPlaceholder(new VBox());

    final TableColumn<ResponseTimeRow, String> responseTimeColumn = new TableColumn<>(
        "Response Time (In Seconds)");
    responseTimeColumn
        .setCellValueFactory(data -> data.getValue().rangeProperty());

    final TableColumn<ResponseTimeRow, Integer> urlColumn = new TableColumn<>("URLs");
    urlColumn.setCellValueFactory(data -> data.getValue().countProperty().asObject());

    final TableColumn<ResponseTimeRow, String> percentColumn = new TableColumn<>("% of Total");
    percentColumn
        .setCellValueFactory(data -> data.getValue().percentTextProperty());

    table.getColumns().add(responseTimeColumn);
    table.getColumns().add(urlColumn);
    table.getColumns().add(percentColumn);

    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    // Under the constrained resize policy these very large maximums act as relative weights,
    // splitting the width roughly 50:30:20.
    responseTimeColumn.setMaxWidth(1f * Integer.MAX_VALUE * 50);
    urlColumn.setMaxWidth(1f * Integer.MAX_VALUE * 30);
    percentColumn.setMaxWidth(1f * Integer.MAX_VALUE * 20);

    // Sorting is off because refreshItems matches rows to buckets by list position.
    table.getColumns().forEach(column -> column.setSortable(false));

    return table;
  }
}

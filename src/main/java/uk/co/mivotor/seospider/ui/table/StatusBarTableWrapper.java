/*
 * Adds a bottom bar under a wrapped table showing the number of selected cells and the total
 * number of rows. The two labels are seeded with the current sizes and then kept up to date by
 * listeners on the item list and the selected-cell list. The table view is passed through
 * unchanged.
 */
package uk.co.mivotor.seospider.ui.table;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.NumberFormat;

public class StatusBarTableWrapper<T> implements TableWrapper<T> {

  private final BorderPane pane;
  private final TableView<T> table;

  public StatusBarTableWrapper(final TableWrapper<T> tableWrapper) {
    this.table = tableWrapper.getTableView();
    // Labels start from the current sizes because the listeners below only react to later changes.
    Label rowCount = new Label(NumberFormat.USER.format(table.getItems().size()));
    Label selectedCount = new Label(NumberFormat.USER.format(table.getSelectionModel().getSelectedItems().size()));
    pane = createLayout(tableWrapper, rowCount, selectedCount);
    bindCounters(table, rowCount, selectedCount);
  }

  @Override
  public Node getNode() {
    return pane;
  }

  @Override
  public TableView<T> getTableView() {
    return table;
  }

  private static <T> BorderPane createLayout(final TableWrapper<T> tableWrapper, final Label itemCountLabel, final Label selectedCountLabel) {
    // The glue is the first child, so it pushes the labels that follow to the right edge.
    final HBox bottomBar = new HBox(5, Padding.createHorizontalGlue());
    bottomBar.setPadding(new Insets(0, 5, 0, 5));
    bottomBar.getChildren().addAll(
      new Label("Selected Cells:"),
      selectedCountLabel,
      new Label("Total:"),
      itemCountLabel
    );

    final BorderPane pane = new BorderPane();
    // The status-bar style is added only when the wrapped node is the bare table, meaning no other
    // decorator sits between it and this bar.
    if (tableWrapper.getNode() == tableWrapper.getTableView()) {
      bottomBar.getStyleClass().add("status-bar");
    }
    pane.setCenter(tableWrapper.getNode());
    pane.setBottom(bottomBar);
    return pane;
  }

  private static void bindCounters(final TableView<?> tableView, final Label itemCountLabel, final Label selectedCountLabel) {
    // Each listener replaces the label text with the changed list's full size, formatted for
    // display. Row totals count items, while the selection counter counts selected cells.
    tableView.getItems().addListener((ListChangeListener<Object>) c -> itemCountLabel.setText(NumberFormat.USER.format(c.getList().size())));
    tableView.getSelectionModel().getSelectedCells().addListener((ListChangeListener<TablePosition>) c -> selectedCountLabel.setText(NumberFormat.USER.format(c.getList().size())));
  }
}

/*
 * Places a wrapped table's node beside a preview pane in a split pane and keeps the preview told
 * of the table's selected items. The table view is passed through unchanged, so further decorators
 * still reach the same table.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;

public class PreviewTableWrapper<T> implements TableWrapper<T> {

  private final TableView<T> table;
  private final SplitPane splitPane;

  public PreviewTableWrapper(final TableWrapper<T> tableWrapper, final PreviewProvider<T> previewProvider) {
    this.table = tableWrapper.getTableView();
    splitPane = createSplitPane(tableWrapper, previewProvider);
    bindSelection(table, previewProvider);
  }

  @Override
  public TableView<T> getTableView() {
    return table;
  }

  @Override
  public Node getNode() {
    return splitPane;
  }

  private static <T> SplitPane createSplitPane(final TableWrapper<T> tableWrapper, final PreviewProvider<T> previewProvider) {
    final SplitPane splitPane = new SplitPane();
    splitPane.getItems().addAll(tableWrapper.getNode(), previewProvider.getPreviewNode());
    final int previewWidth = previewProvider.getPreviewWidth();
    // The width is the preview's share of the split as a percentage. For example, 30 puts the
    // divider at (100 - 30) / 100.0 = 0.7, which leaves the table 70%.
    if (previewWidth < 0 || previewWidth > 100) {
      throw new IllegalArgumentException("Preview width must be between 0 and 100");
    }
    splitPane.setDividerPositions((100 - previewWidth) / 100.0);
    return splitPane;
  }

  private static <T> void bindSelection(final TableView<T> tableView, final PreviewProvider<T> previewProvider) {
    // The provider gets an immutable snapshot after each change rather than the live selection
    // list. List.copyOf throws if the list holds a null element.
    tableView.getSelectionModel().getSelectedItems().addListener((ListChangeListener<T>) c -> previewProvider.onSelectionChanged(List.copyOf(c.getList())));
    // Sends the selection that already exists, since the listener only fires on later changes.
    previewProvider.onSelectionChanged(List.copyOf(tableView.getSelectionModel().getSelectedItems()));
  }
}

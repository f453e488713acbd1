/*
 * Starts a wrapper chain: its node is the table itself, which is the identity
 * StatusBarTableWrapper compares against.
 */
package uk.co.mivotor.seospider.ui.table;

import javafx.scene.Node;
import javafx.scene.control.TableView;

class TableWrapperImpl<T> implements TableWrapper<T> {

  final TableView<T> table;

  TableWrapperImpl(TableView<T> table) {
    this.table = table;
  }

  @Override
  public Node getNode() {
    return table;
  }

  @Override
  public TableView<T> getTableView() {
    return table;
  }
}

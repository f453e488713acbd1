/*
 * Stacks decorators around one TableView. Each wrapper exposes the outermost node to place in the
 * scene and the same underlying table. decorate hands this wrapper to the given function and
 * returns its result, so calls chain. wrap starts a chain from a bare table.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.function.UnaryOperator;

import javafx.scene.Node;
import javafx.scene.control.TableView;

public interface TableWrapper<T> {

  Node getNode();

  TableView<T> getTableView();

  default TableWrapper<T> decorate(UnaryOperator<TableWrapper<T>> decorator) {
    return decorator.apply(this);
  }

  static <T> TableWrapper<T> wrap(TableView<T> table) {
    return new TableWrapperImpl<>(table);
  }
}

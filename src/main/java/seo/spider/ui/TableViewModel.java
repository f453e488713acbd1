/*
 * Builds an export model from a TableView: ColumnTableModel receives the table, its visible leaf
 * columns and their header texts, each taken in display order so that index i in both lists names
 * the same column.
 */
package seo.spider.ui;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

public class TableViewModel extends ColumnTableModel {
   public TableViewModel(TableView<?> tableView) {
      super(tableView, leafColumns(tableView), headerTexts(tableView));
   }

   private static List<String> headerTexts(TableView<?> tableView) {
      return (List)tableView.getVisibleLeafColumns().stream().map(TableColumnBase::getText).collect(Collectors.toList());
   }

   private static List<TableColumn<?, ?>> leafColumns(TableView<?> tableView) {
      return (List)tableView.getVisibleLeafColumns().stream().collect(Collectors.toList());
   }
}

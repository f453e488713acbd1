/*
 * Flattens a site structure tree table into rows and columns for report export. Row i is the i-th
 * expanded tree item. The tree column is replaced by one "Path n" column per depth level, and each
 * row fills only the path column matching its own level. The remaining export columns map onto the
 * tree table's columns after the first one.
 */
package seo.spider.ui;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

/**
 * {@link ReportTable} implementation that exposes a {@link TreeTableView}.
 */
public class TreeTableExportModel implements ReportTable {


   private final TreeTableView<SiteStructureItem> treeTable;

   private final List<String> columnNames;

   /**
    * Computed once in the constructor. Later expanding or collapsing changes getRowCount but not
    * this value.
    */
   private int pathColumnCount;

   public TreeTableExportModel(TreeTableView<SiteStructureItem> tree,
                               List<String> columnNames) {
      this.treeTable = tree;
      this.columnNames = columnNames;
      this.pathColumnCount = computePathColumnCount();
   }

   public TreeTableExportModel(TreeTableView<SiteStructureItem> tree) {
      this(tree, collectColumnNames(tree));
   }

   @Override
   public int getRowCount() {
      return this.treeTable.getExpandedItemCount();
   }

   /**
    * For example, 4 tree table columns and 3 path levels give 4 + 3 - 1 = 6 export columns.
    */
   @Override
   public int getColumnCount() {
      // The tree column is replaced by one column per path level
      return this.treeTable.getColumns().size() + this.pathColumnCount - 1;
   }

   @Override
   public String getColumnName(int column) {
      String result;
      if (column < this.pathColumnCount) {
         result = "Path " + (column+1);
      } else {
         // With 3 path columns, export column 3 maps to index 1, skipping the tree column at index
         // 0.
         int columnIndex = column - this.pathColumnCount + 1;
         result = this.columnNames.get(columnIndex);
      }
      return result;
   }

   @Override
   public Object getCell(int rowNo, int columnNo) {
      Object result = null;
      TreeItem<SiteStructureItem> item = this.treeTable.getTreeItem(rowNo);
      SiteStructureItem value = item.getValue();
      if (columnNo < this.pathColumnCount) {
         // For example, an item at level 1 puts its path component in column 1 and leaves the
         // other path columns null.
         if (value.getLevel() == columnNo) {
            result = value.getPathComponent();
         }
      } else {
         int columnIndex = columnNo - this.pathColumnCount + 1;
         TreeTableColumn<SiteStructureItem, ?> column = this.treeTable.getColumns().get(columnIndex);
         result = column.getCellData(rowNo);
      }
      return result;
   }

   private int computePathColumnCount() {
      // Takes the deepest level plus one over the expanded items; an empty tree gives 0.
      return IntStream.range(0, this.treeTable.getExpandedItemCount())
          .map(i -> this.treeTable.getTreeItem(i).getValue().getLevel()+1)
          .max().orElse(0);
   }

   private static List<String> collectColumnNames(TreeTableView<SiteStructureItem> tree) {
      // Takes the header text of each visible leaf column, in display order.
      return tree.getVisibleLeafColumns().stream().map(TableColumnBase::getText)
          .collect(Collectors.toList());
   }
}

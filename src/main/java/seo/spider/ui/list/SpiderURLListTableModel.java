/*
 * Adapts a SpiderURLList to a Swing table model: cell values and column metadata are read from the
 * list on demand, while the row count is cached and updated from the list's listener callbacks,
 * which also fire the matching table events. registerListener must be called for those updates to
 * arrive, and setTable must be called before applyColumns, which inserts new columns into that
 * table's column model.
 */
package seo.spider.ui.list;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

import seo.spider.columndata.ColumnDefinition;
import seo.spider.data.SpiderURL;
import seo.spider.results.SpiderURLList;
import seo.spider.results.SpiderURLListListener;
import seo.spider.ui.ColumnProperties;

public class SpiderURLListTableModel extends AbstractTableModel
        implements
            SpiderURLListListener {

    private static final Logger logger = Logger.getLogger(SpiderURLListTableModel.class.getName());
    private static final long serialVersionUID = 1L;

    private SpiderURLList mSpiderURLList;

    private JTable mTable = null;

    /**
     * Row count reported to the table; it changes only in the constructor and the listener
     * callbacks, so it stays in step with the row events fired.
     */
    private int mSize;

    // Constructor
    public SpiderURLListTableModel(final SpiderURLList spiderURLList) {
        mSpiderURLList = spiderURLList;
        mSize = mSpiderURLList.getSize();
    }

    public void registerListener() {
        mSpiderURLList.addListener(this);
    }

    public void unregisterListener() {
        mSpiderURLList.removeListener();
    }

    public void setTable(final JTable table) {
        mTable = table;
    }

    /** AbstractTableModel extension Methods **/

    public final List getColumnList() {
        return mSpiderURLList.getColumns();
    }

    @Override
    public final String getColumnName(final int column) {
        return ((ColumnDefinition) mSpiderURLList.getColumns().get(column)).getHeaderName();
    }

    @Override
    public final Class getColumnClass(final int column) {
        return ((ColumnDefinition) mSpiderURLList.getColumns().get(column)).getType();
    }

    @Override
    public final int getColumnCount() {
        return mSpiderURLList.getColumns().size();
    }

    @Override
    public int getRowCount() {
        return mSize;
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        return mSpiderURLList.getValueAt(row, column);
    }

    public SpiderURLList getSpiderURLList() {
        return mSpiderURLList;
    }

    /** SpiderURLListListener Methods **/

    @Override
    public void onRowInserted(final SpiderURL url, final int row, final int size) {
        // The list passes its new size, and a single-row event is fired for the given index.
        mSize = size;
        fireTableRowsInserted(row, row);
    }

    @Override
    public void onRowDeleted(final SpiderURL url, final int row, final int size) {
        mSize = size;
        fireTableRowsDeleted(row, row);
    }

    @Override
    public void onListCleared() {
        mSize = 0;
        // A structure change rather than a row event tells the table that everything, columns
        // included, may have changed.
        fireTableStructureChanged();
    }

    @Override
    public void applyColumns(final List columns) {
        // Each column definition's index serves as both its model index and its target view
        // position.
        final ColumnModelUpdater updater = new ColumnModelUpdater(mTable);
        updater.setColumns(columns);
        final TableColumnModel columnModel = mTable.getColumnModel();
        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnDefinition col = (ColumnDefinition) i.next();
            logger.debug("ListTable Adding column " + col.toString() + " Moving from "
                    + (columnModel.getColumnCount() - 1) + " to " + col.getIndex());
            TableColumn column = new TableColumn(col.getIndex(), col.getWidth());
            ColumnProperties.apply(column, col);
            column.setHeaderValue(col.getHeaderName());
            // shift the model index of every column at or after the inserted column's index
            final Enumeration mColEnum = columnModel.getColumns();
            // The new column is not in the column model yet, so it is never shifted; with model
            // indices 0, 1, 2 and a new column at 1, the old 1 and 2 become 2 and 3, leaving 1 for
            // it.
            while (mColEnum.hasMoreElements()) {
                final TableColumn mCol = (TableColumn) mColEnum.nextElement();
                if (mCol.getModelIndex() >= col.getIndex()) {
                    mCol.setModelIndex(mCol.getModelIndex() + 1);
                }
            }
            columnModel.addColumn(column);
            // The new column is appended at the end of the view and then moved to its index, so in
            // that example it goes from view position 3 to 1.
            columnModel.moveColumn(columnModel.getColumnCount() - 1, col.getIndex());
        }
        updater.finish();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}

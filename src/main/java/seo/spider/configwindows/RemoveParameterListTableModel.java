/*
 * Presents a caller-supplied list of parameter names as a one-column editable table, reading and
 * writing that same list so the table and its owner share one set of entries. New rows start as
 * the text "param" and are appended at the end.
 */
package seo.spider.configwindows;

import java.util.List;

/**
 * Model for the "Remove Parameters" tab of the URL re-writing dialog.
 */
public class RemoveParameterListTableModel extends ConfigListTableModel {

    private static final long serialVersionUID = 1L;

    private List mRemoveParameters;

    public RemoveParameterListTableModel(List removeParameters) {
        mRemoveParameters = removeParameters;
    }

    @Override
    public void addRow() {
        mRemoveParameters.add("param");
        // The new entry is the last element, so both bounds of the insert event are size minus
        // one; for example, a list growing from 2 to 3 entries reports row 2.
        fireTableRowsInserted(mRemoveParameters.size() - 1, mRemoveParameters.size() - 1);
    }

    @Override
    public void removeRow(int row) {
        // Rows at or past the end are ignored, so a stale index from the table does nothing.
        if (row < getRowCount()) {
            mRemoveParameters.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (row < getRowCount() && col == 0) {
            // Stores the value's string form; any column other than 0 is ignored.
            mRemoveParameters.set(row, value.toString());
        }
    }

    @Override
    public int getColumnCount() {
        // There is one column type
        return 1;
    }

    @Override
    public final String getColumnName(int col) {
        return "Parameter";
    }

    @Override
    public int getRowCount() {
        return mRemoveParameters.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Stays null for any cell outside the single column or past the last row.
        Object value = null;
        if (row < getRowCount() && col == 0) {
            value = mRemoveParameters.get(row);
        }
        return value;
    }
}

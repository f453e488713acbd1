/*
 * A JTable in which every constructor runs configure, which sets a light grey grid, a row height
 * of DpiScaler.scale(18) and the padded BoardTableCellRenderer for Object cells.
 */
package seo.spider.ui;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JPaddedTable extends JTable {

    private static final long serialVersionUID = 1L;
    /**
     * Computed once, when the class loads.
     */
    private static final int rowHeight = DpiScaler.scale(18);

    public JPaddedTable() {
        super();
        configure();
    }

    public JPaddedTable(TableModel tableModel) {
        super(tableModel);
        configure();
    }

    public JPaddedTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        configure();
    }

    void configure() {
        this.setGridColor(new Color(220, 220, 220));
        setRowHeight(rowHeight);
        
        setDefaultRenderer(Object.class, new BoardTableCellRenderer(this));
    }
    
}

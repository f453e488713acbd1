/*
 * Renders each table cell with the default label renderer, then pads it by DpiScaler.scale(4) on
 * all four sides so text sits away from the grid lines.
 */
package seo.spider.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class BoardTableCellRenderer extends DefaultTableCellRenderer {
    
    private static final long serialVersionUID = 1L;
    final JPaddedTable owner;

    BoardTableCellRenderer(JPaddedTable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The super call sets text, colours and the focus border, and the empty border set next
        // replaces that border.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setBorder(BorderFactory.createEmptyBorder(DpiScaler.scale(4), DpiScaler.scale(4), DpiScaler.scale(4), DpiScaler.scale(4)));

        return this;
    }

}

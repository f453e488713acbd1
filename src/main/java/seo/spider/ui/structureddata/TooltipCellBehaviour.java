/*
 * Gives each updated cell a wrapping tooltip that holds the cell's current text, capped at 600 by
 * 200, so long values can be read in full.
 */
package seo.spider.ui.structureddata;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.Tooltip;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;

class TooltipCellBehaviour<T> implements TableCellBehaviour<T, String> {
    final StructuredDataDetailsPanel panel;

    TooltipCellBehaviour(StructuredDataDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void updateTableCell(IndexedCell<String> tableCell) {
        // The tooltip is built from the text at update time, so it changes whenever the cell is
        // reused for another row.
        Tooltip tooltip = ComponentFactory.createTooltip(tableCell.getText());
        tooltip.setWrapText(true);
        tooltip.setMaxSize(600.0, 200.0);
        tableCell.setTooltip(tooltip);
    }
}

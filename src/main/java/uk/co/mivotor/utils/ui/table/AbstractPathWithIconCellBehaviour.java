package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * A tree cell showing a folder icon (open or closed) for nodes with children and a page icon for
 * leaves, with the node's full path as tooltip. Empty nodes are greyed.
 *
 * @param <S> the tree item value type
 * @param <T> the cell value type
 */
public abstract class AbstractPathWithIconCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    private static final String EMPTY_NODE_STYLE = "-fx-opacity: 0.6;";

    protected abstract int getChildCount(TreeItem<S> item);

    protected abstract String getPath(Object object);

    protected abstract boolean isEmpty(Object object);

    @Override
    @SuppressWarnings("unchecked")
    public void updateTableCell(IndexedCell<T> cell) {
        if (!(cell instanceof TreeTableCell<?, ?> treeCell)) {
            return;
        }
        TreeTableRow<?> row = treeCell.getTableRow();
        TreeItem<S> treeItem = row == null ? null : (TreeItem<S>) row.getTreeItem();
        if (treeItem == null) {
            return;
        }
        Glyph icon;
        if (getChildCount(treeItem) > 0) {
            icon = FontAwesomeUtils.create(treeItem.isExpanded() ? FontAwesome.Glyph.FOLDER_OPEN_ALT : FontAwesome.Glyph.FOLDER_ALT);
        } else {
            icon = FontAwesomeUtils.create(FontAwesome.Glyph.FILE_ALT);
        }
        cell.setGraphic(icon);
        Object value = treeItem.getValue();
        String path = value == null ? "" : getPath(value);
        cell.setTooltip(path == null || path.isEmpty() ? null : ComponentFactory.createTooltip(path));
        cell.setStyle(value != null && isEmpty(value) ? EMPTY_NODE_STYLE : null);
    }
}

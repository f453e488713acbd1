/*
 * Renders the name column of the crawl tree. A crawl row shows the crawl's name with no icon, and
 * a folder row shows the folder name, its child count and a folder glyph, open or closed by
 * expansion state. Two listeners keep folder rows current: one recolours the glyph when row
 * selection changes, the other rewrites the count when children change. Cells are reused, so every
 * update detaches the selection listener before deciding whether to attach it again.
 */
package uk.co.mivotor.ui.crawls;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

class FolderTreeCell extends TreeTableCell<CrawlNode, String> {

    /**
     * Glyph colour for unselected rows; selected rows switch the glyph to white.
     */
    private static final Color highlightColor = Color.color(0.45, 0.68, 0.85);

    private ChangeListener<Boolean> selectionListener = (ob, ov, nv) -> {

        // An empty cell has no glyph to recolour.
        if (getItem() != null) {
            updateGraphicColor();
        }
    };

    private ListChangeListener<TreeItem<CrawlNode>> childrenListener = (ListChangeListener.Change<? extends TreeItem<CrawlNode>> change) -> {
        // The row may now show nothing, or a crawl, and neither has count text.
        if (getTreeTableRow().getTreeItem() != null && !getTreeTableRow().getTreeItem().getValue().isCrawl()) {
            setCountText();
        }
    };

    protected void updateItemText(String item, boolean empty) {

        // Calling super first updates the cell's item and empty state before the text and graphic
        // are set.
        super.updateItem(item, empty);

        final TreeItem<CrawlNode> treeItem = getTreeTableRow().getTreeItem();

        // Removed on every update so a reused cell that now shows a crawl or an empty row stops
        // recolouring.
        getTreeTableRow().selectedProperty().removeListener(selectionListener);

        if (empty || item == null || treeItem == null) {
            setText(null);
            setGraphic(null);
        } else {

            if (treeItem.getValue().isCrawl()) {
                setText(treeItem.getValue().getCrawl().getName());
                setGraphic(null);
            } else {

                setCountText();
                setGraphic(treeItem.isExpanded() ? createOpenFolderIcon() : createFolderIcon());
                updateGraphicColor();

                getTreeTableRow().selectedProperty().addListener(selectionListener);

                // Removing before adding keeps at most one copy of the listener on this children
                // list when the same item is shown again.
                treeItem.getChildren().removeListener(childrenListener);
                treeItem.getChildren().addListener(childrenListener);
            }
        }
    }

    private void setCountText() {
        TreeItem<CrawlNode> treeItem = getTreeTableRow().getTreeItem();
        // For example, a folder named "Client" with 3 children shows "Client (3)".
        setText(treeItem.getValue().getName() + " (" + treeItem.getChildren().size() + ")");
    }

    private void updateGraphicColor() {

        // This cast holds only for folder rows, where the graphic is a glyph built by the icon
        // methods.
        Glyph glyph = (Glyph) getGraphic();

        if (!getTreeTableRow().isSelected()) {
            glyph.setColor(highlightColor);
        } else {
            glyph.setColor(Color.WHITE);
        }
    }

    private static Node createFolderIcon() {
        Glyph icon = FontAwesomeUtils.create(FontAwesome.Glyph.FOLDER);
        icon.setColor(highlightColor);
        return icon;
    }

    private static Node createOpenFolderIcon() {
        Glyph icon = FontAwesomeUtils.create(FontAwesome.Glyph.FOLDER_OPEN);
        icon.setColor(highlightColor);
        return icon;
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateItemText(item, empty);
    }
}

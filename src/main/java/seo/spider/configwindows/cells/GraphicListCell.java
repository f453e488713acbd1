package seo.spider.configwindows.cells;

import javafx.scene.control.ListCell;

/**
 * List cell that shows the node of its {@link GraphicItem} as graphic instead of text.
 */
public final class GraphicListCell<T extends GraphicItem> extends ListCell<T> {

    protected final void setItemGraphic(T item, boolean empty) {
        super.updateItem(item, empty);

        setText(null);

        if (!isEmpty()) {
            setGraphic(item.getNode());
        } else {
            setGraphic(null);
        }
    }

    @Override
    protected void updateItem(final T item, boolean empty) {
        setItemGraphic(item, empty);
    }
}

/*
 * List cell that shows each ApiEntry's prebuilt node as its graphic, or no graphic when empty;
 * updateCell calls super.updateItem first, as ListCell requires.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.scene.control.ListCell;

class ApiCell extends ListCell<ApiEntry> {
    ApiCell() {
        setPrefHeight(82);
    }

    @Override
    protected void updateItem(ApiEntry item, boolean empty) {
        updateCell(item, empty);
    }

    protected void updateCell(ApiEntry item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            setGraphic(null);
        } else {
            setGraphic(item.getNode());
        }
    }
}

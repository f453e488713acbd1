/*
 * Table cell that shows a crawl's size in bytes as a readable size and leaves folder and empty
 * rows blank.
 */
package uk.co.mivotor.ui.crawls;

import javafx.scene.control.TreeTableCell;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;

class FileSizeCell extends TreeTableCell<CrawlNode, Number> {

  protected void updateSizeText(Number size, boolean empty) {
    super.updateItem(size, empty);

    if (empty || size == null) {
      setText(null);
    } else {
      // The value must be a Long; any other Number subtype would throw ClassCastException on this
      // cast.
      setText(DigitalStorageConversions.getDisplaySize((Long) size));
    }
  }

  @Override
  protected void updateItem(Number item, boolean empty) {
    updateSizeText(item, empty);
  }

}

/*
 * Draws one drop-down row of font families as a label set in that family's own typeface, and
 * clears the row when it is empty.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.ListCell;

class FontListCell extends ListCell<FontFamily> {
   final FontControls owner;

   FontListCell(FontControls owner) {
      this.owner = owner;
   }

   protected void updateCell(FontFamily item, boolean empty) {
      super.updateItem(item, empty);
      // A reused cell can still hold an old label, so the graphic is set to null when it is empty
      // or has no item.
      setGraphic(item == null|| empty ? null : item.createLabel());
   }

   @Override
   protected void updateItem(FontFamily item, boolean empty) {
      updateCell(item, empty);
   }
}

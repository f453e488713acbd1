package uk.co.mivotor.ui.crawls;

import java.time.ZoneId;

import javafx.scene.control.TreeTableCell;

import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * Displays a date string for a value given in seconds since the epoch.
 * Zero values are shown empty.
 */
class LastModifiedCell extends TreeTableCell<CrawlNode, Number> {

  protected void updateDateText(Number millisecondsSinceEpoch, boolean empty) {
    super.updateItem(millisecondsSinceEpoch, empty);

    if (empty || millisecondsSinceEpoch == null) {
      setText(null);
    } else {
      if (millisecondsSinceEpoch.longValue() == 0) {
        setText(null);
      } else {
        final long ms = (Long) millisecondsSinceEpoch * 1000;
        setText(LocalDateUtils.toDateTimeString(ms, ZoneId.systemDefault()));
      }
    }
  }

  @Override
  protected void updateItem(Number item, boolean empty) {
    updateDateText(item, empty);
  }

}

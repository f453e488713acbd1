package uk.co.mivotor.ui.crawls;

import java.time.ZoneId;

import javafx.scene.control.TreeTableCell;

import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * Displays a date string for a value given in seconds since the epoch.
 * Zero values are shown empty.
 */
class LastModifiedCell extends TreeTableCell<CrawlNode, Number> {

  protected void updateDateText(Number secondsSinceEpoch, boolean empty) {
    super.updateItem(secondsSinceEpoch, empty);

    if (empty || secondsSinceEpoch == null) {
      setText(null);
    } else {
      if (secondsSinceEpoch.longValue() == 0) {
        setText(null);
      } else {
        final long ms = (Long) secondsSinceEpoch * 1000;
        setText(LocalDateUtils.toDateTimeString(ms, ZoneId.systemDefault()));
      }
    }
  }

  @Override
  protected void updateItem(Number item, boolean empty) {
    updateDateText(item, empty);
  }

}

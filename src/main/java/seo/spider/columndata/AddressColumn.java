package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * The address column that leads every results table: the URL as the user reads it (the record's
 * display form, which the record hands out through getPrettyUrl).
 */
public class AddressColumn extends DisplayColumn {

  public AddressColumn() {
    super(UiStrings.getMasterTableColumnAddress(), 500);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    return record.getPrettyUrl();
  }
}

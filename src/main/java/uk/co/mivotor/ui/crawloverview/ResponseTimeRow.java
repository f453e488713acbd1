/*
 * Mutable row of the response time table holding the range text, the URL count and the percentage
 * text in JavaFX properties. The table's cell value factories bind to these properties, so the
 * setters update the displayed cells directly. equals compares the three current values, which
 * ResponseTimeTable uses to skip rows that have not changed.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

class ResponseTimeRow {

  private final SimpleStringProperty rangeText;
  private final SimpleIntegerProperty count;
  private final SimpleStringProperty percentText;

  ResponseTimeRow(final String range, final int count, final String percentText) {
    this.rangeText = new SimpleStringProperty(range);
    this.count = new SimpleIntegerProperty(count);
    this.percentText = new SimpleStringProperty(percentText);
  }

  void setRange(final String range) {
    rangeText.set(range);
  }

  String getRange() {
    return rangeText.get();
  }

  SimpleStringProperty rangeProperty() {
    return rangeText;
  }

  void setCount(final int count) {
    this.count.set(count);
  }

  int getCount() {
    return this.count.get();
  }

  SimpleIntegerProperty countProperty() {
    return count;
  }

  void setPercentText(final String percentText) {
    this.percentText.set(percentText);
  }

  String getPercentText() {
    return percentText.get();
  }

  SimpleStringProperty percentTextProperty() {
    return percentText;
  }

  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean equals(final Object obj) {
    boolean equals = false;
    if (this == obj) {
      equals = true;
    } else if (obj instanceof ResponseTimeRow) {
      final ResponseTimeRow row = (ResponseTimeRow) obj;
      // Value equality over range, count and percent text; a null range or percent text equals
      // only another null.
      equals = Objects.equals(getRange(), row.getRange()) && getCount() == row.getCount()
          && Objects.equals(getPercentText(), row.getPercentText());
    }
    return equals;
  }
}

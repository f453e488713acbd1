/*
 * Operators for the search query dimension filter; each pairs a localized label, reached through
 * Translatable, with a separate API name, e.g. DOESNOTCONTAIN maps to "notContains".
 */
package seo.spider.google.searchconsole;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

public enum FilterOperator implements Translatable {
  NONE(UiStrings.getGoogleSearchConsoleDimensionFilterSearchQueryFilterNone(), "None"),
  CONTAINS(UiStrings.getGoogleSearchConsoleDimensionFilterSearchQueryFilterContains(), "contains"),
  DOESNOTCONTAIN(UiStrings.getGoogleSearchConsoleDimensionFilterSearchQueryFilterDoesNotContain(), "notContains");

  private final String mLocalizedName;
  private final String mApiName;

  /**
   * The translation argument is evaluated once, when the enum class initialises, so each label
   * keeps the string available at that moment.
   */
  FilterOperator(final String translation, final String nameProperty) {
    mLocalizedName = translation;
    mApiName = nameProperty;
  }

  public String getApiName() {
    return mApiName;
  }

  @Override
  public String getLocalizedName() {
    return mLocalizedName;
  }
}

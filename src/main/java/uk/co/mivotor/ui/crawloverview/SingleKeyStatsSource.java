/*
 * Category model with the single category "All". Its counts are the bucket array of the
 * ResponseTimes from the supplier, fetched anew on each call, and its color is
 * ColorUtils.SF_GREEN.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;
import java.util.function.Supplier;

import javafx.scene.paint.Color;

import seo.spider.results.ResponseTimes;

import uk.co.mivotor.utils.ui.ColorUtils;

class SingleKeyStatsSource implements CategoryModel {

  private final Supplier<ResponseTimes> statsSupplier;

  SingleKeyStatsSource(final Supplier<ResponseTimes> statsSupplier) {
    this.statsSupplier = statsSupplier;
  }

  @Override
  public List<String> getCategoryNames() {
    return List.of("All");
  }

  @Override
  public int[] getCounts(final String key) {
    // Any key other than "All", null included, throws IllegalStateException.
    if (!"All".equals(key)) {
      throw new IllegalStateException("Unknown key: " + key);
    }

    return statsSupplier.get().getBuckets();
  }

  @Override
  public Color getColor(final String key) {
    if (!"All".equals(key)) {
      throw new IllegalStateException("Unknown key: " + key);
    }

    return ColorUtils.SF_GREEN;
  }
}

/*
 * Column showing one Majestic metric at one request level. It asks the request level for the URL's
 * metrics in the crawl's Majestic store, applies the extractor to them, and gives null when no
 * metrics are present.
 */
package seo.spider.columndata;

import java.util.function.Function;

import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MajesticColumn extends DisplayColumn {
  private final MajesticRequestLevel requestLevel;
  private final Function<AhrefsMetricsRecord, Object> extractor;
  private final Class<?> dataType;

  public MajesticColumn(String columnName, MajesticRequestLevel requestLevel, Function<AhrefsMetricsRecord, Object> extractor, Class<?> dataType) {
    // The display name joins the column name and the level name with " - ", so "Trust Flow" and
    // "URL" give "Trust Flow - URL". The bare columnName is passed as the second argument, and the
    // column is 300 wide and visible.
    super(buildName(columnName, requestLevel.getName()), columnName, 300, true);
    this.requestLevel = requestLevel;
    this.extractor = extractor;
    this.dataType = dataType;
  }

  public static String buildName(String columnName, String requestLevel) {
    StringBuilder builder = new StringBuilder();
    builder.append(columnName);
    builder.append(" - ");
    builder.append(requestLevel);
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return requestLevel.getMetrics(result.getCrawlContext().getResults().getMajesticStore(), result)
        .map(extractor)
        .orElse(null);
  }
}

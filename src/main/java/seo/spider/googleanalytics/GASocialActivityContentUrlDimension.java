/*
 * Dimension built on a single social activity content URL value, so it both names and requests
 * that one field. Joining its values simply returns that value.
 */
package seo.spider.googleanalytics;

import java.util.List;

public class GASocialActivityContentUrlDimension extends AbstractGADimension {

  private static final long serialVersionUID = 1L;

  public GASocialActivityContentUrlDimension() {
    super();
  }

  @Override
  public String getDimensionName() {
    return "ga:socialActivityContentUrl";
  }

  @Override
  public String getRequestDimensions() {
    return "ga:socialActivityContentUrl";
  }

  /**
   * Takes the first value only, in line with getInputCount returning 1; an empty list throws
   * IndexOutOfBoundsException.
   */
  @Override
  public String joinValues(List<String> dimValues) {
    return dimValues.get(0);
  }

  @Override
  public int getInputCount() {
    return 1;
  }

}

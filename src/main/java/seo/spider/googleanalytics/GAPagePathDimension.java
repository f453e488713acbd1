/*
 * Page path dimension whose name is the page path alone, while each request asks for both hostname
 * and page path.
 */
package seo.spider.googleanalytics;

public class GAPagePathDimension extends GAAbstractPagePathDimension {

  private static final long serialVersionUID = 1L;

  public GAPagePathDimension() {
    super();
  }

  @Override
  public String getDimensionName() {
    return "ga:pagePath";
  }

  @Override
  public String getRequestDimensions() {
    return "ga:hostname,ga:pagePath";
  }

}

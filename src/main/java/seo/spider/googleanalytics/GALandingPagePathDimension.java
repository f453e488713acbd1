package seo.spider.googleanalytics;

/**
 * Landing page path dimension: each request asks for both hostname and landing page path.
 */
public class GALandingPagePathDimension extends GAAbstractPagePathDimension {

  private static final long serialVersionUID = 1L;

  public GALandingPagePathDimension() {
    super();
  }

  @Override
  public String getDimensionName() {
    return "ga:landingPagePath";
  }

  @Override
  public String getRequestDimensions() {
    return "ga:hostname,ga:landingPagePath";
  }

}

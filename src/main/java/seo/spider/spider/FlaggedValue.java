package seo.spider.spider;

import seo.spider.util.StringNormalizer;

public class FlaggedValue {

  private final boolean enabled;
  private final String normalizedName;

  public FlaggedValue(final boolean enabled, final String value) {
    this.enabled = enabled;
    normalizedName = StringNormalizer.normalize(value);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getNormalizedName() {
    return normalizedName;
  }
}

/*
 * Pairs an enabled flag with a value that goes through TextSanitizer.sanitize once, at
 * construction; only the sanitized form is kept.
 */
package seo.spider.spider;

import seo.spider.util.TextSanitizer;

public class FlaggedValue {

  private final boolean enabled;
  private final String normalizedName;

  public FlaggedValue(final boolean enabled, final String value) {
    this.enabled = enabled;
    normalizedName = TextSanitizer.sanitize(value);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getNormalizedName() {
    return normalizedName;
  }
}

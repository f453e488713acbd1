package seo.spider.seoelements;

import java.util.Objects;

/**
 * Identifies one filter of an element for one crawl comparison view: the filter key together with
 * the {@link CrawlDiffType} its request shows.
 */
public final class SeoElementKey {

  private final SeoElementFilterKey filterKey;
  private final CrawlDiffType crawlDiffType;

  public SeoElementKey(final SeoElementFilterKey filterKey, final CrawlDiffType crawlDiffType) {
    this.filterKey = Objects.requireNonNull(filterKey);
    this.crawlDiffType = Objects.requireNonNull(crawlDiffType);
  }

  public SeoElementFilterKey getFilterKey() {
    return filterKey;
  }

  public CrawlDiffType getCrawlDiffType() {
    return crawlDiffType;
  }

  /**
   * A name unique to this filter and diff, stable between sessions (it keys the persisted column layouts).
   */
  public String getKeyName() {
    return filterKey.name() + "_" + crawlDiffType.name();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SeoElementKey)) {
      return false;
    }
    final SeoElementKey other = (SeoElementKey) o;
    return filterKey == other.filterKey && crawlDiffType == other.crawlDiffType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(filterKey, crawlDiffType);
  }

  @Override
  public String toString() {
    return getKeyName();
  }
}

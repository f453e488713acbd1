/*
 * One filter row of an SEO element in the crawl overview tree, identified by the position of its
 * filter key in the element's filter key list. Its counts are sizes of the element's requests for
 * that key under different CrawlDiffType values. Its ratio compares the unfiltered request size
 * with the element's stored count for the key. attach passes the key on to a SummaryTarget
 * visitor.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Optional;

import seo.spider.results.Percentages;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.SummaryTarget;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.ElementIds;

/**
 * Data model class for a single filter of an element in the tree.
 */
class ElementFilterRow extends ElementRow {

  /**
   * Position in element.getFilterKeys(). The constructor, the count getters and attach read it
   * directly, while getRatio, getOptionalSource and isSelectable first check that it is below the
   * list size.
   */
  int index;

  ElementFilterRow(final SeoElement element, final int index) {
    super(element.getFilterKeys().get(index)
        .getUserFacingName(element.getConfig().getConfigState()), element);

    this.index = index;
  }

  @Override
  public Integer getTotal() {
    // Zero when the index is past the key list or no request exists for the key.
    return getOptionalSource().map(ContentRequest::size).orElse(0);
  }

  @Override
  Double getRatio() {
    final int total = getTotal();
    // The base is the element's stored count for the key with CrawlDiffType.NONE, or 0 when the
    // index is past the list.
    final int base = index < element.getFilterKeys().size()
        ? element
        .getCountForKey(element.getFilterKeys().get(index),
            CrawlDiffType.NONE)
        : 0;
    // Math.max keeps the denominator at least the total: total 5 and base 20 give percentage(5,
    // 20), while total 30 and base 20 give percentage(30, 30).
    return Percentages.percentage(total, Math.max(base, total));
  }

  @Override
  Integer getCount() {
    // This and the following count getters each return the size of the key's request for one fixed
    // CrawlDiffType: CURRENT here, then PREVIOUS, ADDED, NEW, REMOVED and MISSING.
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.CURRENT).size();
  }

  @Override
  Integer getBaseCount() {
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.PREVIOUS).size();
  }

  @Override
  Integer getErrorCount() {
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.ADDED).size();
  }

  @Override
  Integer getWarningCount() {
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.NEW).size();
  }

  @Override
  Integer getLimit() {
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.REMOVED).size();
  }

  @Override
  Integer getMaxDepth() {
    return element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.MISSING).size();
  }

  @Override
  Optional<ContentRequest> getOptionalSource() {
    Optional<ContentRequest> request = Optional.empty();
    if (index < element.getFilterKeys().size()) {
      request = Optional.ofNullable(element.getRequest(element.getFilterKeys().get(index), CrawlDiffType.NONE));
    }
    return request;
  }

  @Override
  boolean isSelectable() {
    // Selectable only when the key exists and the element reports it enabled.
    return index < element.getFilterKeys().size()
        && element.isKeyEnabled(element.getFilterKeys().get(index));
  }

  @Override
  String getLabel() {
    return ElementIds.seoElementFilterId(getElement().getName(), getName());
  }

  @Override
  boolean isDisplayed() {
    return true;
  }

  @Override
  boolean hasChildren() {
    return true;
  }

  @Override
  void attach(final SummaryTarget visitor) {
    visitor.visitFilterKey(getElement().getFilterKeys().get(index));
  }

  void applyDiffFilter(final CrawlDiffType diffFilter, final SummaryTarget visitor) {
    // Depends only on the given diff type, not on this row's key.
    visitor.visitDiffType(diffFilter);
  }
}

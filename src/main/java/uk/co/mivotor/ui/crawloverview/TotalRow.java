/*
 * Element-level row of the crawl overview tree, named after the SEO element and labelled through
 * ElementIds.seoElementId. attach hands the element's default filter key to the visitor.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.seoelements.SeoElement;
import seo.spider.ui.SummaryTarget;

import uk.co.mivotor.ui.ElementIds;

class TotalRow extends ElementRow {

  TotalRow(final SeoElement element) {
    super(element.getName(), element);
  }

  @Override
  String getLabel() {
    return ElementIds.seoElementId(name);
  }

  @Override
  void attach(final SummaryTarget visitor) {
    visitor.visitFilterKey(getElement().getDefaultKey());
  }
}

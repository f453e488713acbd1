package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * The requests of one element, one per filter key and crawl diff, in registration order.
 */
class SeoElementRegistry {

  private final Map<SeoElementKey, ContentRequest> actions = new LinkedHashMap<>();

  synchronized void putAction(final SeoElementKey key, final ContentRequest action) {
    actions.put(key, action);
  }

  synchronized void removeAction(final SeoElementKey key) {
    actions.remove(key);
  }

  /**
   * @return the request registered for the filter and diff, or null when the filter was never registered
   */
  synchronized ContentRequest getAction(final CrawlDiffType diff, final SeoElementFilterKey filterKey) {
    return actions.get(new SeoElementKey(filterKey, diff));
  }

  synchronized Collection<ContentRequest> getAllActions() {
    return new ArrayList<>(actions.values());
  }
}

/*
 * Collects the set of pages reachable from a start page by following links through known,
 * indexable, unlimited-depth pages, using an explicit stack instead of recursion.
 */
package seo.spider.seoelements;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import seo.spider.results.ResultsStorage;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;

class ConnectedPageFinder {

  /**
   * Shared across calls, so a page reached by one search is never returned by a later search on
   * the same finder.
   */
  private final Set<UrlRecord> visitedPages = new HashSet<>();
  private final Map<String, UrlRecord> pagesByUrl;

  ConnectedPageFinder(final ResultsStorage results) {
    pagesByUrl = results.getResultsByUrl();
  }

  Collection<UrlRecord> findConnected(final UrlRecord page,
                                      final Predicate<UrlRecord> validPagePredicate) {
    final Set<UrlRecord> connectedPages = new HashSet<>();
    if (!DepthUtil.isUnlimitedDepth(page)) {
      return connectedPages;
    }

    // A start page that is already visited returns an empty set, since an earlier search already
    // covered it.
    if (!visitedPages.add(page)) {
      return connectedPages;
    }

    connectedPages.add(page);

    final Deque<UrlRecord> unvisitedPages = new ArrayDeque<>();
    unvisitedPages.push(page);

    while (!unvisitedPages.isEmpty()) {
      final var linkedPages = getLinkedPages(unvisitedPages.pop());
      linkedPages.forEach(unvisitedPages::push);

      connectedPages.addAll(linkedPages);
    }

    // The predicate only trims the result, so invalid pages still carried the traversal on to
    // their neighbours.
    connectedPages.removeIf(p -> !validPagePredicate.test(p));
    return connectedPages;
  }

  // Linked pages that are known, indexable and not yet visited.
  private Collection<UrlRecord> getLinkedPages(final UrlRecord page) {
    return page.getLinks().stream()
        .map(Link::getUrl)
        .map(pagesByUrl::get)
        .filter(Objects::nonNull)
        .filter(PageData::isInternal)
        .filter(visitedPages::add)
        .filter(DepthUtil::isUnlimitedDepth)
        .collect(Collectors.toSet());
  }
}

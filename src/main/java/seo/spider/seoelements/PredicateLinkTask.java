/*
 * Specialises DuplicateAwareElement with a link predicate. The links inspected for a record are
 * its own hrefs and the canonical inlinks pointing at it, both without self-referencing links. A
 * link matches when the predicate accepts the record together with the record that the link's
 * title resolves to.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import seo.spider.results.LinkEntries;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class PredicateLinkTask extends DuplicateAwareElement {
    private final BiPredicate<UrlRecord, UrlRecord> linkPredicate;

    public PredicateLinkTask(MultiMapId multiMapId, ContentRequest action,
                             Predicate<UrlRecord> shouldProcess, ResultsAccessor results,
                             BiPredicate<UrlRecord, UrlRecord> linkPredicate) {
        super(multiMapId, action, shouldProcess, results);
        this.linkPredicate = linkPredicate;
    }

    @Override
    protected List<Link> getPrimaryPairs(UrlRecord urlRecord) {
        // Self-referencing links never reach matches, so a caller that must handle them tests
        // them before this task, as AmpSeoElement.dispatchByCanonical does.
        return filterOutSelfReferencing(urlRecord.getCanonicalLinks());
    }

    @Override
    protected List<Link> getSecondaryPairs(UrlRecord urlRecord) {
        return filterOutSelfReferencing(new LinkEntries(urlRecord.getCrawlContext().getLinkStorage().getInlinks(urlRecord.getEncodedUrl())).getCanonicals());
    }

    // Tests the page against the record the link points to
    @Override
    protected boolean matches(UrlRecord urlRecord, Link href) {
        // Arguments go in the order (page, target), and the link title serves as the target's
        // address.
        return linkPredicate.test(urlRecord, findPage(href.getDestinationUrl()));
    }

    private List<Link> filterOutSelfReferencing(List<Link> links) {
        return links.stream()
                .filter(link -> !link.getDestinationUrl().equals(link.getSourceUrl()))
                .collect(Collectors.toList());
    }
}

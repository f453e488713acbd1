/*
 * Selects pages by rel next/prev pairing, leaving the iteration to the DuplicateAwareElement
 * superclass. A page's own rel next/prev links are its primary pairs, and the rel next/prev links
 * pointing at it from other pages are its secondary pairs. A link matches when the supplied pair
 * predicate accepts the page together with the page found at the link's destination.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import seo.spider.results.LinkEntries;
import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

public class PairFilterElement extends DuplicateAwareElement {
    /**
     * Takes the page being checked first and the page at the link's destination second.
     */
    private final BiPredicate<PageData, UrlRecord> pairPredicate;

    public PairFilterElement(MultiMapId duplicateType,
                             ContentRequest contentRequest,
                             Predicate<UrlRecord> recordPredicate,
                             ResultsAccessor results,
                             BiPredicate<PageData, UrlRecord> pairPredicate) {
        super(duplicateType, contentRequest, recordPredicate, results);
        this.pairPredicate = pairPredicate;
    }

    @Override
    protected List<Link> getPrimaryPairs(UrlRecord url) {
        // Next links come before previous links in the returned list.
        List<Link> pairs = new ArrayList<>();
        pairs.addAll(url.getRelNextLinks());
        pairs.addAll(url.getRelPrevLinks());
        return pairs;
    }

    @Override
    protected List<Link> getSecondaryPairs(UrlRecord url) {
        // The inlinks are read from link storage by the page's encoded URL, and LinkEntries picks
        // out the rel next and rel prev ones.
        LinkEntries linkEntries = new LinkEntries(url.getCrawlContext().getLinkStorage().getInlinks(url.getEncodedUrl()));
        List<Link> links = new ArrayList<>();
        links.addAll(linkEntries.getRelNextLinks());
        links.addAll(linkEntries.getRelPrevLinks());
        return links;
    }

    @Override
    protected boolean matches(UrlRecord url, Link link) {
        return pairPredicate.test(url, findPage(link.getDestinationUrl()));
    }
}

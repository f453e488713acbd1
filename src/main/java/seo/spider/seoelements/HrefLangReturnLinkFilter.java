/*
 * Tests each hreflang link of a page by cross-referencing that link on its own and passing the
 * resulting CrossReferencingResult to the supplied predicate. Primary pairs are the page's
 * hreflang links and secondary pairs are its inlinks from link storage; DuplicateAwareElement
 * decides how the two are used.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

public class HrefLangReturnLinkFilter extends DuplicateAwareElement {
    final Predicate<CrossReferencingResult> resultFilter;

    public HrefLangReturnLinkFilter(MultiMapId parentId, ContentRequest request, Predicate<UrlRecord> condition, ResultsAccessor owner, Predicate<CrossReferencingResult> resultFilter) {
        super(parentId, request, condition, owner);
        this.resultFilter = resultFilter;
    }

    @Override
    protected List<Link> getPrimaryPairs(UrlRecord pageData) {
        // Collected into a fresh list rather than handing back the page's own collection.
        return pageData.getHreflangAll().stream().collect(Collectors.toList());
    }

    @Override
    protected List<Link> getSecondaryPairs(UrlRecord pageData) {
        return new ArrayList<>(pageData.getCrawlContext().getLinkStorage().getInlinks(pageData.getEncodedUrl()));
    }

    @Override
    protected boolean matches(UrlRecord pageData, Link link) {
        // The cast requires each link passed in to be an ExtendedLink; any other Link type throws
        // ClassCastException.
        final CrossReferencingResult result = HrefLangReturnLinkUtils.crossReferenceLink(pageData, (ExtendedLink) link);
        return resultFilter.test(result);
    }

}

package uk.co.mivotor.seospider.linkscore;

import java.util.Iterator;

import org.apache.commons.collections4.iterators.FilterIterator;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Convenience class to allow a urls to be iterated over, while allowing a filter to be applied.
 */
class FilteredUrls implements Iterable<UrlRecord> {

    final PrintTableState owner;

    FilteredUrls(final PrintTableState owner) {
        this.owner = owner;
    }

    @Override
    public Iterator<UrlRecord> iterator() {
        final FilterIterator<UrlRecord> it = new FilterIterator<>();
        it.setIterator(owner.urls.iterator());
        it.setPredicate(o -> owner.scores.containsScore(o));
        return it;
    }
}

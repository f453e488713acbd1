/*
 * Defines the link-origin filter choices for the link details table. Each constant wraps a
 * FilterOption with a localised label and a predicate on a PageResource's link origin. ALL accepts
 * every row, and the others test for one LinkOrigin value by identity. getFilters hands the
 * options to the table's toolbar.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import uk.co.mivotor.seospider.data.LinkOrigin;
import uk.co.mivotor.seospider.data.PageResource;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.seospider.ui.table.FilterOption;

enum AbstractLinkDetailsTable$LinkOriginFilter {

    ALL(new FilterOption<>(Localisation.get("link_origin.filter.all"), p -> true)),
    ADDED_BY_JAVASCRIPT(new FilterOption<>(Localisation.get("linkorigin.js"), p -> p.getLinkOrigin() == LinkOrigin.JS)),
    HTML_ONLY(new FilterOption<>(Localisation.get("linkorigin.html"), p -> p.getLinkOrigin() == LinkOrigin.HTML)),
    HTML_AND_JAVASCRIPT(new FilterOption<>(Localisation.get("linkorigin.html_and_js"),
            p -> p.getLinkOrigin() == LinkOrigin.HTML_AND_JS));

    private FilterOption<PageResource> mFilter;

    AbstractLinkDetailsTable$LinkOriginFilter(FilterOption<PageResource> filter) {
        mFilter = filter;
    }

    /**
     * Returns a new LinkedList on each call, in declaration order, so ALL is always the first
     * option. Callers get their own list.
     */
    static List<FilterOption<PageResource>> getFilters() {
        return Stream.of(values())
                .map(f -> f.mFilter)
                .collect(Collectors.toCollection(LinkedList::new));
    }

}

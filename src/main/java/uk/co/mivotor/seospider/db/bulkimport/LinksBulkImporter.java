/*
 * Bulk-loads crawled links into the links table, one 16-value row per link in LinkColumns order.
 * Before the rows are built, UniqueUrlsTable assigns integer ids to all source and target URLs in
 * the batch, and the rows store those ids instead of the URL strings. Enum fields are stored as
 * ordinals and rel attributes as booleans, and the batch is then passed to the inherited
 * addImportData.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.db.utils.bulkimport.AbstractBulkImporter;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.db.LinkColumns;
import uk.co.mivotor.seospider.db.UniqueUrlsTable;

public class LinksBulkImporter extends AbstractBulkImporter {

    static {
        // This runs once at class load and only when assertions are enabled. It checks that the
        // column count still matches the 16 values built in addLinks.
        assert LinkColumns.columns().size() == 16 : "Need to update writeRows method";
    }

    UniqueUrlsTable uniqueUrls;

    public LinksBulkImporter(String name, UniqueUrlsTable uniqueUrls) {
        super(name, ConnectionPool.getInstance(), "links", LinkColumns.columns());
        this.uniqueUrls = uniqueUrls;
    }

    public void addLinks(List<Link> linksToInsert) {
        List<List<Object>> rows = new ArrayList<>();
        // Ids are assigned for the whole batch in one call, so each link's source and target can
        // be resolved from the returned map.
        Map<String, Integer> urlToId = uniqueUrls.assignIds(linksToInsert);
        for (Link l : linksToInsert) {
            FatLink link = FatLink.from(l);
            Integer sourceId = urlToId.get(link.getSourceUrl());
            Integer targetId = urlToId.get(link.getTargetUrl());
            // These checks run only with assertions enabled. Otherwise a missing id is written as
            // null.
            assert sourceId != null : "couldn't find " + link.getSourceUrl();
            assert targetId != null : "couldn't find " + link.getTargetUrl();
            // Values must keep the LinkColumns order. Storing ordinals means that reordering the
            // constants of the type, scope or path-type enums changes what existing rows decode
            // to. An absent alt text becomes null.
            rows.add(Arrays.asList(
                    link.getType().ordinal(),
                    link.getScope().ordinal(),
                    link.getPathType().ordinal(),
                    link.getElementPath(),
                    sourceId,
                    targetId,
                    link.getElementPosition(),
                    link.getAltText().orElse(null),
                    link.getAnchorText(),
                    link.getHreflangLanguage(),
                    FatLink.RelAttribute.NOFOLLOW.appliesTo(link),
                    FatLink.RelAttribute.UGC.appliesTo(link),
                    FatLink.RelAttribute.SPONSORED.appliesTo(link),
                    link.getTarget(),
                    FatLink.RelAttribute.NOOPENER.appliesTo(link),
                    FatLink.RelAttribute.NOREFERRER.appliesTo(link)
            ));
        }
        addImportData(rows);
    }
}

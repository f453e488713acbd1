package uk.co.mivotor.seospider.db.bulkimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.db.utils.bulkimport.AbstractBulkImporter;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.db.LinkColumns;
import uk.co.mivotor.seospider.db.UniqueUrlsTable;

public class LinksBulkImporter extends AbstractBulkImporter {

    static {
        assert LinkColumns.getColumns().size() == 16 : "Need to update writeRows method";
    }

    UniqueUrlsTable uniqueUrls;

    public LinksBulkImporter(String name, UniqueUrlsTable uniqueUrls) {
        super(name, ConnectionPool.getInstance(), "links", LinkColumns.getColumns());
        this.uniqueUrls = uniqueUrls;
    }

    public void addLinks(List<Link> linksToInsert) {
        List<List<Object>> rows = new ArrayList<>();
        Map<String, Integer> urlToId = uniqueUrls.assignIds(linksToInsert);
        for (Link l : linksToInsert) {
            FatLink link = FatLink.from(l);
            Integer sourceId = urlToId.get(link.getSourceUrl());
            Integer targetId = urlToId.get(link.getTargetUrl());
            assert sourceId != null : "couldn't find " + link.getSourceUrl();
            assert targetId != null : "couldn't find " + link.getTargetUrl();
            rows.add(Arrays.asList(
                    link.getType().ordinal(),
                    link.getScope().ordinal(),
                    link.getPathType().ordinal(),
                    link.getElementPath(),
                    sourceId,
                    targetId,
                    link.getElementPosition(),
                    link.getAltText().orElse(null),
                    link.getTitle(),
                    link.getRel(),
                    link.isFollow(),
                    link.isInternal(),
                    link.isBlocked(),
                    link.getLocation(),
                    l instanceof AhrefLink && ((AhrefLink) l).isRelevant(),
                    l instanceof AhrefLink && ((AhrefLink) l).isCrawlable()
            ));
        }
        addImportData(rows);
    }
}

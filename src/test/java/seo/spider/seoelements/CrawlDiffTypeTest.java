package seo.spider.seoelements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The crawl comparison views are stored one column each, in the order of their database index.
 */
class CrawlDiffTypeTest {

    @Test
    void storedOrderFollowsTheDatabaseIndex() {
        List<CrawlDiffType> sorted = CrawlDiffType.sortedValues();
        assertEquals(CrawlDiffType.values().length, sorted.size());
        for (int i = 1; i < sorted.size(); i++) {
            assertEquals(sorted.get(i - 1).getDbIdx() + 1, sorted.get(i).getDbIdx());
        }
        assertEquals(CrawlDiffType.NONE, sorted.get(0));
        assertEquals(sorted.get(0).getTableField(), CrawlDiffType.tableFields().get(0));
    }
}

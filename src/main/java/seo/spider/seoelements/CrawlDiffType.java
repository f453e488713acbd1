/*
 * Lists the crawl-comparison categories. Each one ties a display name to the table field that
 * stores it, a database index and the storage side it reads from: the live crawl for NONE, and the
 * current or previous crawl of a comparison for the rest. sortedValues and tableFields return the
 * categories in database index order.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.results.CrawlStorageType;

import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.db.EnumMapFields;
import uk.co.mivotor.utils.utils.Translatable;

public enum CrawlDiffType implements Translatable {
    NONE("None", EnumMapFields.enumMapField, 1, CrawlStorageType.CRAWL),
    NEW("New", EnumMapFields.diffNewEnumMapField, 2, CrawlStorageType.DIFF_CURRENT),
    REMOVED("Removed", EnumMapFields.diffRemovedEnumMapField, 3, CrawlStorageType.DIFF_PREVIOUS),
    MISSING("Missing", EnumMapFields.diffMissingEnumMapField, 4, CrawlStorageType.DIFF_PREVIOUS),
    CHANGED("Changed", EnumMapFields.diffChangedEnumMapField, 5, CrawlStorageType.DIFF_CURRENT),
    ADDED("Added", EnumMapFields.diffAddedEnumMapField, 6, CrawlStorageType.DIFF_CURRENT),
    CURRENT("Current", EnumMapFields.diffCurrentEnumMapField, 7, CrawlStorageType.DIFF_CURRENT),
    PREVIOUS("Previous", EnumMapFields.diffPreviousEnumMapField, 8, CrawlStorageType.DIFF_PREVIOUS);

    private final String mUserFacingName;
    private final TableField mTableField;
    /**
     * Indexes 1 to 8 set the order of sortedValues and tableFields; here they match declaration
     * order.
     */
    private final int mDbIdx;
    private final CrawlStorageType mCrawlStorageType;

    CrawlDiffType(String userFacingName, TableField tableField, int dbIdx, CrawlStorageType crawlStorageType) {
        this.mUserFacingName = userFacingName;
        this.mTableField = tableField;
        this.mDbIdx = dbIdx;
        this.mCrawlStorageType = crawlStorageType;
    }

    public TableField getTableField() {
        return mTableField;
    }

    public int getDbIdx() {
        return mDbIdx;
    }

    public CrawlStorageType getCrawlStorageType() {
        return mCrawlStorageType;
    }

    // values ordered by db index
    public static List<CrawlDiffType> sortedValues() {
        // values() returns a fresh array on each call, so sorting this fixed-size list view never
        // disturbs other callers. The list rejects add and remove.
        List<CrawlDiffType> vals = Arrays.asList(values());
        // Subtraction cannot overflow for indexes this small.
        vals.sort((o1, o2) -> o1.mDbIdx - o2.mDbIdx);
        return vals;
    }

    public static List<TableField> tableFields() {
        // For example, the first element is EnumMapFields.enumMapField (NONE, index 1) and the
        // last is diffPreviousEnumMapField (PREVIOUS, index 8).
        return sortedValues().stream().map(CrawlDiffType::getTableField).collect(Collectors.toList());
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }
}

package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.results.CrawlStorageType;

import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.db.UrlRecordFields;
import uk.co.mivotor.utils.utils.Translatable;

public enum CrawlDiffType implements Translatable {
    NONE("None", UrlRecordFields.enumMapField, 1, CrawlStorageType.CRAWL),
    NEW("New", UrlRecordFields.diffNewEnumMapField, 2, CrawlStorageType.DIFF_CURRENT),
    REMOVED("Removed", UrlRecordFields.diffRemovedEnumMapField, 3, CrawlStorageType.DIFF_PREVIOUS),
    MISSING("Missing", UrlRecordFields.diffMissingEnumMapField, 4, CrawlStorageType.DIFF_PREVIOUS),
    CHANGED("Changed", UrlRecordFields.diffChangedEnumMapField, 5, CrawlStorageType.DIFF_CURRENT),
    ADDED("Added", UrlRecordFields.diffAddedEnumMapField, 6, CrawlStorageType.DIFF_CURRENT),
    CURRENT("Current", UrlRecordFields.diffCurrentEnumMapField, 7, CrawlStorageType.DIFF_CURRENT),
    PREVIOUS("Previous", UrlRecordFields.diffPreviousEnumMapField, 8, CrawlStorageType.DIFF_PREVIOUS);

    private final String mUserFacingName;
    private final TableField mTableField;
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
        List<CrawlDiffType> vals = Arrays.asList(values());
        vals.sort((o1, o2) -> o1.mDbIdx - o2.mDbIdx);
        return vals;
    }

    public static List<TableField> tableFields() {
        return sortedValues().stream().map(CrawlDiffType::getTableField).collect(Collectors.toList());
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }
}

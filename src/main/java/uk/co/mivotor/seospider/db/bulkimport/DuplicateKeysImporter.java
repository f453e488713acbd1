/*
 * Bulk-loads the keys that a KeyProvider extracts from each UrlRecord into the named table. Each
 * row holds the key, the record's encoded URL and a flag that is true when that key appears more
 * than once among that record's keys. Rows are passed to the inherited addImportData, which uses
 * the shared connection pool and the database settings.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.seoelements.KeyProvider;

import uk.co.mivotor.db.utils.bulkimport.AbstractBulkImporter;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.DbSettings;

public class DuplicateKeysImporter extends AbstractBulkImporter {
    private final KeyProvider keySource;

    public DuplicateKeysImporter(String schemaName, String tableName, KeyProvider keySource) {
        super(schemaName, ConnectionPool.getInstance(), tableName, DbSettings.getSettings());
        this.keySource = keySource;
    }

    /**
     * Writes one row per key, including repeats, and checks duplicates only within this record.
     * For example, keys [a, b, a] give the rows (a, url, true), (b, url, false) and (a, url,
     * true).
     */
    public void addRows(UrlRecord urlRecord) {
        List<String> keys = keySource.getKeys(urlRecord);
        Set<String> duplicateKeys = findDuplicates(keys);
        List<List<Object>> rows = new ArrayList<>();
        for (String key : keys) {
            rows.add(Arrays.asList(key, urlRecord.getEncodedUrl(), duplicateKeys.contains(key)));
        }
        addImportData(rows);
    }

    /**
     * Set.add returns false for an element already seen, so the second and later occurrences end
     * up in the duplicates set.
     */
    private <T> Set<T> findDuplicates(Collection<T> list) {
        Set<T> duplicates = new HashSet<>();
        Set<T> uniques = new HashSet<>();
        for (T t : list) {
            if (!uniques.add(t)) {
                duplicates.add(t);
            }
        }
        return duplicates;
    }
}

/*
 * Builds duplicate trackers and keeps a bulk importer for each one. Each call to createProcessor
 * makes a DuplicateProcessor and adds a DuplicateKeysImporter for the processor type's table. That
 * importer gets its keys from the processor's getKeys method. The importers list is shared across
 * calls and only grows, and tearDownAll later tears down every importer in it.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.results.ResultsStorage;
import seo.spider.seoelements.KeyProvider;

import uk.co.mivotor.db.utils.bulkimport.AbstractBulkImporter;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.db.bulkimport.DuplicateKeysImporter;
import uk.co.mivotor.seospider.storage.DuplicateTracker;

public class BulkImporterRegistry {

    private final Supplier<ResultsStorage> pageSupplier;
    private final DbContext database;

    /**
     * Gets one entry per createProcessor call, in call order; nothing in this class ever removes
     * an entry.
     */
    private final List<DuplicateKeysImporter> importers = new ArrayList<>();

    public BulkImporterRegistry(final DbContext db, final Supplier<ResultsStorage> pageSupplier) {
        this.database = db;
        this.pageSupplier = pageSupplier;
    }

    public DuplicateTracker createProcessor(
        final DuplicateProcessorType type,
        final ContentRequest duplicates,
        final KeyProvider keyTable
    ) {
        final var result = new DuplicateProcessor(database, type, pageSupplier, duplicates, keyTable);
        // The processor is registered before it is returned, so its importer already exists when
        // the caller first uses the tracker.
        registerImporter(type.getTableName(), result);
        return result;
    }

    public Collection<DuplicateKeysImporter> getImporters() {
        // Returns the internal list itself, so callers also see importers registered after this
        // call.
        return importers;
    }

    private void registerImporter(final String table, final DuplicateProcessor processor) {
        // The method reference ties the importer to this processor's key rules: blanks are dropped
        // and keys are upper-cased, the same rules the processor uses when it matches duplicates.
        importers.add(new DuplicateKeysImporter(database.getDbPath(), table, processor::getKeys));
    }

    public void tearDownAll() {
        // Calls tearDown on every registered importer in creation order; the list is not emptied
        // afterwards.
        importers.forEach(AbstractBulkImporter::tearDown);
    }

}

/*
 * Opens one database connection with auto-commit off and builds every table object of the crawl on
 * it, registering each table in a list as it is created. The tables that count across threads
 * receive AtomicIntegers from the shared counts object, and three tables receive method references
 * back into DbContext. openAll calls createTables on every registered table and commits. Callers
 * then fetch tables through the getters, call commit or flushAll to commit their writes, and call
 * close to commit and release the connection. No method here is synchronized.
 */
package uk.co.mivotor.seospider.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.db.AhrefsApiStore;
import uk.co.mivotor.seospider.db.AmpTable;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomSearchTable;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.FilterKeyMapOperations;
import uk.co.mivotor.seospider.db.FilterKeyTables;
import uk.co.mivotor.seospider.db.GoogleAnalyticsTable;
import uk.co.mivotor.seospider.db.GoogleSearchConsoleTable;
import uk.co.mivotor.seospider.db.ImageInboundLinkErrorTable;
import uk.co.mivotor.seospider.db.InlinkCountsTable;
import uk.co.mivotor.seospider.db.LanguageErrorCountsTable;
import uk.co.mivotor.seospider.db.LanguageErrorDb;
import uk.co.mivotor.seospider.db.LinkScoreDb;
import uk.co.mivotor.seospider.db.LinksTableOperations;
import uk.co.mivotor.seospider.db.LoadedResourcesTableOperations;
import uk.co.mivotor.seospider.db.MajesticTableOperations;
import uk.co.mivotor.seospider.db.MozscapeMetricsTable;
import uk.co.mivotor.seospider.db.MultiMapTable;
import uk.co.mivotor.seospider.db.NearDuplicateStorage;
import uk.co.mivotor.seospider.db.PageSpeedTableOperations;
import uk.co.mivotor.seospider.db.SitemapResultsTable;
import uk.co.mivotor.seospider.db.StringSetTable;
import uk.co.mivotor.seospider.db.CrawlDbTable;
import uk.co.mivotor.seospider.db.UniqueUrlsTable;
import uk.co.mivotor.seospider.db.UrlTableStore;
import uk.co.mivotor.seospider.db.WaitingUrlsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

/**
 * The tables of one crawl's database on one connection. {@link DbContext} keeps one of these per
 * thread, so each thread reads and writes through its own connection; the counters the tables
 * share across threads come from {@link SharedTableCounts}. Changes are committed by
 * {@link #commit()}, not statement by statement.
 */
class StorageDatabase {

    /**
     * Used only to report database warnings raised while the connection opens.
     */
    private static final Logger logger = LogManager.getLogger(StorageDatabase.class);

    /**
     * Opened by the constructor with auto-commit off; every table below writes through it, so
     * nothing they do is committed until commit, flushAll or close runs.
     */
    private final Connection connection;
    /**
     * Every table built in the constructor, in construction order; openAll walks this list, so a
     * table that is not passed through add never has createTables called.
     */
    private final List<CrawlDbTable> tables = new ArrayList<>();

    private final UniqueUrlsTable crawlTable;
    private final UrlTableStore pageTable;
    private final LinksTableOperations linksTable;
    private final InlinkCountsTable inlinkCountsTable;
    private final LanguageErrorCountsTable languageErrorCountsTable;
    private final LanguageErrorDb languageErrorTable;
    private final CustomSearchTable customSearchTable;
    private final CustomExtractionTable customExtractionTable;
    private final LoadedResourcesTableOperations loadedResourcesTable;
    private final GoogleAnalyticsTable googleAnalyticsTable;
    private final GoogleSearchConsoleTable googleSearchConsoleTable;
    private final MozscapeMetricsTable mozscapeMetricsTable;
    private final AhrefsApiStore ahrefsApiStore;
    private final MajesticTableOperations majesticTable;
    private final PageSpeedTableOperations pageSpeedTable;
    private final AmpTable ampTable;
    private final LinkScoreDb linkTable;
    private final NearDuplicateStorage nearDuplicateStorage;
    private final WaitingUrlsStore waitingUrlsStore;
    private final SitemapResultsTable sitemapResultsTable;
    private final FilterKeyTables filterKeyTables;
    /**
     * This map and the next three hold one entry per constant of their enum, filled by the
     * constructor loops; looking up any constant therefore finds a table, while a null key gives
     * null.
     */
    private final Map<DuplicateProcessorType, StringSetTable> duplicateTables = new EnumMap<>(DuplicateProcessorType.class);
    private final Map<DuplicateProcessorType, DuplicatesStore> duplicateProcessors = new EnumMap<>(DuplicateProcessorType.class);
    private final Map<ImageInboundLinkErrorTrackerType, ImageInboundLinkErrorTable> imageErrorTrackers = new EnumMap<>(ImageInboundLinkErrorTrackerType.class);
    private final Map<MultiMapId, MultiMapTable> multiMapTables = new EnumMap<>(MultiMapId.class);

    /**
     * The connection is opened first because every table constructor takes it. counts supplies
     * counters shared with the same tables on other threads, and config goes only to the two
     * Google tables.
     */
    StorageDatabase(DbContext dbContext, String dbPath, SpiderConfigPersistableState config, SharedTableCounts counts,
                    StorageContext storage) {
        connection = openConnection(dbPath);

        crawlTable = add(new UniqueUrlsTable(connection));
        pageTable = add(new UrlTableStore(connection));
        // crawlTable must already be assigned here because LinksTableOperations is built with it.
        linksTable = add(new LinksTableOperations(connection, crawlTable));
        inlinkCountsTable = add(new InlinkCountsTable(connection));
        languageErrorCountsTable = add(new LanguageErrorCountsTable(connection));
        // Receives dbContext::getLanguageErrorTable as a method reference, so the getter runs when
        // the table calls it, not here; the page speed and near duplicate tables below get the
        // same kind of reference.
        languageErrorTable = add(new LanguageErrorDb(connection, counts.languageErrorCacheHits, storage, dbContext::getLanguageErrorTable));
        customSearchTable = add(new CustomSearchTable(connection));
        customExtractionTable = add(new CustomExtractionTable(connection));
        loadedResourcesTable = add(new LoadedResourcesTableOperations(connection));
        googleAnalyticsTable = add(new GoogleAnalyticsTable(connection, config, counts.googleAnalyticsVersion, storage));
        googleSearchConsoleTable = add(new GoogleSearchConsoleTable(connection, config, counts.googleSearchConsoleVersion, storage));
        mozscapeMetricsTable = add(new MozscapeMetricsTable(connection, counts.mozscapeStatementSeq, storage));
        ahrefsApiStore = add(new AhrefsApiStore(connection, counts.ahrefsSize, storage));
        majesticTable = add(new MajesticTableOperations(connection, counts.majesticRecords, storage));
        pageSpeedTable = add(new PageSpeedTableOperations(connection, counts.pageSpeedRows, storage, dbContext::getPageSpeedTable));
        ampTable = add(new AmpTable(connection));
        linkTable = add(new LinkScoreDb(connection, counts.linkScoreCacheHits, storage));
        nearDuplicateStorage = add(new NearDuplicateStorage(connection, counts.nearDuplicateStatementSeq, storage, dbContext::getNearDuplicateStorage));
        waitingUrlsStore = add(new WaitingUrlsStore(connection, counts.waitingUrls));
        sitemapResultsTable = add(new SitemapResultsTable(connection));
        filterKeyTables = add(new FilterKeyTables(connection));
        // Two tables per duplicate type: a StringSetTable named by the type's getTableName, and
        // the DuplicatesStore the type builds with createTableOps. The bound on add requires that
        // store to be a CrawlDbTable, so openAll creates its tables too.
        for (DuplicateProcessorType type : DuplicateProcessorType.values()) {
            duplicateTables.put(type, add(new StringSetTable(connection, type.getTableName())));
            duplicateProcessors.put(type, add(type.createTableOps(connection)));
        }
        // One error table per image tracker type; as with the multi-map loop below, adding an enum
        // constant adds a table without changing this constructor.
        for (ImageInboundLinkErrorTrackerType type : ImageInboundLinkErrorTrackerType.values()) {
            imageErrorTrackers.put(type, add(new ImageInboundLinkErrorTable(connection, type)));
        }
        for (MultiMapId id : MultiMapId.values()) {
            multiMapTables.put(id, add(new MultiMapTable(connection, id)));
        }
    }

    private static Connection openConnection(String dbPath) {
        // The pool receives the name of the calling thread, which is the thread running the
        // constructor.
        String name = Thread.currentThread().getName();
        try {
            // Warnings raised on opening are logged at warn level together with the path, not
            // thrown.
            Connection connection = ConnectionPool.getInstance().createConnection(dbPath, name,
                    warning -> logger.warn("Database warning on opening {}: {}", dbPath, warning.getMessage()));
            // With auto-commit off, all table writes collect in one transaction until commit.
            connection.setAutoCommit(false);
            return connection;
        } catch (SQLException e) {
            // A failure to open is rethrown unchecked, so the constructor fails and no object
            // without a connection is built.
            throw new IllegalStateException("Could not open the crawl database " + dbPath, e);
        }
    }

    /**
     * Registers a table and returns it with its own type, so each field assignment above both
     * stores and registers the table in one expression.
     */
    private <T extends CrawlDbTable> T add(T table) {
        tables.add(table);
        return table;
    }

    /**
     * Creates every table that the database does not hold yet.
     */
    void openAll() {
        // Runs createTables in registration order, then commits once for all of them.
        tables.forEach(CrawlDbTable::createTables);
        commit();
    }

    void flushAll() {
        // Only commits; this class buffers nothing else that would need flushing.
        commit();
    }

    void commit() {
        try {
            // Skipped on a closed connection, so calling commit after close does nothing.
            if (!connection.isClosed()) {
                connection.commit();
            }
        } catch (SQLException e) {
            // Errors go to DBHelpers at ERROR level instead of propagating, so callers of commit
            // get no exception.
            DBHelpers.handleSQLException(Level.ERROR, e);
        }
    }

    void close() {
        // Commits before closing because auto-commit is off; otherwise pending writes would depend
        // on how the driver closes an open transaction.
        commit();
        try {
            connection.close();
        } catch (SQLException e) {
            // A failure to close goes to DBHelpers at WARN level, one level below a failed commit.
            DBHelpers.handleSQLException(Level.WARN, e);
        }
    }

    /**
     * The same instance that linksTable was built with.
     */
    UniqueUrlsTable getCrawlTable() {
        return crawlTable;
    }

    UrlTableStore getPageTable() {
        return pageTable;
    }

    LinksTableOperations getLinksTable() {
        return linksTable;
    }

    InlinkCountsTable getInlinkCountsTable() {
        return inlinkCountsTable;
    }

    LanguageErrorCountsTable getLanguageErrorCountsTable() {
        return languageErrorCountsTable;
    }

    LanguageErrorDb getLanguageErrorTable() {
        return languageErrorTable;
    }

    CustomSearchTable getCustomSearchTable() {
        return customSearchTable;
    }

    CustomExtractionTable getCustomExtractionTable() {
        return customExtractionTable;
    }

    LoadedResourcesTableOperations getLoadedResourcesTable() {
        return loadedResourcesTable;
    }

    GoogleAnalyticsTable getGoogleAnalyticsTable() {
        return googleAnalyticsTable;
    }

    GoogleSearchConsoleTable getGoogleSearchConsoleTable() {
        return googleSearchConsoleTable;
    }

    MozscapeMetricsTable getMozscapeMetricsTable() {
        return mozscapeMetricsTable;
    }

    AhrefsApiStore getAhrefsApiStore() {
        return ahrefsApiStore;
    }

    MajesticTableOperations getMajesticTable() {
        return majesticTable;
    }

    PageSpeedTableOperations getPageSpeedTable() {
        return pageSpeedTable;
    }

    AmpTable getAmpTable() {
        return ampTable;
    }

    LinkScoreDb getLinkTable() {
        return linkTable;
    }

    NearDuplicateStorage getNearDuplicateStorage() {
        return nearDuplicateStorage;
    }

    WaitingUrlsStore getWaitingUrlsStore() {
        return waitingUrlsStore;
    }

    SitemapResultsTable getSitemapResultsTable() {
        return sitemapResultsTable;
    }

    StringSetTable getDuplicateTable(DuplicateProcessorType type) {
        return duplicateTables.get(type);
    }

    DuplicatesStore getDuplicateProcessor(DuplicateProcessorType type) {
        return duplicateProcessors.get(type);
    }

    /**
     * Delegates the lookup to FilterKeyTables instead of holding a map here, unlike the other
     * keyed getters.
     */
    FilterKeyMapOperations getFilterTable(FilterKeyType filterKeyType) {
        return filterKeyTables.get(filterKeyType);
    }

    ImageInboundLinkErrorTable getImageErrorTracker(ImageInboundLinkErrorTrackerType type) {
        return imageErrorTrackers.get(type);
    }

    MultiMapTable getMultiMapTable(MultiMapId id) {
        return multiMapTables.get(id);
    }
}

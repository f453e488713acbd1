/*
 * Opens one connection to each crawl's database and wraps the previous one in a filter-key store
 * for the chosen key type. Subclasses read rows from the current side and look up old keys through
 * that store. Callers must close() the iterator to release both connections.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.Closeable;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.db.FilterKeyMapOperations;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.upgrade.DbSchemaUpgrader;

/* package */ abstract class DbDiffIterator implements Closeable, Iterator<DiffRow> {
    protected final Connection currentConnection;
    protected final Connection previousConnection;
    protected final FilterKeyMapOperations filterKeyStore;

    protected DbDiffIterator(File currentCrawlFile, File prevCrawlFile, FilterKeyType filterKeyType) {
        currentConnection = openConnection(currentCrawlFile);
        previousConnection = openConnection(prevCrawlFile);
        // The store reads only the previous crawl, which is why subclasses treat its results as
        // the previous keys.
        filterKeyStore = new FilterKeyMapOperations(previousConnection, filterKeyType);
    }

    public void close() {
        try {
            currentConnection.close();
            previousConnection.close();
        } catch (SQLException exc) {
            // Any close failure is passed to the shared SQL handler at FATAL level rather than
            // thrown to the caller.
            DBHelpers.handleSQLException(Level.FATAL, exc);
        }
    }

    private static Connection openConnection(File crawlFile) {
        String dbFilePath = DbSchemaUpgrader.databasePath(crawlFile);
        Connection con = null;
        try {
            // The connection is registered under the calling thread's name, and the error callback
            // given here ignores what it receives.
            con = ConnectionPool.getInstance().createConnection(dbFilePath, Thread.currentThread().getName(), exc -> {
            });
        } catch (SQLException exc) {
            DBHelpers.handleSQLException(Level.FATAL, exc);
        }
        // If creation failed and the handler returned normally, this returns null.
        return con;
    }


}

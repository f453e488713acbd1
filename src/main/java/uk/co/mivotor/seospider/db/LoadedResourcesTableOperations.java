/*
 * Records which resource URLs each crawled page loaded, as one row per page and resource in the
 * "loaded_resources" table keyed by the page's encoded URL. saveResources writes a page's whole
 * list in one batched transaction, loadResources reads it back and deleteResources clears it. The
 * three statements are created in the constructor and reused by every call on the same connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class LoadedResourcesTableOperations implements CrawlDbTable {

	private static final Logger logger = LogManager.getLogger(LoadedResourcesTableOperations.class);

	/**
	 * Returns every resource row stored for one page URL.
	 */
	private static final String selectByUrlSql =
        "SELECT * FROM " + "loaded_resources WHERE " + LoadedResourcesColumns.encodedUrlField.getFieldName() + " = ?";

	/**
	 * Two parameters in column order: the page URL first, then the resource URL.
	 */
	private static final String insertSql =
        DBHelpers.buildInsertSQL("loaded_resources", LoadedResourcesColumns.getColumns());

    private static final String deleteSql =
        "DELETE FROM " + "loaded_resources WHERE " + LoadedResourcesColumns.encodedUrlField.getFieldName() + " = ?";

    private final Connection connection;

    private LazyStatement insertStatement;
    private LazyStatement deleteStatement;
    private LazyStatement selectStatement;

	public LoadedResourcesTableOperations(	Connection connection) {
        this.connection = connection;
        this.insertStatement =  LazyStatement.create(this.connection, insertSql);
        this.selectStatement = LazyStatement.create(this.connection, selectByUrlSql);
        this.deleteStatement = LazyStatement.create(this.connection, deleteSql);
	}

	@Override
	public void createTables() {
	    // An existing table is left as is, and its index is not created again.
	    if (DBHelpers.tableExists(connection, "loaded_resources")) return;
        try {
			DBHelpers.createTable(connection, "loaded_resources", LoadedResourcesColumns.getColumns());
			DBHelpers.createIndex(connection, "loaded_resources_encoded_url_index", "loaded_resources", Arrays.asList(LoadedResourcesColumns.encodedUrlField));
		} catch (SQLException e) {
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

	}

	@Override
    public void reset() {}

	public void saveResources(MemorySpiderUrl page) {
		// A page that loaded nothing writes no rows and opens no transaction.
		if (page.getLoadedResources().isEmpty()) return;

		try {
		    this.connection.setAutoCommit(false);
            // Each entry becomes its own row carrying the same page URL, so a page with 5
            // resources adds 5 rows in one batch.
            for (String resource : page.getLoadedResources()) {
                insertStatement.get().setString(1, page.getEncodedUrl());
                insertStatement.get().setString(2, resource);
                insertStatement.get().addBatch();
            }
            insertStatement.get().executeBatch();
            this.connection.commit();
		    this.connection.setAutoCommit(true);
        } catch (SQLException e) {
		    logger.fatal("Loaded resources table operations failed to insert " + page);
		    // Rolls back the batch so a page never keeps part of its resource list.
		    DBHelpers.rollback(this.connection);
            DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	public List<String> loadResources(String encodedUrl) {
		List<String> out = new ArrayList<>();
		try {
            selectStatement.get().setString(1, encodedUrl);
            try (ResultSet set = selectStatement.get().executeQuery()) {
                while(set.next()) {
                    out.add(set.getString(LoadedResourcesColumns.resourceUrlField.getFieldName()));
                }
            }
		} catch (SQLException e) {
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
		// Returns null instead of an empty list when no rows are found, so callers must check for
		// null.
		return out.isEmpty()? null : out;
	}

    /**
     * Deletes every resource row for the page in a single statement.
     */
    public void deleteResources(String encodedUrl) {
        try {
            deleteStatement.get().setString(1, encodedUrl);
            deleteStatement.get().execute();
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

}

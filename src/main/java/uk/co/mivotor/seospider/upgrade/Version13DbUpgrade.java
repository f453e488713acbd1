/*
 * Applies schema fix-ups to a project database written by a version 13 build. performUpgrade
 * creates the upgrade marker and, for 13.0 only, gives two sitemap_results columns an empty-string
 * default. For every minor version it adds new urls columns, adds crawl diff columns to each
 * existing filter table and updates the indexability columns, then deletes the marker. Each step
 * opens its own pooled connection on the database path, and progress is reported through
 * progressConsumer.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.db.EnumMapFields;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.SitemapResultsFields;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.utils.sql.SqlStatementFactory;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;

class Version13DbUpgrade extends ProjectUpgrader
{
	private static final Logger LOGGER = LogManager.getLogger(Version13DbUpgrade.class);

	Version13DbUpgrade(SoftwareVersion version, SpiderConfig config, File file, Consumer<Progress> progressConsumer)
	{
		super(version, config, file, progressConsumer);
	}

	@Override
	void performUpgrade()
	{
		UpgradeMarker.createMarker(file);
		// Only minor version 0 gets the sitemap default fix. For example, 13.0 runs it and 13.1
		// skips it.
		if (version.getMinorVersion() == 0)
		{
			LOGGER.info("Performing v13.0 DB fix ups");
			readConfig();
		}

		// This runs for every minor version, after the optional sitemap fix.
		openStoredResults();

		// Nothing else after this, delete the marker
		UpgradeMarker.deleteMarker(file);
	}

	@Override
	boolean needsUpgrade()
	{
		// This always reports false, and performUpgrade makes its own version checks.
		return false;
	}

	private void readConfig()
	{
		String dbPath = DbSchemaUpgrader.databasePath(file);
		try (Connection connection = ConnectionPool.getInstance().createConnection(dbPath, "v13.0_db_fixups", c -> {}))
		{
			try (Statement statement = connection.createStatement())
			{
				// Both columns get the SQL default '', which is an empty string. A failure on the
				// first statement skips the second.
				statement.execute(alterColumnDefault("sitemap_results", SitemapResultsFields.elementPathField));
				statement.execute(alterColumnDefault("sitemap_results", SitemapResultsFields.elementPositionField));
			}

		}
		catch (SQLException e)
		{
			// A SQL failure is passed to handleSQLException at FATAL level rather than rethrown
			// here.
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private void openStoredResults()
	{
		String dbPath = DbSchemaUpgrader.databasePath(file);
		try (Connection connection = ConnectionPool.getInstance().createConnection(dbPath, "<v14_db_fixups", c -> {}))
		{
			try (Statement statement = connection.createStatement())
			{
				// Six columns are added to urls, one statement each. An exception stops every
				// later addition in this block.
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.httpRequestHeaderCollectionField, progressConsumer));
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.httpResponseHeaderCollectionField, progressConsumer));
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.cookieCollectionField, progressConsumer));
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.httpVersionField, progressConsumer));
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.bookmarkValidField, progressConsumer));
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.hasStrictReferrerPolicyField, progressConsumer));

				// The crawl diff fields are copied so that removing enumMapField leaves the list
				// returned by CrawlDiffType unchanged. Every other crawl diff field is added.
				List<TableField> fieldsToAdd = new ArrayList<>(CrawlDiffType.tableFields());
				fieldsToAdd.remove(EnumMapFields.enumMapField);

				for (FilterKeyType t : FilterKeyType.values())
				{
					String fullTableName = EnumMapFields.tableNameFor(t);
					// Tables for filter key types that do not exist in this database are skipped
					// rather than created.
					if (DBHelpers.tableExists(connection, fullTableName))
					{
						DbSchemaUpgrader.addColumns(version, fullTableName, fieldsToAdd, statement, progressConsumer);
					}
				}
				// The indexability columns are updated last, on the same statement, after all
				// filter tables.
				DatabaseUpgrader.updateIndexabilityColumns(file, version, statement, progressConsumer);
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private String alterColumnDefault(String table, TableField tableFind)
	{
		// The step is logged before the SQL is built. The returned statement sets the column's
		// default to ''.
		DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "Altering column " + tableFind.getFieldName() + " in table " + table);
		return SqlStatementFactory.create()
				.alterTable(table)
				.alterColumn(tableFind.getFieldName())
				.setDefault("''")
				.build();
	}
}

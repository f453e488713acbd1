/*
 * Brings an older project database up to the current schema. performUpgrade chooses fix-up steps
 * from the old version's minor number and runs them in ascending order. It then always runs
 * readConfig, which adds the newer columns, converts page-speed times from seconds to
 * milliseconds, widens ahrefs_api counters to BIGINT and fills the indexability flags from each
 * URL's outbound links. Each step opens its own connection to the project's database path and
 * builds its DDL through DbSchemaUpgrader or SqlStatementFactory. The old version, the project
 * file and the progress consumer are inherited from ProjectUpgrader and are used by every step.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.data.MetaRefreshTable;
import uk.co.mivotor.seospider.db.AhrefsFields;
import uk.co.mivotor.seospider.db.EnumMapFields;
import uk.co.mivotor.seospider.db.LinkColumns;
import uk.co.mivotor.seospider.db.LinkCountFields;
import uk.co.mivotor.seospider.db.LinksTableOperations;
import uk.co.mivotor.seospider.db.LoadedResourcesColumns;
import uk.co.mivotor.seospider.db.PageSpeedFields;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.PagedResultIterator;
import uk.co.mivotor.seospider.db.RequestTableFields;
import uk.co.mivotor.seospider.db.SitemapResultsFields;
import uk.co.mivotor.seospider.db.UniqueUrlsFields;
import uk.co.mivotor.seospider.db.UniqueUrlsTable;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.utils.sql.SqlStatementFactory;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * This class is responsible for manipulating the database so that it is consistent with the new
 * features and data points introduced.
 */
public class DatabaseUpgrader extends ProjectUpgrader {
	private static final Logger LOG = LogManager.getLogger(DatabaseUpgrader.class);


	/**
	 * Passes everything to ProjectUpgrader, which supplies the version, file and progressConsumer
	 * fields that every instance step below reads.
	 */
	DatabaseUpgrader(final SoftwareVersion oldVersion,
					 final SpiderConfig spiderConfig,
					 final File projectFile,
					 final Consumer<Progress> progressConsumer) {
		super(oldVersion, spiderConfig, projectFile, progressConsumer);
	}


	/**
	 * Perform the upgrade.
	 */
	@Override
	void performUpgrade() {
		// The marker is created before any change and deleted only after the last step returns. If
		// a step throws, the delete is never reached and the marker stays in place.
		UpgradeMarker.createMarker(file);

		// Only the minor number is compared. A minor of 1 runs all three gated steps, a minor of 4
		// runs only openStoredResults, and a minor of 7 runs none of them. readConfig runs in
		// every case.
		if (version.getMinorVersion() == 1) {
			LOG.info("Performing v12.1 DB fix ups");
			fixUpV12_1Database();
		}

		// A minor of 0, 1 or 2 gets the request status and error key columns on the API tables.
		if (version.getMinorVersion() < 3) {
			LOG.info("Performing v12.3 DB fix ups");
			fixUpV12_3Database();
		}

		// A minor of 0 to 5 gets the extra ahrefs_api columns.
		if (version.getMinorVersion() < 6) {
			LOG.info("Performing v12.6 DB fix ups");
			openStoredResults();
		}

		// Runs after the gated steps for every old version, so its changes build on whatever those
		// steps left behind.
		readConfig();

		UpgradeMarker.deleteMarker(file);
	}


	/**
	 * Tells us whether an upgrade is needed.
	 *
	 * @return True, always.
	 */
	@Override
	boolean needsUpgrade() {
		return true;
	}


	/**
	 * Adds Indexability Columns to 'urls' table and populates them for all rows in existing tables.
	 *
	 * @param version     Software version this upgrade was initiated from
	 * @param projectFile Location of project file
	 * @param statement   Statement to DB to use
	 */
	static void updateIndexabilityColumns(final File projectFile,
										  final SoftwareVersion version,
										  final Statement statement,
										  final Consumer<Progress> progressConsumer) throws SQLException {
		// The columns must be added before they are populated, because the UPDATE in
		// populateIndexabilityColumns names all three of them.
		addIndexabilityColumns(version, statement, progressConsumer);
		populateIndexabilityColumns(projectFile, progressConsumer);
	}


	private static void addIndexabilityColumns(final SoftwareVersion version,
											   final Statement statement,
											   final Consumer<Progress> progressConsumer) throws SQLException {
		// One ALTER is issued per flag column, on the caller's statement. The SQL text comes from
		// buildAddColumnSql, which also receives the version and the progress consumer.
		for (TableField field: List.of(PageTableFields.isRedirectField, PageTableFields.isSelfRefMetaRefreshField, PageTableFields.isCanonicalisedField)) {
			statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", field, progressConsumer));
		}
	}


	/**
	 * Populates the new indexability columns for every URL, in batches of 100 updates.
	 */
	@SneakyThrows
	private static void populateIndexabilityColumns(final File projectFile, final Consumer<Progress> progressConsumer) {
		// Produces UPDATE urls SET <redirect>=?,<meta refresh>=?,<canonicalised>=? WHERE
		// <address>=?. Parameters 1 to 3 are the flags and parameter 4 is the URL that picks the
		// row.
		final var updateSql = MessageFormat.format("UPDATE {0} SET {1}=?,{2}=?,{3}=? WHERE {4}=?",
												   "urls",
												   PageTableFields.isRedirectField.getFieldName(),
												   PageTableFields.isSelfRefMetaRefreshField.getFieldName(),
												   PageTableFields.isCanonicalisedField.getFieldName(),
												   PageTableFields.addressField.getFieldName());

		// Every URL's progress message goes through this forwarder rather than straight to the
		// consumer.
		final var progressListener = new RateLimitedMessageForwarder<Progress>(progressConsumer::accept, 500L);

		// Opens a separate connection from the project file instead of reusing the caller's
		// statement. Both the connection and the prepared statement are closed when the block
		// ends.
		try (var connection = ConnectionPool.getInstance().createConnection(DbSchemaUpgrader.databasePath(projectFile),
																			"update_indexability_columns", c -> {
				});
			 var updateStatement = connection.prepareStatement(updateSql)) {

			connection.setAutoCommit(false);

			// Pages through the address column of urls. The mapper reads column 1 of each row as
			// the URL string.
			final var urls = new PagedResultIterator<>(connection,
													   "urls",
													   List.of(PageTableFields.addressField),
													   r -> r.getString(1));
			// Outbound links are looked up on the same connection that is running the updates.
			final var linksOperations = new LinksTableOperations(connection, new UniqueUrlsTable(connection));

			var batchCount = 0;
			while (urls.hasNext()) {
				final var url = urls.next();

				// All three flags are derived from the same outbound link list. The canonical
				// check also receives the URL itself, so it can compare the target against the
				// page.
				final var outlinks = linksOperations.getOutboundLinks(url);
				updateStatement.setBoolean(1, LinkChecks.hasRedirect(outlinks));
				updateStatement.setBoolean(2, LinkChecks.hasSelfRefMetaRefresh(outlinks));
				updateStatement.setBoolean(3, LinkChecks.hasCanonicalToOther(outlinks, url));
				updateStatement.setString(4, url);
				updateStatement.addBatch();
				if (++batchCount % 100 == 0) {
					updateStatement.executeBatch();
				}

				progressListener.forward(() -> new Progress("Updating Indexability for " + url));
			}

			// Sends whatever is left after the last full hundred. When the count is an exact
			// multiple of 100, this batch is empty.
			updateStatement.executeBatch();
			connection.commit();

			// Called only after the commit has succeeded.
			progressListener.flush();
		}
	}


	/**
	 * Applies the v13 schema changes: new columns, seconds to millis conversion, BIGINT Ahrefs columns
	 * and the indexability columns.
	 */
	private void readConfig() {
		// The same path and connection style are used by the other steps, but this connection
		// serves only the statements in this method.
		final String databasePath = DbSchemaUpgrader.databasePath(file);

		try (Connection connection = ConnectionPool.getInstance().createConnection(databasePath, "<v13_db_fixups", c -> {
		});
			 Statement statement = connection.createStatement()) {

			// the columns the urls table gained after 12: the response header flags, the
			// collections and the http canonical's path type; a 12.x table may have some already
			final List<TableField> fieldsUpToV13_0_0 = missingColumns(connection, "urls", List.of(
															   PageTableFields.httpHeaderCanonicalPathTypeField,
															   PageTableFields.hasHstsHeaderField,
															   PageTableFields.hasCspHeaderField,
															   PageTableFields.hasNosniffHeaderField,
															   PageTableFields.hasFrameOptionsHeaderField,
															   PageTableFields.hasStrictReferrerPolicyField,
															   PageTableFields.htmlFormCollectionField,
															   PageTableFields.httpRequestHeaderCollectionField,
															   PageTableFields.httpResponseHeaderCollectionField,
															   PageTableFields.cookieCollectionField,
															   PageTableFields.httpVersionField,
															   PageTableFields.bookmarkValidField));
			// Only columns that the catalogue does not already list are added, so a 12.x table
			// that already has some of them gets no duplicate ADD COLUMN.
			DbSchemaUpgrader.addColumns(version, "urls", fieldsUpToV13_0_0, statement, progressConsumer);
			// This group, the next five groups and the sitemap_results columns are passed to
			// addColumns without the catalogue check used for the first list and for links.
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.numberedFields(2, MetaRefreshTable.pathTypeField),
										statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.numberedFields(2, MetaRefreshTable.elementPathField),
										statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.numberedFields(2, MetaRefreshTable.elementPositionField),
										statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.canonicalPathTypeFields,
										statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.canonicalElementPathFields,
										statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"urls",
										PageTableFields.canonicalElementPositionFields,
										statement, progressConsumer);
			// whatever the links table of this version has that the 12.x table lacks
			final List<TableField> linkColumns = missingColumns(connection, "links", LinkColumns.columns());
			DbSchemaUpgrader.addColumns(version, "links", linkColumns, statement, progressConsumer);
			DbSchemaUpgrader.addColumns(version,
										"sitemap_results",
										Arrays.asList(SitemapResultsFields.pathTypeField,
													  SitemapResultsFields.elementPathField,
													  SitemapResultsFields.elementPositionField),
										statement, progressConsumer);

			// Each page-speed metric is mapped to its column definition by
			// PageSpeedFields.toTableField and then added to page_speed_api.
			final List<TableField> pageSpeedFieldsUpToV13_0_1 = Arrays.asList(
					PageSpeedFields.toTableField(PageSpeedMetricsItem.MAX_POTENTIAL_FIRST_INPUT_DELAY),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.MAX_POTENTIAL_FIRST_INPUT_DELAY_SCORE),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LARGEST_CONTENTFUL_PAINT),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LARGEST_CONTENTFUL_PAINT_SCORE),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_CATEGORY),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_TIME),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.ORIGIN_LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_CATEGORY),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.ORIGIN_LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_TIME),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.TOTAL_BLOCKING_TIME),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.TOTAL_BLOCKING_TIME_SCORE),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.CUMULATIVE_LAYOUT_SHIFT),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.CUMULATIVE_LAYOUT_SHIFT_SCORE),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT_CATEGORY),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.ORIGIN_LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.ORIGIN_LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT_CATEGORY),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_MS),
					PageSpeedFields.toTableField(PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_SIZE)
			);

			DbSchemaUpgrader.addColumns(version, "page_speed_api", pageSpeedFieldsUpToV13_0_1, statement, progressConsumer);

			// Only these existing time columns are rescaled. The columns added just above are not
			// in this list and stay as they are.
			convertSecondsToMillis("page_speed_api",
								   List.of(PageSpeedMetricsItem.FIRST_CONTENTFUL_PAINT.getFieldName(),
										   PageSpeedMetricsItem.SPEED_INDEX.getFieldName(),
										   PageSpeedMetricsItem.TIME_TO_INTERACTIVE.getFieldName(),
										   PageSpeedMetricsItem.FIRST_MEANINGFUL_PAINT.getFieldName(),
										   PageSpeedMetricsItem.FIRST_CPU_IDLE.getFieldName(),
										   PageSpeedMetricsItem.LOADING_EXPERIENCE_FIRST_CONTENTFUL_PAINT_TIME.getFieldName(),
										   PageSpeedMetricsItem.LOADING_EXPERIENCE_FIRST_INPUT_DELAY.getFieldName(),
										   PageSpeedMetricsItem.ORIGIN_FIRST_CONTENTFUL_PAINT.getFieldName(),
										   PageSpeedMetricsItem.ORIGIN_FIRST_INPUT_DELAY.getFieldName(),
										   PageSpeedMetricsItem.JS_EXECUTION_TIME.getFieldName(),
										   PageSpeedMetricsItem.MAIN_THREAD_WORK_MS.getFieldName()),
								   statement);

			// Runs after the page-speed steps on the same statement, and processes one ahrefs_api
			// column at a time.
			convertAhrefsIntToLong(statement);

			// The list is copied into a new ArrayList, so the remove below affects only this copy.
			final List<TableField> crawlDiffColumnNames = new ArrayList<>(CrawlDiffType.tableFields());
			// The enum-map column is dropped from the list, so only the other crawl-diff columns
			// are added to the filter tables.
			crawlDiffColumnNames.remove(EnumMapFields.enumMapField);

			// Each filter key type maps to its own table name. A table that this project never
			// created is skipped rather than altered.
			for(final var filterKeyType: FilterKeyType.values()) {
				final var tableName = EnumMapFields.tableNameFor(filterKeyType);
				if (!DBHelpers.tableExists(connection, tableName)) {
					continue;
				}

				DbSchemaUpgrader.addColumns(version, tableName, crawlDiffColumnNames, statement, progressConsumer);
			}

			// Runs last. The three flag columns are added on this statement, but the rows are
			// filled on the separate connection opened in populateIndexabilityColumns.
			updateIndexabilityColumns(file, version, statement, progressConsumer);

		} catch (SQLException e) {
			// The first SQLException stops the rest of this method. Statements executed before it
			// have already run, and the exception is passed to handleSQLException at FATAL level.
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

	}

	/**
	 * The fields a table doesn't have yet, from the database's own catalogue.
	 */
	private static List<TableField> missingColumns(final Connection connection,
												   final String tableName,
												   final List<TableField> fields) throws SQLException {
		// Column names are lowercased on both sides, so the check ignores case. For example, a
		// catalogue entry HTTP_VERSION matches a field named http_version.
		final List<String> existing = new ArrayList<>();
		// The table name is uppercased for the metadata lookup, because the catalogue is searched
		// by its stored name. If no table matches, no columns are returned and every field counts
		// as missing.
		try (var columns = connection.getMetaData().getColumns(null, null, tableName.toUpperCase(), null)) {
			while (columns.next()) {
				existing.add(columns.getString("COLUMN_NAME").toLowerCase());
			}
		}
		// Keeps the order of the given fields. If the table has ten of the twelve fields, only the
		// remaining two come back.
		return fields.stream()
				.filter(field -> !existing.contains(field.getFieldName().toLowerCase()))
				.collect(Collectors.toList());
	}

	@SneakyThrows
	private void convertSecondsToMillis(final String tableName,
										final Iterable<String> secondsColumns,
										final Statement statement) {
		// Each column is rescaled by its own UPDATE with no WHERE clause, so every row in the
		// table is changed.
		for (final String column : secondsColumns) {
			DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "converting seconds to millis for " + column);

			// Builds UPDATE <table> SET col = col * 1000. For example, 2.5 becomes 2500, and a
			// NULL stays NULL under SQL arithmetic. A second run would multiply the values by 1000
			// again.
			final String sql = SqlStatementFactory.create().update(tableName).set(String.format("%s = %s * 1000", column, column)).build();
			statement.execute(sql);
		}
	}

	@SneakyThrows
	private void convertAhrefsIntToLong(Statement statement) {
		LOG.debug("Updating Int to Long for Ahrefs Table");
		for (AhrefsMetricsItem item : Arrays.asList(AhrefsMetricsItem.BACKLINKS_EXACT,
														AhrefsMetricsItem.REFDOMAINS_EXACT,
														AhrefsMetricsItem.REF_PAGES_EXACT,
														AhrefsMetricsItem.PAGES_EXACT,
														AhrefsMetricsItem.TEXT_EXACT,
														AhrefsMetricsItem.IMAGE_EXACT,
														AhrefsMetricsItem.SITEWIDE_EXACT,
														AhrefsMetricsItem.NOT_SITEWIDE_EXACT,
														AhrefsMetricsItem.NO_FOLLOW_EXACT,
														AhrefsMetricsItem.DO_FOLLOW_EXACT,
														AhrefsMetricsItem.REDIRECT_EXACT,
														AhrefsMetricsItem.CANONICAL_EXACT,
														AhrefsMetricsItem.GOV_EXACT,
														AhrefsMetricsItem.EDU_EXACT,
														AhrefsMetricsItem.HTML_PAGES_EXACT,
														AhrefsMetricsItem.LINKS_INTERNAL_EXACT,
														AhrefsMetricsItem.LINKES_EXTERNAL_EXACT,
														AhrefsMetricsItem.REFCLASS_C_EXACT,
														AhrefsMetricsItem.REF_IPS_EXACT,
														AhrefsMetricsItem.LINKED_ROOT_DOMAINS_EXACT,
														AhrefsMetricsItem.BACKLINKS_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.REFDOMAINS_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.REF_PAGES_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.PAGES_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.TEXT_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.IMAGE_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.SITEWIDE_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.NOT_SITEWIDE_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.NO_FOLLOW_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.DO_FOLLOW_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.REDIRECT_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.CANONICAL_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.GOV_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.EDU_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.HTML_PAGES_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.LINKS_INTERNAL_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.LINKES_EXTERNAL_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.REFCLASS_C_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.REF_IPS_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.LINKED_ROOT_DOMAINS_EXACT_HTTP_AND_HTTPS,
														AhrefsMetricsItem.BACKLINKS_SUB_DOMAINS,
														AhrefsMetricsItem.REFDOMAINS_SUB_DOMAINS,
														AhrefsMetricsItem.REF_PAGES_SUB_DOMAINS,
														AhrefsMetricsItem.PAGES_SUB_DOMAINS,
														AhrefsMetricsItem.TEXT_SUB_DOMAINS,
														AhrefsMetricsItem.IMAGE_SUB_DOMAINS,
														AhrefsMetricsItem.SITEWIDE_SUB_DOMAINS,
														AhrefsMetricsItem.NOT_SITEWIDE_SUB_DOMAINS,
														AhrefsMetricsItem.NO_FOLLOW_SUB_DOMAINS,
														AhrefsMetricsItem.DO_FOLLOW_SUB_DOMAINS,
														AhrefsMetricsItem.REDIRECT_SUB_DOMAINS,
														AhrefsMetricsItem.CANONICAL_SUB_DOMAINS,
														AhrefsMetricsItem.GOV_SUB_DOMAINS,
														AhrefsMetricsItem.EDU_SUB_DOMAINS,
														AhrefsMetricsItem.HTML_PAGES_SUB_DOMAINS,
														AhrefsMetricsItem.LINKS_INTERNAL_SUB_DOMAINS,
														AhrefsMetricsItem.LINKES_EXTERNAL_SUB_DOMAINS,
														AhrefsMetricsItem.REFCLASS_C_SUB_DOMAINS,
														AhrefsMetricsItem.REF_IPS_SUB_DOMAINS,
														AhrefsMetricsItem.LINKED_ROOT_DOMAINS_SUB_DOMAINS,
														AhrefsMetricsItem.BACKLINKS_DOMAIN,
														AhrefsMetricsItem.REFDOMAINS_DOMAIN,
														AhrefsMetricsItem.REF_PAGES_DOMAIN,
														AhrefsMetricsItem.PAGES_DOMAIN,
														AhrefsMetricsItem.TEXT_DOMAIN,
														AhrefsMetricsItem.IMAGE_DOMAIN,
														AhrefsMetricsItem.SITEWIDE_DOMAIN,
														AhrefsMetricsItem.NOT_SITEWIDE_DOMAIN,
														AhrefsMetricsItem.NO_FOLLOW_DOMAIN,
														AhrefsMetricsItem.DO_FOLLOW_DOMAIN,
														AhrefsMetricsItem.REDIRECT_DOMAIN,
														AhrefsMetricsItem.CANONICAL_DOMAIN,
														AhrefsMetricsItem.GOV_DOMAIN,
														AhrefsMetricsItem.EDU_DOMAIN,
														AhrefsMetricsItem.HTML_PAGES_DOMAIN,
														AhrefsMetricsItem.LINKS_INTERNAL_DOMAIN,
														AhrefsMetricsItem.LINKES_EXTERNAL_DOMAIN,
														AhrefsMetricsItem.REFCLASS_C_DOMAIN,
														AhrefsMetricsItem.REF_IPS_DOMAIN,
														AhrefsMetricsItem.LINKED_ROOT_DOMAINS_DOMAIN)) {
			// The item is mapped to its column name by AhrefsFields.toColumnName, and that name
			// fills placeholder {2}.
			final String itemName = AhrefsFields.toColumnName(item);
			final String tableName = "ahrefs_api";
			final String longType = "BIGINT";
			// One statement per line: add a BIGINT copy, fill it, drop the old column, rename the copy
			final String alterTableSql = "ALTER TABLE {0} ADD COLUMN NEW_COLUMN {1}\n" +
					"UPDATE {0} SET NEW_COLUMN={2}\n" +
					"ALTER TABLE {0} DROP COLUMN {2}\n" +
					"RENAME COLUMN {0}.NEW_COLUMN TO {2}";
			// Fills {0} with the table, {1} with BIGINT and {2} with the column. For a column X,
			// this yields ADD COLUMN NEW_COLUMN BIGINT, SET NEW_COLUMN=X, DROP COLUMN X and RENAME
			// NEW_COLUMN TO X.
			final String updateSql = MessageFormat.format(alterTableSql, tableName, longType, itemName);

			DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "altering Ahrefs table column " + itemName);

			// Splits the four-line text into one SQL statement per line. Their order matters: the
			// old column must be dropped before the copy can take its name, and the rename frees
			// NEW_COLUMN for the next item.
			final List<String> sqlStatements = updateSql.lines()
													  .map(Function.identity())
													  .collect(Collectors.toList());
			// The four statements run in sequence on the shared statement. An exception thrown
			// here leaves the remaining statements and items unprocessed.
			for (final String sql : sqlStatements) {
				LOG.debug("Executing '{}': isInterrupted={}", sql, Thread.currentThread().isInterrupted());
				statement.execute(sql);
				LOG.debug("Finished executing '{}': isInterrupted={}", sql, Thread.currentThread().isInterrupted());
			}
		}
		LOG.debug("Finished updating Int to Long for Ahrefs Table");
	}

	/**
	 * Adds the Ahrefs positions, traffic and cost columns to the Ahrefs table.
	 */
	private void openStoredResults() {
		// Opens its own connection, separate from the other steps, and closes it along with the
		// statement when the block ends.
		final String databasePath = DbSchemaUpgrader.databasePath(file);

		try (Connection connection = ConnectionPool.getInstance().createConnection(databasePath, "<v13_db_fixups", c -> {
		});
			 Statement statement = connection.createStatement()) {

			// A single table name is listed, so the nested loop below runs once per field.
			final List<String> apiTables = Arrays.asList(
					"ahrefs_api"
			);

			// Each item is mapped to its column definition by AhrefsFields.toField.
			final List<TableField> canonicalAndIndexableFields = Arrays.asList(
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP3),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP3_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP3_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP3_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP10),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP10_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP10_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.POSITIONS_TOP10_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP3),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP3_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP3_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP3_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP10),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP10_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP10_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.TRAFFIC_TOP10_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.COST),
					AhrefsFields.toField(AhrefsMetricsItem.COST_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.COST_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.COST_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP3),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP3_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP3_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP3_SUB_DOMAINS),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP10),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP10_DOMAIN),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP10_EXACT_HTTP_AND_HTTPS),
					AhrefsFields.toField(AhrefsMetricsItem.COST_TOP10_SUB_DOMAINS)
			);

			// One logged ADD COLUMN is issued for each pair of table and field.
			for (String tableName : apiTables) {
				for (TableField field : canonicalAndIndexableFields) {

					DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "Updating table " + tableName + ":" + field.getFieldName());
					statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, tableName, field, progressConsumer));
				}
			}
		} catch (SQLException e) {
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Fixes up the database for version 12.1.
	 */
	private void fixUpV12_1Database() {
		// The columns named below are resized in place, and no rows are rewritten.
		final String databasePath = DbSchemaUpgrader.databasePath(file);

		try (Connection connection = ConnectionPool.getInstance().createConnection(databasePath, "v12.1_db_fixups", c -> {
		});
			 Statement statement = connection.createStatement()) {

			// Each call logs its step while building the SQL, so the log entry comes just before
			// the ALTER it describes runs.
			statement.execute(buildAlterColumnSql("urls", PageTableFields.rootUrlField.getFieldName()));
			// These four columns are named by literal strings rather than through a field
			// constant.
			statement.execute(buildAlterColumnSql("urls", "META_FULL_URL_1"));
			statement.execute(buildAlterColumnSql("urls", "META_FULL_URL_2"));
			statement.execute(buildAlterColumnSql("urls", "CANONICAL_1"));
			statement.execute(buildAlterColumnSql("urls", "CANONICAL_2"));
			statement.execute(buildAlterColumnSql("urls", PageTableFields.httpHeaderCanonicalField.getFieldName()));
			// The last three statements alter the encoded URL column of three other tables.
			statement.execute(buildAlterColumnSql("inlink_counts", LinkCountFields.encodedUrlField.getFieldName()));
			statement.execute(buildAlterColumnSql("loaded_resources", LoadedResourcesColumns.encodedUrlField.getFieldName()));
			statement.execute(buildAlterColumnSql("unique_urls", UniqueUrlsFields.encodedUrlField.getFieldName()));

		} catch (SQLException e) {
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Adds the request status and error key columns to the API tables.
	 */
	private void fixUpV12_3Database() {
		final String databasePath = DbSchemaUpgrader.databasePath(file);

		try (Connection connection = ConnectionPool.getInstance().createConnection(databasePath, "<v12.3_db_fixups", c -> {
		});
			 Statement statement = connection.createStatement()) {

			// Four tables times two fields gives eight ADD COLUMN statements.
			final List<String> apiTables = Arrays.asList(
					"page_speed_api",
					"majestic_api",
					"ahrefs_api",
					"mozscape_api");

			final List<TableField> canonicalAndIndexableFields = Arrays.asList(RequestTableFields.requestStatusKeyField, RequestTableFields.requestErrorKeyField);

			for (String tableName : apiTables) {
				for (TableField field : canonicalAndIndexableFields) {

					// Logs the table and field pair before the ALTER for that pair runs.
					DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "Updating table " + tableName + ":" + field.getFieldName());
					statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, tableName, field, progressConsumer));
				}
			}
		} catch (SQLException e) {
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Build an SQL statement that will alter a specified column to have a specified length.
	 *
	 * @param tableName  The name of the table to alter.
	 * @param columnName The column name to include in the statement.
	 * @return The SQL statement.
	 */
	private String buildAlterColumnSql(final String tableName,
									   final String columnName) {
		// Logging here, rather than in the caller, means every built ALTER is logged even though
		// the caller runs only the SQL string.
		DbSchemaUpgrader.logUpgradeStep(version, progressConsumer, "Altering column " + columnName + " in table " + tableName);

		// Changes the column's type to a string type of length 4000, whatever type it had before.
		return SqlStatementFactory.create().alterTable(tableName).
									  alterColumn(columnName).
									  setDataType(TableFieldDataType.customLengthString(4000)).
									  build();
	}
}

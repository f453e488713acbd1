/*
 * Stores Google Analytics metric values per URL in the google_analytics table, with a key column,
 * a URL column and one text column per header from GaColumnRegistry. The base TableOperations
 * supplies the connection, storage and URL-matching settings, and this class fills in table
 * creation and the insert, select and delete hooks. On insert, each header's metric is bound in
 * registry order. On read, a record is rebuilt by creating one item per header and parsing the
 * stored string. Prepared statements are made lazily once and reused, so every call rebinds its
 * parameters first.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.metrics.GaColumnRegistry;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class GoogleAnalyticsTable extends TableOperations {
    static private final Logger logger = LogManager.getLogger(GoogleAnalyticsTable.class);
    static private final String insertSql = DBHelpers.buildInsertSQL("google_analytics", LinkFields.getInsertFields());
    static private final String selectByKeySql = "SELECT * FROM google_analytics WHERE " + LinkFields.keyField.getFieldName() + " = ?";
    static private final String deleteByKeySql = "DELETE FROM google_analytics WHERE " + LinkFields.keyField.getFieldName() + " = ?";
    /**
     * Instance initialisers run after the superclass constructor returns, so the inherited
     * connection field is already set when these lazy statements are created.
     */
    private LazyStatement insertStatement = LazyStatement.create(connection, insertSql);
    private LazyStatement selectStatement = LazyStatement.create(connection, selectByKeySql);
    private LazyStatement deleteStatement = LazyStatement.create(connection, deleteByKeySql);

    public GoogleAnalyticsTable(final Connection connection, final SpiderConfigPersistableState state, final AtomicInteger version, final StorageContext storage) {
        // Each method reference is bound to the GA config object fetched here, so the base class
        // reads that object's current case and trailing-slash flags whenever it uses them.
        super(version, connection, state.getGAConfig()::getIgnoreUrlCase, state.getGAConfig()::getIgnoreUrlTrailingSlash, storage);
    }

    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "google_analytics", LinkFields.getAllFields());
            // The index covers the key column that the select and delete statements filter on.
            DBHelpers.createIndex(connection, "google_analytics_key_index", "google_analytics", Arrays.asList(new TableField[]{LinkFields.keyField}));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    String tableName() {
        return "google_analytics";
    }

    @Override
    String keyColumnName() {
        return LinkFields.keyColumn.getFieldName();
    }

    @Override
    @SneakyThrows
    boolean exists(final String key) {
        selectStatement.get().setString(1, key);
        return DBHelpers.exists(selectStatement.get());
    }

    @Override
    @SneakyThrows
    int insertImpl(String url, final String key, final AhrefsMetricsRecord record) {
        logger.debug("insertImpl()");
        // The key is bound to parameter 1, the URL to parameter 2, and header i to parameter i+3.
        // The order of LinkFields.getInsertFields must therefore match this layout and the
        // registry's header order.
        insertStatement.get().setString(1, key);
        insertStatement.get().setString(2, url);
        List<GAColumnHeader> columns = GaColumnRegistry.build().getHeaders();
        for (int i = 0; i < columns.size(); i++) {
            GAColumnHeader column = columns.get(i);
            // The metric is looked up by its GA name, the same key that fromResultSet uses when it
            // stores items. If the record lacks the metric, the bound value is null.
            GAMetricItem metric = (GAMetricItem) record.getValue(column.getGaName());
            String value = metric != null ? metric.getValueAsString() : null;
            // The value passes through limitLength with a limit of 4000. Its label names the
            // column, which identifies the source if the value is cut.
            insertStatement.get().setString(i + 3, limitLength(value, "Google AnalyticsTableOperations " + column.getFriendlyName()));
        }
        return insertStatement.get().executeUpdate();
    }

    /**
     * The arguments are ignored, so a row that already exists keeps the values it was first
     * inserted with.
     */
    @Override
    void updateImpl(final String url, final String key, final AhrefsMetricsRecord record) {
        // nothing to do
    }

    @Override
    int deleteImpl(final String key) throws SQLException {
        deleteStatement.get().setString(1, key);
        return deleteStatement.get().executeUpdate();
    }

    @Override
    AhrefsMetricsRecord selectImpl(final String key) throws SQLException {
        AhrefsMetricsRecord record = null;
        selectStatement.get().setString(1, key);
        try (ResultSet rs = selectStatement.get().executeQuery()) {
            if (rs.next()) {
                record = fromResultSet(rs);
            }
        }
        return record;
    }

    @Override
    AhrefsMetricsRecord fromResultSet(final ResultSet rs) throws SQLException {
        List<GAColumnHeader> columns = GaColumnRegistry.build().getHeaders();
        AhrefsMetricsRecord record = new AhrefsMetricsRecord(storage);
        // A column holding SQL NULL is skipped, so that metric is absent from the record rather
        // than stored with an empty value.
        for (GAColumnHeader column : columns) {
            GAMetricItem gaItem = GaMetricItemFactory.create(column);
            String fieldName = LinkFields.getColumnName(column);
            String columnValue = rs.getString(fieldName);
            if (columnValue != null) {
                gaItem.setValueFromString(columnValue);
                record.put(column.getGaName(), gaItem);
            }
        }
        return record;
    }

    private String limitLength(String value, String storageName) {
        return StringTruncator.emptyIfTooLong(value, 4000, storageName);
    }
}

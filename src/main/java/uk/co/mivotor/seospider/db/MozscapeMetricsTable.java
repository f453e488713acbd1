/*
 * Persists per-URL metric records in the mozscape_api table, keyed by the URL column, for the
 * shared TableOperations workflow. Insert, select and delete run fixed SQL held in LazyStatement
 * wrappers that are created once per instance. Update builds its SQL on each call from the metrics
 * that record requests. On the record side values are keyed by each MozscapeMetricsItem's API
 * name, and on the table side by its SQL column name. Checked exceptions in exists, insertImpl and
 * updateImpl are rethrown unchecked through Lombok.sneakyThrow, while deleteImpl and selectImpl
 * declare SQLException.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Lombok;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MozscapeMetricsTable extends TableOperations {
    private static final Logger logger = LogManager.getLogger(MozscapeMetricsTable.class);
    /**
     * Built once from the full column list, and insertImpl binds by position, so that list must
     * start with the URL column followed by one column per metric in enum order.
     */
    static private final String insertSql = DBHelpers.buildInsertSQL("mozscape_api", MozscapeColumns.getColumns());
    /**
     * Also used by exists(), so a row counts as present whenever its URL column matches the key.
     */
    static private final String selectSql = "SELECT * FROM mozscape_api WHERE " + MozscapeColumns.urlField.getFieldName() + " = ?";
    static private final String deleteSql = "DELETE FROM mozscape_api WHERE " + MozscapeColumns.urlField.getFieldName() + " = ?";

    private LazyStatement insertStatement;
    private LazyStatement selectStatement;
    private LazyStatement deleteStatement;

    public MozscapeMetricsTable(Connection connection, AtomicInteger globalUndoStatementSeq, StorageContext storage) {
        super(globalUndoStatementSeq, connection, () -> false, () -> false, storage);
        this.insertStatement = LazyStatement.create(this.connection, insertSql);
        this.selectStatement = LazyStatement.create(this.connection, selectSql);
        this.deleteStatement = LazyStatement.create(this.connection, deleteSql);

    }

    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "mozscape_api", MozscapeColumns.getColumnsCopy());
            // The URL index serves every select, delete and update here, since all of them filter
            // on the URL column.
            DBHelpers.createIndex(connection, "mozscape_api_url_index", "mozscape_api", Arrays.asList(new TableField[]{MozscapeColumns.urlField}));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    boolean exists(String key) {
        try {
            selectStatement.get().setString(1, key);
            return DBHelpers.exists(selectStatement.get());
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    void updateImpl(String prev, String key, AhrefsMetricsRecord existing) {
        try {
            logger.debug("updateImpl()");

            // Prepared per call rather than cached because the column list depends on which
            // metrics this particular record requests.
            String updateSql = DBHelpers.buildUpdateSQL("mozscape_api", MozscapeColumns.getColumns(existing), MozscapeColumns.urlField);
            logger.debug(() -> "updateSql: " + updateSql);

            try (PreparedStatement updateStatement = connection.prepareStatement(updateSql)) {
                // Binding layout: parameter 1 takes the key, 2 to n+1 take the n requested metric
                // values in list order, and n+2 takes the key for the WHERE clause; with two
                // requested metrics that is positions 1, 2, 3 and 4.
                updateStatement.setString(1, key);

                List<MozscapeMetricsItem> metrics = MozscapeColumns.getRequestedMetrics(existing);
                for (int i = 0; i < metrics.size(); i++) {
                    updateStatement.setObject(i + 2, existing.getValue(metrics.get(i).getApiName()));
                }

                updateStatement.setString(metrics.size() + 2, key);
                updateStatement.executeUpdate();
            }
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    int insertImpl(String prev, String key, AhrefsMetricsRecord metricsRecord) {
        try {
            logger.debug(() -> "insertImpl()");
            insertStatement.get().setString(1, key);
            // Binds every MozscapeMetricsItem in enum order, not only the requested ones, starting
            // at position 2 after the key.
            for (int i = 0; i < MozscapeMetricsItem.values().length; i++) {
                Object value = metricsRecord.getValue(MozscapeMetricsItem.values()[i].getApiName());
                insertStatement.get().setObject(i+2, value);
            }
            return insertStatement.get().executeUpdate();
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    int deleteImpl(String key) throws SQLException {
        deleteStatement.get().setString(1, key);
        return deleteStatement.get().executeUpdate();
    }

    @Override
    AhrefsMetricsRecord selectImpl(String key) throws SQLException {
        AhrefsMetricsRecord metricsRecord = null;
        selectStatement.get().setString(1, key);

        // Only the first matching row is read, and null is returned when no row has this URL.
        try (ResultSet resultSet = selectStatement.get().executeQuery()) {
            if (resultSet.next())
                metricsRecord = fromResultSet(resultSet);
        }
        return metricsRecord;
    }

    @Override
    AhrefsMetricsRecord fromResultSet(ResultSet resultSet) throws SQLException {
        List<MozscapeMetricsItem> metrics = Arrays.asList(MozscapeMetricsItem.values());
        AhrefsMetricsRecord metricsRecord = new AhrefsMetricsRecord(storage);
        for (int i = 0; i < metrics.size(); i++) {
            MozscapeMetricsItem metric = metrics.get(i);
            // Each column is read by its SQL name and converted to the metric's DB type; null
            // columns are left out, so the record holds only metrics that have stored values.
            Object value = resultSet.getObject(MozscapeColumns.getSqlName(metric), metric.getDbType());
            if (value != null)
                metricsRecord.put(metric.getApiName(), value);
        }
        return metricsRecord;
    }

    @Override
    String tableName() {
        return "mozscape_api";
    }

    @Override
    String keyColumnName() {
        return MozscapeColumns.urlField.getFieldName();
    }
}

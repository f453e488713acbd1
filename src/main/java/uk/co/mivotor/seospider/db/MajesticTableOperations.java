/*
 * Stores Majestic metrics for each encoded URL in the "majestic_api" table, supplying the
 * table-specific hooks that the TableOperations base class calls for exists, insert, update,
 * delete and select. Inserts write a value for every MajesticMetricsItem column. Updates build
 * their SQL per request, covering only the metrics of the command the record came from. Strings
 * pass through StringTruncator.emptyIfTooLong with the 4000 limit that matches the column width.
 * Reads copy every non-null column back into a new AhrefsMetricsRecord.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MajesticMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MajesticTableOperations extends TableOperations {

    private static final Logger logger = LogManager.getLogger(MajesticTableOperations.class);

    private static final String insertSql = DBHelpers.buildInsertSQL("majestic_api", MajesticColumns.getColumns());
    private static final String selectSql = "SELECT * FROM " +  "majestic_api WHERE " + MajesticColumns.urlField.getFieldName() + " = ?";
    private static final String deleteSql = "DELETE FROM " +  "majestic_api WHERE " + MajesticColumns.urlField.getFieldName() + " = ?";

    private LazyStatement insertStatement;
    private LazyStatement selectStatement;
    private LazyStatement deleteStatement;

    /**
     * Creates the table and a URL index with the full column list from MajesticColumns.
     */
    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "majestic_api", MajesticColumns.getColumns());
            DBHelpers.createIndex(connection, "majestic_api_url_index", "majestic_api", Arrays.asList(MajesticColumns.urlField));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    @SneakyThrows
    boolean exists(String encodedUrl) {
        selectStatement.get().setString(1, encodedUrl);
        return DBHelpers.exists(selectStatement.get());
    }

    @Override
    @SneakyThrows
    void updateImpl(String apiKey, String encodedUrl, AhrefsMetricsRecord request) {

        logger.debug("updateImpl()");

        String updateSql = DBHelpers.buildUpdateSQL(
                "majestic_api",
                MajesticColumns.getColumns(request),
                MajesticColumns.urlField);

        logger.debug(() -> "updateSql: " + updateSql);

        try (PreparedStatement majesticMetricsUpdate = connection.prepareStatement(updateSql)) {

            // Parameter 1 is the URL column, which heads the column list, metrics follow at 2
            // onward, and the key comes last. With 3 requested metrics: 1 is the URL, 2 to 4 the
            // metrics, 5 the WHERE key.
            majesticMetricsUpdate.setString(1, encodedUrl);

            List<MajesticMetricsItem> requestedMetrics = MajesticColumns.getRequestedMetrics(request);
            for (int i = 0; i < requestedMetrics.size(); i++) {
                MajesticMetricsItem mmi = requestedMetrics.get(i);
                // Values are bound in the same order as getRequestedMetrics, which also produced
                // the column list in the SQL.
                majesticMetricsUpdate.setObject(i + 2, toDbValue(mmi.readValue(request), "MajesticTableOps update " + mmi.name()));
            }

            majesticMetricsUpdate.setString(requestedMetrics.size() + 2, encodedUrl);

            majesticMetricsUpdate.executeUpdate();
        }
    }

    @Override
    int insertImpl(String apiKey, String encodedUrl, AhrefsMetricsRecord request) throws SQLException {
        insertStatement.get().setString(1, encodedUrl);

        for (int i = 0; i < MajesticMetricsItem.values().length; i++) {
            MajesticMetricsItem mmi = MajesticMetricsItem.values()[i];
            Object value = mmi.readValue(request);
            Object dbValue = toDbValue(value, "MajesticTableOps insert " + mmi.name());
            insertStatement.get().setObject(i + 2, dbValue);
        }

        return insertStatement.get().executeUpdate();
    }



    @Override
    int deleteImpl(String encodedUrl) throws SQLException {
        deleteStatement.get().setString(1, encodedUrl);
        return deleteStatement.get().executeUpdate();
    }

    @Override
    AhrefsMetricsRecord selectImpl(String encodedUrl) throws SQLException {
        AhrefsMetricsRecord out = null;
        selectStatement.get().setString(1, encodedUrl);
        try (ResultSet set = selectStatement.get().executeQuery()) {
            if (set.next()) {
                out = fromResultSet(set);
            }
        }
        return out;
    }

    @Override
    AhrefsMetricsRecord fromResultSet(ResultSet set) throws SQLException {
        AhrefsMetricsRecord metrics = new AhrefsMetricsRecord(storage);
        for (MajesticMetricsItem mi : MajesticMetricsItem.values()) {

            Object rawValue = set.getObject(MajesticColumns.getSqlName(mi), mi.getDbClass());

            if (rawValue == null) continue;

            mi.writeValue(rawValue, metrics);
        }
        return metrics;
    }

    @Override
    String tableName() {
        return "majestic_api";
    }

    @Override
    String keyColumnName() {
        return MajesticColumns.urlField.getFieldName();
    }

    /**
     * Only strings are changed, so numeric and other values reach the database as read.
     */
    private Object toDbValue(Object value, String context) {
        final Object out;
        if (value instanceof String) {
            String trimmedString = StringTruncator.emptyIfTooLong((String)value, 4000, context);
            out = trimmedString;
        } else {
            out = value;
        }
        return out;
    }

    public MajesticTableOperations(Connection connection, AtomicInteger recordCounter, StorageContext storage) {
        // Passes two suppliers that always return false to the base class, along with the shared
        // record counter and storage context.
        super(recordCounter, connection, ()->false, ()->false, storage);
        this.insertStatement = LazyStatement.create(connection, insertSql);
        this.selectStatement = LazyStatement.create(connection, selectSql);
        this.deleteStatement = LazyStatement.create(connection, deleteSql);
    }
}

/*
 * Stores one integer link score per encoded URL key in the link_score table, reading the score
 * from an AhrefsMetricsRecord. Each SQL string gets its own LazyStatement over the inherited
 * connection. insertImpl and updateImpl write only when the record holds a score, using
 * scoreOf's -1 result as the "absent" signal. selectImpl and fromResultSet return a record that
 * holds only the score.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class LinkScoreDb extends TableOperations {

    private static final String insertSql =
            DBHelpers.buildInsertSQL("link_score", LinkScoreColumns.columns());

    /**
     * The score binds to parameter 1 and the key value to parameter 2, the order updateImpl
     * follows.
     */
    private static final String updateScoreSql = "UPDATE link_score SET "
            + LinkScoreColumns.scoreColumn.getFieldName()
            + " = ? WHERE "
            + LinkScoreColumns.keyColumn.getFieldName()
            + " = ?";

    /**
     * Selects all columns for one key value; exists runs it too, so a match there means a stored
     * row.
     */
    private static final String selectSql =
            "SELECT * FROM link_score WHERE " + LinkScoreColumns.keyColumn.getFieldName() + " = ?";

    private static final String deleteSql =
            "DELETE FROM link_score WHERE " + LinkScoreColumns.keyColumn.getFieldName() + " = ?";

    private LazyStatement insertStatement;
    private LazyStatement updateStatement;
    private LazyStatement deleteStatement;
    private LazyStatement selectStatement;

    public LinkScoreDb(Connection connection, AtomicInteger cacheHitCounter, StorageContext storage) {
        super(cacheHitCounter, connection, () -> false, () -> false, storage);
        insertStatement = LazyStatement.create(this.connection, insertSql);
        updateStatement = LazyStatement.create(this.connection, updateScoreSql);
        deleteStatement = LazyStatement.create(this.connection, deleteSql);
        selectStatement = LazyStatement.create(this.connection, selectSql);
    }

    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "link_score", LinkScoreColumns.columns());
            DBHelpers.createIndex(connection, "link_score_url_index", "link_score",
                    Arrays.asList(LinkScoreColumns.keyColumn));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @SneakyThrows
    @Override
    boolean exists(String key) {
        // @SneakyThrows rethrows any SQLException from binding or querying without declaring it.
        selectStatement.get().setString(1, key);
        return DBHelpers.exists(selectStatement.get());
    }

    @Override
    void updateImpl(String originalUrl, String fixedUpKey, AhrefsMetricsRecord data)
            throws SQLException {
        // A record without a score leaves the stored row unchanged, and the method gives the
        // caller no sign of that.
        int linkScore = scoreOf(data);
        if (linkScore != -1) {
            updateStatement.get().setInt(1, linkScore);
            updateStatement.get().setString(2, fixedUpKey);
            updateStatement.get().executeUpdate();
        }
    }

    @Override
    int insertImpl(String originalUrl, String fixedUpKey, AhrefsMetricsRecord data)
            throws SQLException {
        int rowsAffected = 0;

        // Returns 0 without touching the table when there is no score; otherwise it returns the
        // JDBC update count, normally 1.
        int linkScore = scoreOf(data);
        if (linkScore != -1) {
            insertStatement.get().setString(1, fixedUpKey);
            insertStatement.get().setInt(2, linkScore);
            rowsAffected = insertStatement.get().executeUpdate();
        }

        return rowsAffected;
    }

    @Override
    int deleteImpl(String key) throws SQLException {
        deleteStatement.get().setString(1, key);
        return deleteStatement.get().executeUpdate();
    }

    @Override
    AhrefsMetricsRecord selectImpl(String key) throws SQLException {
        AhrefsMetricsRecord row = null;

        selectStatement.get().setString(1, key);
        try (ResultSet resultSet = selectStatement.get().executeQuery()) {
            if (resultSet.next()) {
                row = fromResultSet(resultSet);
            }
        }

        return row;
    }

    @SneakyThrows
    @Override
    AhrefsMetricsRecord fromResultSet(ResultSet resultSet) {
        AhrefsMetricsRecord linkScoreData = new AhrefsMetricsRecord(storage);

        // JDBC getInt returns 0 for SQL NULL, so a null score comes back as 0, not as missing.
        int linkScore = resultSet.getInt(LinkScoreColumns.scoreColumn.getFieldName());
        linkScoreData.put(LinkScoreColumns.scoreColumn.getFieldName(), linkScore);
        return linkScoreData;
    }

    @Override
    String tableName() {
        return "link_score";
    }

    @Override
    String keyColumnName() {
        return LinkScoreColumns.keyColumn.getFieldName();
    }

    // -1 when the record carries no link score
    private int scoreOf(AhrefsMetricsRecord data) {
        int linkScore = -1;
        Object value = data.getValue(LinkScoreColumns.scoreColumn.getFieldName());
        if (value != null) {
            linkScore = (int) value;
        }
        return linkScore;
    }
}

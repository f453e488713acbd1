/*
 * Stores Google Search Console figures per URL in the google_search_console table: clicks,
 * clickthrough rate, impressions and position. On insert, the key and URL are bound, then four
 * record values are looked up by fixed names. On read, those same names are used to rebuild the
 * record from typed columns, skipping SQL NULLs. The statements are created lazily from the
 * inherited connection and reused across calls. Updates do nothing, so a row keeps the values from
 * its first insert.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class GoogleSearchConsoleTable extends TableOperations {

    static private final Logger logger = LogManager.getLogger(GoogleSearchConsoleTable.class);
    /**
     * The parameter order follows GoogleSearchConsoleFields.getAllFields, which bindValues relies
     * on for positions 3 to 6.
     */
    static private final String insertSql = DBHelpers.buildInsertSQL("google_search_console", GoogleSearchConsoleFields.getAllFields());
    static private final String selectByKeySql = "SELECT * FROM google_search_console WHERE " + GoogleSearchConsoleFields.keyField.getFieldName() + " = ?";
    static private final String deleteByKeySql = "DELETE FROM google_search_console WHERE " + GoogleSearchConsoleFields.keyField.getFieldName() + " = ?";
    private LazyStatement insertStatement = LazyStatement.create(connection, insertSql);
    private LazyStatement selectStatement = LazyStatement.create(connection, selectByKeySql);
    private LazyStatement deleteStatement = LazyStatement.create(connection, deleteByKeySql);

    public GoogleSearchConsoleTable(final Connection connection, final SpiderConfigPersistableState state, final AtomicInteger version, final StorageContext storage) {
        // The case and trailing-slash flags come from the general section of the GSC config
        // captured at construction time.
        super(version, connection, state.getGSCConfig().getGeneral()::getIgnoreUrlCase, state.getGSCConfig().getGeneral()::getIgnoreUrlTrailingSlash, storage);
    }

    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "google_search_console", GoogleSearchConsoleFields.getMutableFields());
            DBHelpers.createIndex(connection, "google_search_console_key_index", "google_search_console", Arrays.asList(new TableField[]{GoogleSearchConsoleFields.keyField}));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    String tableName() {
        return "google_search_console";
    }

    @Override
    String keyColumnName() {
        // Reports the encoded URL column as the key column name. The by-key select and delete
        // statements use gsc_key instead.
        return GoogleSearchConsoleFields.urlField.getFieldName();
    }

    /**
     * Reuses the select statement shared with selectImpl, so parameter 1 is rebound on each call.
     */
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
        insertStatement.get().setString(1, key);
        insertStatement.get().setString(2, url);
        bindValues(insertStatement.get(), record);
        return insertStatement.get().executeUpdate();
    }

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

    /**
     * The casts assume the driver returns Integer for INT and Double for DOUBLE PRECISION; any
     * other mapping throws ClassCastException. A SQL NULL gives null, and that metric is left out
     * of the record.
     */
    @Override
    @SneakyThrows
    AhrefsMetricsRecord fromResultSet(final ResultSet rs) {
        Integer clicks = (Integer) rs.getObject(GoogleSearchConsoleFields.clicksField.getFieldName());
        Double clickThroughRate = (Double) rs.getObject(GoogleSearchConsoleFields.clickThroughRateField.getFieldName());
        Integer impressions = (Integer) rs.getObject(GoogleSearchConsoleFields.impressionsField.getFieldName());
        Double position = (Double) rs.getObject(GoogleSearchConsoleFields.positionField.getFieldName());
        AhrefsMetricsRecord record = new AhrefsMetricsRecord(storage);
        if (null != clicks) {
            // These record names must match the ones in bindValues, so that a row read back yields
            // the same entries that were written.
            record.put("mClicks", clicks);
        }
        if (null != clickThroughRate) {
            record.put("mClickThroughRate", clickThroughRate);
        }
        if (null != impressions) {
           record.put("mImpressions", impressions);
        }
        if (null != position) {
            record.put("mPosition", position);
        }
        return record;
    }

    /**
     * Parameters 3 to 6 line up with clicks, clickthrough rate, impressions and position in
     * getAllFields. A value missing from the record is passed as null.
     */
    private void bindValues(PreparedStatement statement, AhrefsMetricsRecord record) throws SQLException {
        statement.setObject(3, record.getValue("mClicks"));
        statement.setObject(4, record.getValue("mClickThroughRate"));
        statement.setObject(5, record.getValue("mImpressions"));
        statement.setObject(6, record.getValue("mPosition"));
    }
}

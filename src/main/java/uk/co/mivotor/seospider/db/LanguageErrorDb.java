/*
 * Stores and reads per-key rows of the language_error table through JDBC, turning each row into a
 * LanguageErrorRecord. The SQL strings are built once per class from LanguageErrorDataFields, and
 * each instance binds them to its own LazyStatement over the shared connection. The inherited
 * TableOperations code calls the overridden hooks (createTable, exists, insertImpl, selectImpl,
 * deleteImpl, fromResultSet). Key lookups leave out the language error data column, which only
 * normalizeKey reads, through its own query. Updates are refused, so a row changes only by being
 * deleted and inserted again.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class LanguageErrorDb extends TableOperations {
    private static final Logger logger = LogManager.getLogger(LanguageErrorDb.class);

    /**
     * Covers every field in allFields() order, and insertImpl binds its parameters by that
     * position.
     */
    private static final String insertSql =
            DBHelpers.buildInsertSQL("language_error", LanguageErrorDataFields.allFields());

    /**
     * Returns every column except the language error data column for one key value; exists and
     * selectImpl both run it.
     */
    private static final String selectByUrlSql =
            MessageFormat.format("SELECT {0} FROM {1} WHERE {2}=?",
                    StringUtils.join(DBHelpers.fieldsNames(selectColumns()), ", "), "language_error",
                    LanguageErrorDataFields.keyField.getFieldName());

    /**
     * Fetches only the language error data column for one key value, for normalizeKey.
     */
    private static final String selectDataSql =
            MessageFormat.format("SELECT {0} FROM {1} WHERE {2}=?",
                    LanguageErrorDataFields.languageErrorDataField.getFieldName(),
                    "language_error", LanguageErrorDataFields.keyField.getFieldName());

    private static final String deleteSql = MessageFormat.format(
            "DELETE FROM {0} WHERE {1}=?", "language_error", LanguageErrorDataFields.keyField.getFieldName());

    /**
     * Handed to every LanguageErrorRecord that toRow builds.
     */
    private final Supplier<LanguageErrorDb> ownerSupplier;

    private final LazyStatement insertStatement;
    private final LazyStatement selectStatement;
    private final LazyStatement selectDataStatement;
    private final LazyStatement deleteStatement;

    public LanguageErrorDb(Connection connection, AtomicInteger cacheHitCounter,
                           StorageContext storage, Supplier<LanguageErrorDb> ownerSupplier) {
        super(cacheHitCounter, connection, () -> false, () -> false, storage);
        this.ownerSupplier = ownerSupplier;

        // Each statement is fetched through separate get() calls for setting parameters and for
        // executing, so calls on one instance must not overlap.
        insertStatement = LazyStatement.create(this.connection, insertSql);
        selectStatement = LazyStatement.create(this.connection, selectByUrlSql);
        selectDataStatement = LazyStatement.create(this.connection, selectDataSql);
        deleteStatement = LazyStatement.create(this.connection, deleteSql);
    }

    /**
     * Binds the argument as the key value and reads the data column of the first matching row as
     * JSON into a ByteArray. It returns null when no row matches, when the stored value is null,
     * or when the SQL error handler returns instead of throwing.
     */
    public ByteArray normalizeKey(String language) {
        ByteArray ret = null;
        try {
            selectDataStatement.get().setString(1, language);
            try (ResultSet rs = selectDataStatement.get().executeQuery()) {
                if (rs.next()) {
                    ret = (ByteArray) ResultSetGetters.JSON_GETTER.get(rs,
                            LanguageErrorDataFields.languageErrorDataField.getFieldName());
                }
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
        return ret;
    }

    @Override
    void createTable() {
        try {
            DBHelpers.createTable(connection, "language_error", LanguageErrorDataFields.allFields());
            DBHelpers.createIndex(connection, "language_error_url_index", "language_error",
                    Collections.singletonList(LanguageErrorDataFields.keyField));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @SneakyThrows
    @Override
    boolean exists(String key) {
        selectStatement.get().setString(1, key);
        return DBHelpers.exists(selectStatement.get());
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void updateImpl(String url, String key, AhrefsMetricsRecord data) {
        throw new UnsupportedOperationException("originalUrl " + url + ", fixedUpKey:" + key);
    }

    @SneakyThrows
    @Override
    int insertImpl(String url, String key, AhrefsMetricsRecord data) {
        logger.debug(() -> "inserting " + key);
        insertStatement.get().setString(1, key);

        final List<TableField> fields = LanguageErrorDataFields.fieldsExcept(LanguageErrorDataFields.keyField);

        // the key takes the first parameter, the remaining fields follow it
        for (int i = 0; i < fields.size(); i++) {
            final TableField field = fields.get(i);
            final Object value = data.getValue(field.getFieldName());
            field.getDbInputOutputType().getStatementSetter().set(insertStatement.get(), i + 2, value);
        }

        return insertStatement.get().executeUpdate();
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
                // Only the first matching row is read, and the method returns null when none
                // matches; the row lacks the data column.
                row = toRow(resultSet, selectColumns());
            }
        }

        return row;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    AhrefsMetricsRecord fromResultSet(ResultSet resultSet) throws SQLException {
        return toRow(resultSet, LanguageErrorDataFields.allFields());
    }

    @Override
    String tableName() {
        return "language_error";
    }

    @Override
    String keyColumnName() {
        return LanguageErrorDataFields.keyField.getFieldName();
    }

    /**
     * A column that reads as null is not put into the record, so absent values show up as missing
     * keys, not as null entries.
     */
    private AhrefsMetricsRecord toRow(ResultSet resultSet, List<TableField> fields) throws SQLException {
        AhrefsMetricsRecord row = new LanguageErrorRecord(storage, ownerSupplier);
        for (TableField field : fields) {
            Object value = field.getDbInputOutputType().getResultSetGetter().get(resultSet,
                    field.getFieldName());
            if (value != null) {
                row.put(field.getFieldName(), value);
            }
        }
        return row;
    }

    @SuppressWarnings("ConstantConditions")
    private static List<TableField> selectColumns() {
        return LanguageErrorDataFields.fieldsExcept(LanguageErrorDataFields.languageErrorDataField);
    }
}

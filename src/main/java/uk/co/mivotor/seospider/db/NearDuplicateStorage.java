/*
 * Stores near-duplicate results per encoded URL in the near_duplicate table: closest match
 * percentage, number of near duplicates and a JSON block of instances. Inserts and updates pull
 * these three values from a record by column name, using -1 for a missing number and null for
 * missing instances. selectImpl and exists leave out the instances column, so ordinary lookups
 * skip the large JSON value, which normalizeKey loads separately. fromResultSet maps all four
 * columns. Rows are returned as FieldValueStore objects that carry the storage context and the
 * instanceFactory supplier.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import lombok.Lombok;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.content.FieldValueStore;
import uk.co.mivotor.seospider.storage.StorageContext;

public class NearDuplicateStorage extends TableOperations {

    private static final String insertSql = DBHelpers.buildInsertSQL("near_duplicate", NearDuplicateFields.getFields());
    /**
     * Sets the three value columns in this order and matches on the URL last, so updateImpl binds
     * the values at 1 to 3 and the key at 4.
     */
    private static final String updateSql = DBHelpers.buildUpdateSQL("near_duplicate", List.of(NearDuplicateFields.closestMatchPercentageField, NearDuplicateFields.nearDuplicateCountField, NearDuplicateFields.nearDuplicateInstancesField), NearDuplicateFields.urlField);
    // near_duplicate_instances is excluded from selectSql
    private static final String selectSql = MessageFormat.format("SELECT {0} FROM {1} WHERE {2}=?", StringUtils.join(DBHelpers.fieldsNames(List.of(NearDuplicateFields.urlField, NearDuplicateFields.closestMatchPercentageField, NearDuplicateFields.nearDuplicateCountField)), ", "), "near_duplicate", NearDuplicateFields.urlField.getFieldName());
    /**
     * Reads only the instances column, for normalizeKey.
     */
    private static final String selectInstancesSql = MessageFormat.format("SELECT {0} FROM {1} WHERE {2}=?", NearDuplicateFields.nearDuplicateInstancesField.getFieldName(), "near_duplicate", NearDuplicateFields.urlField.getFieldName());
    private static final String deleteSql = "DELETE FROM near_duplicate WHERE " + NearDuplicateFields.urlField.getFieldName() + " = ?";

    /**
     * Handed to every FieldValueStore that buildRow creates.
     */
    private final Supplier<NearDuplicateStorage> instanceFactory;

    private LazyStatement insertStatement;
    private LazyStatement updateStatement;
    private LazyStatement deleteStatement;
    private LazyStatement selectStatement;
    private LazyStatement selectInstancesStatement;

    public NearDuplicateStorage(Connection connection, AtomicInteger globalUndoStatementSeq, StorageContext storage, Supplier<NearDuplicateStorage> instanceFactory) {
        super(globalUndoStatementSeq, connection, () -> false, () -> false, storage);
        this.instanceFactory = instanceFactory;
        this.insertStatement = LazyStatement.create(this.connection, insertSql);
        this.updateStatement = LazyStatement.create(this.connection, updateSql);
        this.deleteStatement = LazyStatement.create(this.connection, deleteSql);
        this.selectStatement = LazyStatement.create(this.connection, selectSql);
        this.selectInstancesStatement =  LazyStatement.create(this.connection, selectInstancesSql);
    }

    @Override
    public void createTable() {
        try {
            DBHelpers.createTable(connection, "near_duplicate", NearDuplicateFields.getFields());
            // The URL index serves every keyed select, update and delete on this table.
            DBHelpers.createIndex(connection, "near_duplicate_url_index", "near_duplicate", Arrays.asList(new TableField[]{NearDuplicateFields.urlField}));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Returns the stored instances value for the key, converted by the column's DbInputOutputType
     * getter, or null when no row has that key.
     */
    public Object normalizeKey(String key) {
        Object obj = null;

        try {
            selectInstancesStatement.get().setString(1, key);
            try (ResultSet resultSet = selectInstancesStatement.get().executeQuery()) {
                // Only the first matching row is read.
                if (resultSet.next())
                    obj = NearDuplicateFields.nearDuplicateInstancesField.getDbInputOutputType().getResultSetGetter().get(resultSet, NearDuplicateFields.nearDuplicateInstancesField.getFieldName());
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }

        return obj;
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
    int insertImpl(String prev, String key, AhrefsMetricsRecord existing) {
        try {
            // Missing percentage and count become -1 and missing instances null, so a sparse
            // record still yields a complete row.
            int closestMatchPercent = readClosestMatch(existing);
            int numberOfNearDuplicates = readNearDuplicateCount(existing);
            ByteArray nearDuplicatesInstances = readInstances(existing);

            insertStatement.get().setString(1, key); // encoded_url
            insertStatement.get().setInt(2, closestMatchPercent); // closest_match_percentage
            insertStatement.get().setInt(3, numberOfNearDuplicates); // number_of_near_duplicates
            // The column's own DbInputOutputType setter converts the instances value, so JSON
            // handling is not done here.
            NearDuplicateFields.nearDuplicateInstancesField.getDbInputOutputType().getStatementSetter().set(insertStatement.get(), 4, nearDuplicatesInstances);

            return insertStatement.get().executeUpdate();
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    void updateImpl(String prev, String key, AhrefsMetricsRecord existing) {
        try {
            int closestMatchPercent = readClosestMatch(existing);
            int numberOfNearDuplicates = readNearDuplicateCount(existing);
            ByteArray nearDuplicatesInstances = readInstances(existing);

            updateStatement.get().setInt(1, closestMatchPercent); // closest_match_percentage
            updateStatement.get().setInt(2, numberOfNearDuplicates); // number_of_near_duplicates
            NearDuplicateFields.nearDuplicateInstancesField.getDbInputOutputType().getStatementSetter().set(updateStatement.get(), 3, nearDuplicatesInstances);

            updateStatement.get().setString(4, key); // encoded_url

            updateStatement.get().executeUpdate();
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
        try (ResultSet resultSet = selectStatement.get().executeQuery()) {
            if (resultSet.next())
                metricsRecord = buildRow(resultSet, fieldsWithoutInstances());
        }
        return metricsRecord;
    }

    @Override
    AhrefsMetricsRecord fromResultSet(ResultSet resultSet) throws SQLException {
        // Expects a result set that contains all four columns, unlike the narrower selectImpl
        // query.
        return buildRow(resultSet, NearDuplicateFields.getFields());
    }

    @Override
    String tableName() {
        return "near_duplicate";
    }

    @Override
    String keyColumnName() {
        return NearDuplicateFields.urlField.getFieldName();
    }

    /**
     * A stored value that is not an Integer fails the cast with ClassCastException, which the
     * insert and update callers rethrow unchecked.
     */
    private int readClosestMatch(AhrefsMetricsRecord existing) {
        int closestMatchPercent = -1;
        Object closestMatchPercentObj = existing.getValue(NearDuplicateFields.closestMatchPercentageField.getFieldName());
        if (closestMatchPercentObj != null)
            closestMatchPercent = (Integer) closestMatchPercentObj;

        return closestMatchPercent;
    }

    /**
     * Null columns are skipped, and entries are keyed by column name, the same names
     * readClosestMatch, readNearDuplicateCount and readInstances look up.
     */
    private AhrefsMetricsRecord buildRow(ResultSet resultSet, List<TableField> fields) throws SQLException {
        AhrefsMetricsRecord row = new FieldValueStore(this.storage, instanceFactory);
        for (TableField field : fields) {
            Object val = field.getDbInputOutputType().getResultSetGetter().get(resultSet, field.getFieldName());
            if (val != null)
                row.put(field.getFieldName(), val);
        }

        return row;
    }

    private int readNearDuplicateCount(AhrefsMetricsRecord existing) {
        int numberOfNearDuplicates = -1;
        Object numberOfNearDuplicatesObj = existing.getValue(NearDuplicateFields.nearDuplicateCountField.getFieldName());
        if (numberOfNearDuplicatesObj != null)
            numberOfNearDuplicates = (Integer) numberOfNearDuplicatesObj;

        return numberOfNearDuplicates;
    }

    /**
     * The stored value must already be a ByteArray; no conversion happens here.
     */
    private ByteArray readInstances(AhrefsMetricsRecord existing) {
        ByteArray nearDuplicatesInstances = null;
        Object nearDuplicatesInstancesObj = existing.getValue(NearDuplicateFields.nearDuplicateInstancesField.getFieldName());
        if (nearDuplicatesInstancesObj != null)
            nearDuplicatesInstances = (ByteArray) nearDuplicatesInstancesObj;

        return nearDuplicatesInstances;
    }

    /**
     * Matches the columns named in selectSql: URL, closest match percentage and near-duplicate
     * count.
     */
    private static List<TableField> fieldsWithoutInstances() {
        return NearDuplicateFields.getFieldsExcept(NearDuplicateFields.nearDuplicateInstancesField);
    }
}

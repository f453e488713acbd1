/*
 * Backs one string-to-string multimap with a database table of key/value rows, one table per
 * MultiMapId. Each pair is stored at most once, because additions go through a MERGE that inserts
 * only when the pair is missing, and reads collect values into a set. Four parameterized
 * statements are created in the constructor and shared by all calls, while toMultiMap scans the
 * whole table with a plain statement. SQL errors go to DBHelpers.handleSQLException at FATAL level
 * instead of being thrown to the caller.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Level;

import seo.spider.util.MultiMap;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.storage.db.MultiMapId;

public class MultiMapTable implements CrawlDbTable {
    private final Connection connection;
    private final String tableName;

    private LazyStatement mergeStatement;
    private LazyStatement deleteAllStatement;
    private LazyStatement deleteEntryStatement;
    private LazyStatement selectValuesStatement;

    public MultiMapTable(Connection connection, MultiMapId multiMapId) {
        this.connection = connection;
        this.tableName = multiMapId.getTableName();
        // SYSIBM.SYSDUMMY1 supplies a single source row so the MERGE is evaluated once; parameters
        // 1 and 2 match an existing pair, and 3 and 4 are the inserted values in key-then-value
        // column order.
        String mergeSql = "MERGE INTO " + tableName + " d USING SYSIBM.SYSDUMMY1 ON d." + MultiMapFields.multimapKeyField.getFieldName() + "=? AND d." + MultiMapFields.multimapValueField.getFieldName() + "=? WHEN NOT MATCHED THEN INSERT VALUES (?, ?)";
        String deleteAllSql = "DELETE FROM " + tableName + " WHERE " + MultiMapFields.multimapKeyField.getFieldName() + " = ?";
        String deleteEntrySql = "DELETE FROM " + tableName + " WHERE " + MultiMapFields.multimapKeyField.getFieldName() + " = ? AND " + MultiMapFields.multimapValueField.getFieldName() + " = ?";
        String selectValuesSql = "SELECT " + MultiMapFields.multimapValueField.getFieldName() + " FROM " + tableName + " WHERE " + MultiMapFields.multimapKeyField.getFieldName() + " = ?";
        mergeStatement = LazyStatement.create(this.connection, mergeSql);
        deleteAllStatement = LazyStatement.create(this.connection, deleteAllSql);
        deleteEntryStatement = LazyStatement.create(this.connection, deleteEntrySql);
        selectValuesStatement = LazyStatement.create(this.connection, selectValuesSql);
    }

    /**
     * Adding a pair that already exists changes nothing, since the MERGE inserts only when no row
     * matches both key and value.
     */
    public void addEntry(String key, String value) {
        try {
            mergeStatement.get().setString(1, key);
            mergeStatement.get().setString(2, value);
            mergeStatement.get().setString(3, key);
            mergeStatement.get().setString(4, value);
            mergeStatement.get().executeUpdate();
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * @return an empty collection if key is not found
     * */
    public Set<String> getValues(String key) {
        // A HashSet, so the returned values are unique even if the table held repeated rows.
        Set<String> values = new HashSet<>();

        try {
            selectValuesStatement.get().setString(1, key);
            try (ResultSet resultSet = selectValuesStatement.get().executeQuery()) {
                while (resultSet.next())
                    values.add(resultSet.getString(MultiMapFields.multimapValueField.getFieldName()));
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }

        return values;
    }

    /**
     * @return an empty collection if key is not found
     * */
    public Set<String> removeKey(String key) {
        // Values are read before the delete so they can still be returned; the read and the delete
        // run as two separate statements.
        Set<String> values = this.getValues(key);

        try {
            deleteAllStatement.get().setString(1, key);
            deleteAllStatement.get().execute();
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }

        return values;
    }

    /**
     * Deletes only the row matching both key and value, leaving any other values of the key in
     * place.
     */
    public void removeEntry(String key, String value) {
        try {
            deleteEntryStatement.get().setString(1, key);
            deleteEntryStatement.get().setString(2, value);
            deleteEntryStatement.get().execute();
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    public MultiMap<String, String> toMultiMap() {
        MultiMap<String, String> result = MultiMap.newHashMultiMap();
        // No parameters are needed, so a plain Statement is used and closed together with its
        // result set.
        try (Statement statement = this.connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT * FROM " + tableName)) {
            while (resultSet.next())
                result.put(resultSet.getString(MultiMapFields.multimapKeyField.getFieldName()), resultSet.getString(MultiMapFields.multimapValueField.getFieldName()));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }

        return result;
    }

    @Override
    public void createTables() {
        // An existing table is kept as it is, so stored entries survive and the indexes are only
        // created alongside a new table.
        if(DBHelpers.tableExists(this.connection, tableName))
            return;

        try {
            DBHelpers.createTable(this.connection, tableName, MultiMapFields.getFields());
            // The key index serves lookups and deletes by key; the value index serves the value
            // condition of the MERGE and of entry deletes.
            DBHelpers.createIndex(this.connection, tableName + "_key_index", tableName, Arrays.asList(new TableField[]{MultiMapFields.multimapKeyField}));
            DBHelpers.createIndex(this.connection, tableName + "_value_index", tableName, Arrays.asList(new TableField[]{MultiMapFields.multimapValueField}));
        } catch(SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    public void reset() {

    }
}

/*
 * Keeps a set of url strings in a table of its own, named by appending "_string_set" to the given
 * name. Insert, delete and the membership test each run one prepared statement made in the
 * constructor. The column is a primary key, so each url is stored at most once.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
import static uk.co.mivotor.db.utils.DBHelpers.handleSQLException;
import static uk.co.mivotor.seospider.db.StringSetFields.encodedUrlField;
import static uk.co.mivotor.seospider.db.StringSetFields.getFields;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;

public class StringSetTable implements CrawlDbTable {

  private final Connection conn;
  private final String table;
  private LazyStatement insertStatement;
  private LazyStatement selectStatement;
  private LazyStatement deleteStatement;

  public StringSetTable(Connection conn, String tableName) {
    this.conn = conn;
    // For example, a tableName of "visited" gives the table visited_string_set.
    this.table = tableName + "_string_set";

    String insertSql = buildInsertSQL(table, getFields());
    String selectSql = "SELECT " + encodedUrlField.getFieldName() + " "
        + "FROM " + table + " "
        + "WHERE " + encodedUrlField.getFieldName() + " = ?";
    String deleteSql =
        "DELETE FROM " + table + " WHERE " + encodedUrlField.getFieldName() + " = ?";

    insertStatement = LazyStatement.create(this.conn, insertSql);
    selectStatement = LazyStatement.create(this.conn, selectSql);
    deleteStatement = LazyStatement.create(this.conn, deleteSql);
  }

  @Override
  public void createTables() {
    try {
      // The table and its index are created only together, and only when the table is absent.
      if (!DBHelpers.tableExists(conn, table)) {
        DBHelpers.createTable(conn, table, getFields());
        DBHelpers.createIndex(conn, table + "_encoded_url_index", table,
            Collections.singletonList(encodedUrlField)
        );
      }
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }

  public void clear() {
    DBHelpers.clearTable(conn, table);
  }

  @Override
  public void reset() {
  }

  /**
   * Inserting a url that is already stored breaks the primary key, and the resulting SQLException
   * goes to handleSQLException.
   */
  public void insert(String url) {
    try {
      insertStatement.get().setString(1, url);
      insertStatement.get().executeUpdate();
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }

  /**
   * Deleting a url that is not stored changes no rows and raises no error.
   */
  public void delete(String url) {
    try {
      deleteStatement.get().setString(1, url);
      deleteStatement.get().executeUpdate();
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }

  public boolean exists(String url) {
    boolean exists = false;

    try {
      selectStatement.get().setString(1, url);

      try (ResultSet resultSet = selectStatement.get().executeQuery()) {
        // True when the query returns at least one row.
        exists = resultSet.next();
      }
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }

    return exists;
  }

  public int count() {
    // Stays -1 if counting fails, so a failure can be told apart from an empty table, which gives
    // 0.
    int count = -1;

    try {
      count = DBHelpers.countStar(conn.createStatement(), table);
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }

    return count;
  }
}

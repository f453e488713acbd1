/*
 * Keeps a two-column table of key and encoded URL pairs, so that URLs sharing a key can be found;
 * the table name comes from the DuplicateProcessorType given to the constructor. Each SQL text is
 * a template with the table name filled in once, then wrapped in a LazyStatement and reused on
 * every call. Lookups run both ways, URLs for a key and keys for a URL, and a delete removes a
 * single pair. SQL errors go to DBHelpers at FATAL level instead of being thrown, so query methods
 * return whatever they had collected before the failure.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.Level;

import seo.spider.seoelements.DefaultSeoElement;
import seo.spider.util.MultiMap;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public abstract class DuplicatesStore implements CrawlDbTable {

  /**
   * The row limit means callers receive at most two URLs per key, however many rows share that
   * key.
   */
  private static final String selectUrlsByKeySql =
      "SELECT " + DbSettings.urlField.getFieldName() + " FROM {0} WHERE "
          + DbSettings.keyField.getFieldName() +
          " = ? FETCH FIRST 2 ROWS ONLY";
  private static final String selectKeysByUrlSql =
      "SELECT " + DbSettings.keyField.getFieldName() + " FROM {0} WHERE "
          + DbSettings.urlField.getFieldName() +
          " = ?";
  /**
   * The same two-row limit applies here, after the given URL is excluded.
   */
  private static final String selectOtherUrlsSql =
      "SELECT " + DbSettings.urlField.getFieldName() + " FROM {0} WHERE "
          + DbSettings.keyField.getFieldName() +
          " = ? AND " + DbSettings.urlField.getFieldName() + " != ? FETCH FIRST 2 ROWS ONLY";
  private static final String countByUrlSql =
      "SELECT COUNT(" + DbSettings.keyField.getFieldName() + ") FROM {0} WHERE "
          + DbSettings.urlField.getFieldName() +
          " = ?";
  private static final String deleteByKeyAndUrlSql =
      "DELETE FROM {0} WHERE " + DbSettings.keyField.getFieldName() + " = ? AND "
          + DbSettings.urlField.getFieldName() +
          " = ?";

  private final Connection connection;
  private final String tableName;

  private LazyStatement urlsByKeyStatement;
  private LazyStatement keysByUrlStatement;
  private LazyStatement otherUrlsStatement;
  private LazyStatement countStatement;
  private LazyStatement insertStatement;
  private LazyStatement deleteStatement;

  public DuplicatesStore(Connection connection, DuplicateProcessorType type) {
    this.connection = connection;
    // The table name replaces {0} in the templates below; the templates contain no quote
    // characters, so MessageFormat leaves the rest of the text unchanged.
    tableName = type.getTableName();
    String urlsByKeySql = MessageFormat.format(selectUrlsByKeySql, tableName);
    String keysByUrlSql = MessageFormat.format(selectKeysByUrlSql, tableName);
    String otherUrlsSql = MessageFormat.format(selectOtherUrlsSql, tableName);
    String countSql = MessageFormat.format(countByUrlSql, tableName);
    String insertSql = DBHelpers.buildInsertSQL(tableName, DbSettings.getInsertFields());
    String deleteSql = MessageFormat.format(deleteByKeyAndUrlSql, tableName);

    urlsByKeyStatement = LazyStatement.create(this.connection, urlsByKeySql);
    keysByUrlStatement = LazyStatement.create(this.connection, keysByUrlSql);
    otherUrlsStatement = LazyStatement.create(this.connection, otherUrlsSql);
    countStatement = LazyStatement.create(this.connection, countSql);
    insertStatement = LazyStatement.create(this.connection, insertSql);
    deleteStatement = LazyStatement.create(this.connection, deleteSql);
  }

  @Override
  public void createTables() {
    // An existing table is kept as it is, so calling this again leaves its rows and indexes
    // untouched.
    if (DBHelpers.tableExists(connection, tableName)) {
      return;
    }
    try {
      DBHelpers.createTable(connection, tableName, DbSettings.getFields());
      // The key index backs lookups by key, and the URL index backs lookups and counts by URL.
      DBHelpers.createIndex(connection, tableName + "_duplicates_key_index", tableName,
          Arrays.asList(DbSettings.keyField));
      DBHelpers.createIndex(connection, tableName + "_duplicates_url_index", tableName,
          Arrays.asList(DbSettings.urlField));
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }

  }

  /**
   * Empties the table. reset does nothing, so rows survive a reset unless this method is called.
   */
  public void clear() {
    DBHelpers.clearTable(connection, tableName);
  }

  @Override
  public void reset() {

  }

  public void insert(String key, String encodedUrl) {
    try {
      // The key is bound as parameter 1 and the URL as 2, so the insert SQL built from
      // getInsertFields must list the key column before the URL column.
      insertStatement.get().setString(1, key);
      insertStatement.get().setString(2, encodedUrl);

      // No uniqueness is checked here, so inserting the same pair twice stores two rows.
      insertStatement.get().execute();
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  public Set<String> getUrlsByKey(String key) {
    // A set is used, so a URL stored twice for one key is returned once. With the two-row limit, a
    // key held by URLs a, b and c yields only two of them.
    Set<String> urls = new HashSet<>();
    try {
      urlsByKeyStatement.get().setString(1, key);
      try (ResultSet resultSet = urlsByKeyStatement.get().executeQuery()) {
        while (resultSet.next()) {
          String encodedUrl = resultSet.getString(DbSettings.urlField.getFieldName());
          if (encodedUrl == null) {
            // A null URL stops the caller with an AssertionError, which the SQLException handler
            // below does not catch.
            throw new AssertionError("null encoded url found for key " + key);
          }
          urls.add(encodedUrl);
        }
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return urls;
  }

  public List<String> getKeysByUrl(String encodedUrl) {
    // Unlike the URL lookups, this is a list and the query has no row limit, so a pair inserted
    // twice yields its key twice.
    List<String> keys = new ArrayList<>();
    try {
      keysByUrlStatement.get().setString(1, encodedUrl);

      try (ResultSet resultSet = keysByUrlStatement.get().executeQuery()) {

        while (resultSet.next()) {
          keys.add(resultSet.getString(DbSettings.keyField.getFieldName()));
        }
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }

    return keys;
  }

  public Set<String> getOtherUrls(String key, String encodedUrl) {
    Set<String> urls = new HashSet<>();
    try {
      otherUrlsStatement.get().setString(1, key);
      otherUrlsStatement.get().setString(2, encodedUrl);

      try (ResultSet resultSet = otherUrlsStatement.get().executeQuery()) {
        while (resultSet.next()) {
          urls.add(resultSet.getString(DbSettings.urlField.getFieldName()));
        }
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return urls;
  }

  /**
   * Removes every row with this exact key and URL, including repeated inserts of the same pair.
   */
  public void delete(String key, String encodedUrl) {
    try {
      deleteStatement.get().setString(1, key);
      deleteStatement.get().setString(2, encodedUrl);
      deleteStatement.get().execute();
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  @Override
  public String toString() {
    // Reads the whole table on each call and groups URLs under their key in a sorted multimap, so
    // the cost grows with the table's size.
    MultiMap<String, String> contents = MultiMap.newSortedMultiMap(new DefaultSeoElement());
    try (Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery("SELECT * FROM " + tableName)) {
      while (resultSet.next()) {
        contents.put(resultSet.getString(DbSettings.keyField.getFieldName()),
            resultSet.getString(DbSettings.urlField.getFieldName()));
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return contents.toString();
  }
}

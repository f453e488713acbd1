/*
 * Holds the crawl queue of waiting URLs in the waiting_urls table and hands them out lowest crawl
 * level first. An AtomicInteger passed in by the caller mirrors the row count. It is loaded from
 * the table when the table already exists, then adjusted by every insert and delete, so size and
 * hasWaiting answer without a query. Single-row work reuses LazyStatement wrappers, bulk loads go
 * through one batched transaction, and pattern deletes hand a predicate to a database-side
 * function. Rows map to QueueUrl objects through bindRow and readRow, whose column order follows
 * WaitingUrlsColumns.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.QueueUrl;

public class WaitingUrlsStore implements CrawlDbTable {

  private static final Logger logger = LogManager.getLogger(WaitingUrlsStore.class);
  private static final String insertSql = DBHelpers.buildInsertSQL("waiting_urls",
      WaitingUrlsColumns.getFields());
  private static final String selectOldestSql =
      "SELECT * FROM waiting_urls" +
          " ORDER BY " + WaitingUrlsColumns.level.getFieldName() + " FETCH FIRST ROW ONLY";
  private static final String selectByUrlSql =
      "SELECT * FROM waiting_urls" + " WHERE " +
          WaitingUrlsColumns.encodedUrl.getFieldName() + " = ?";
  private static final String deleteByUrlSql =
      "DELETE FROM waiting_urls" + " WHERE " +
          WaitingUrlsColumns.encodedUrl.getFieldName() +
          " = ?";
  private static final String levelByUrlSql =
      "SELECT " + WaitingUrlsColumns.level.getFieldName() + " FROM " +
          "waiting_urls" + " WHERE " + WaitingUrlsColumns.encodedUrl.getFieldName() + " = ?";
  private static final String minLevelSql =
      "SELECT MIN (" + WaitingUrlsColumns.level.getFieldName() + ") FROM waiting_urls";
  /**
   * The level > ? condition means an update can only lower a URL's level, never raise it.
   */
  private static final String updateLevelSql =
      "UPDATE waiting_urls" + " SET " + WaitingUrlsColumns.level.getFieldName()
          + "=? WHERE " + WaitingUrlsColumns.encodedUrl.getFieldName() + "=? AND "
          + WaitingUrlsColumns.level.getFieldName()
          + ">?";
  private static final String deleteMatchingSql =
      "DELETE FROM waiting_urls" + " WHERE sqlPatternMatch("
          + WaitingUrlsColumns.encodedUrl.getFieldName() + ")";

  private final Connection connection;

  private final AtomicInteger size;
  private LazyStatement insertStatement;
  private LazyStatement selectOldestStatement;
  private LazyStatement selectByUrlStatement;
  private LazyStatement deleteByUrlStatement;
  private LazyStatement levelByUrlStatement;
  private LazyStatement minLevelStatement;
  private LazyStatement updateLevelStatement;
  private LazyStatement deleteMatchingStatement;

  public WaitingUrlsStore(Connection connection, AtomicInteger size) {
    this.connection = connection;
    this.size = size;

    insertStatement = LazyStatement.create(this.connection, insertSql);
    selectOldestStatement = LazyStatement.create(this.connection, selectOldestSql);
    selectByUrlStatement = LazyStatement
        .createWithType(this.connection, selectByUrlSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_UPDATABLE);
    deleteByUrlStatement = LazyStatement.create(this.connection, deleteByUrlSql);
    levelByUrlStatement = LazyStatement.create(this.connection, levelByUrlSql);
    minLevelStatement = LazyStatement.create(this.connection, minLevelSql);
    updateLevelStatement = LazyStatement.create(this.connection, updateLevelSql);
    deleteMatchingStatement = LazyStatement.create(this.connection, deleteMatchingSql);
  }

  @Override
  public void createTables() {
    try {
      if (DBHelpers.tableExists(connection, "waiting_urls")) {
        // An existing table keeps its rows, so the shared counter is seeded from a row count
        // rather than starting at zero; only a new table gets the schema and the function created.
        this.size.set(DBHelpers.countStar(connection.createStatement(), "waiting_urls"));
      } else {
        createSchema();
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }

  }

  @Override
  public void reset() {

  }

  public void insert(QueueUrl queueUrl) {
    try {
      bindRow(queueUrl);
      insertStatement.get().executeUpdate();
      // The counter goes up only after the insert succeeds.
      size.incrementAndGet();
    } catch (SQLException e) {
      logger.fatal("Waiting URLs table operations failed to insert " + queueUrl);
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  public QueueUrl poll() {
    QueueUrl queueUrl = null;
    try (ResultSet resultSet = selectOldestStatement.get().executeQuery()) {
      if (resultSet.next()) {
        queueUrl = readRow(resultSet);
        // Removal goes by URL, so it also deletes any other rows holding the same URL and lowers
        // the counter by all of them.
        this.remove(queueUrl.getUrl());
      }
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return queueUrl;
  }

  public boolean remove(String url) {
    int rows = 0;
    try {
      deleteByUrlStatement.get().setString(1, url);
      rows = deleteByUrlStatement.get().executeUpdate();
      // Subtracts the number of rows actually deleted, so zero rows leaves the counter unchanged.
      size.accumulateAndGet(rows, (integer, integer2) -> integer - integer2);
    } catch (SQLException e) {
      logger.fatal("remove failed for " + url);
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    // Returns true only when exactly one row was deleted. For a URL stored twice, both rows go,
    // the counter drops by 2, and false is returned.
    return rows == 1;
  }

  public void removeMatching(Predicate<String> predicate) {
    try {
      // The matcher must be set before the delete runs, because the database function reads it for
      // each row; it is cleared afterwards so later statements do not see it.
      WaitingUrlsDeleteMatchingTableFunction.setMatcher(predicate);
      int deleted = deleteMatchingStatement.get().executeUpdate();
      WaitingUrlsDeleteMatchingTableFunction.clearMatcher();
      size.accumulateAndGet(deleted, (integer, integer2) -> integer - integer2);
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  public boolean contains(String url) {
    boolean found = false;
    try {
      levelByUrlStatement.get().setString(1, url);
      try (ResultSet resultSet = levelByUrlStatement.get().executeQuery()) {
        // Only presence is checked; the level value the query reads is ignored.
        found = resultSet.next();
      }
    } catch (SQLException e) {
      logger.fatal("contains failed for " + url);
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return found;
  }

  // true while rows are waiting
  public boolean hasWaiting() {
    // Reads the shared counter, so the answer is only as accurate as this class's counting and the
    // seed set in createTables.
    return size() != 0;
  }

  public boolean updateDepth(QueueUrl queueUrl) {
    int rows = 0;
    try {
      // Parameter 1 is the new level and parameter 3 is the bound the stored level must exceed. A
      // URL stored at level 5 moves to 3 and true is returned, while one stored at 2 stays at 2
      // and false is returned.
      updateLevelStatement.get().setInt(1, queueUrl.getCrawlDepth());
      updateLevelStatement.get().setString(2, queueUrl.getUrl());
      updateLevelStatement.get().setInt(3, queueUrl.getCrawlDepth());
      rows = updateLevelStatement.get().executeUpdate();
    } catch (SQLException e) {
      logger.error("updateCrawlDepth failed for url " +
          queueUrl);
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
    return rows > 0;
  }

  public int size() {
    return size.get();
  }

  public Iterator<QueueUrl> iterator() {
    // Walks the table through PagedResultIterator and turns each row into a QueueUrl with readRow.
    return new PagedResultIterator<>(connection, "waiting_urls",
        WaitingUrlsColumns.getFields(), this::readRow);
  }

  public void insertAll(Map<Integer, Map<String, QueueUrl>> map) {
    try {
      // Auto-commit is turned off so all batches commit together and the rollback below can undo
      // them.
      connection.setAutoCommit(false);
      int count = 0;
      for (Map<String, QueueUrl> map2 : map.values()) {
        for (QueueUrl queueUrl : map2.values()) {
          bindRow(queueUrl);
          insertStatement.get().addBatch();
          count++;
          // The batch is executed every 500 rows. For example, 1200 rows run as batches of 500 and
          // 500, then 200 at the final executeBatch.
          if (count % 500 == 0) {
            insertStatement.get().executeBatch();
          }
        }
      }
      insertStatement.get().executeBatch();
      connection.commit();
      // The counter grows only after the commit succeeds, so a rolled-back load leaves it
      // unchanged.
      size.addAndGet(count);
      connection.setAutoCommit(true);
    } catch (SQLException e) {
      DBHelpers.rollback(connection);
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  @SneakyThrows
  private QueueUrl readRow(ResultSet resultSet) {
    return new QueueUrl(
        resultSet.getString(WaitingUrlsColumns.encodedUrl.getFieldName()),
        resultSet.getString(WaitingUrlsColumns.rootUrl.getFieldName()),
        resultSet.getInt(WaitingUrlsColumns.level.getFieldName()),
        resultSet.getInt(WaitingUrlsColumns.crawlCount.getFieldName()),
        resultSet.getInt(WaitingUrlsColumns.redirectCount.getFieldName()),
        resultSet.getBoolean(WaitingUrlsColumns.escapedForm.getFieldName()));
  }

  private void createSchema() {
    try {
      DBHelpers
          .createTable(connection, "waiting_urls",
              WaitingUrlsColumns.getFields());
      DBHelpers.createIndex(connection, "waiting_urls_level_index",
          "waiting_urls", Collections.singletonList(WaitingUrlsColumns.level));
      DBHelpers
          .createIndex(connection, "waiting_urls_encoded_url_index",
              "waiting_urls", Arrays.asList(WaitingUrlsColumns.encodedUrl));
      WaitingUrlsDeleteMatchingTableFunction.createPatternMatchingTableFunction(connection);
    } catch (SQLException e) {
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  private void bindRow(QueueUrl queueUrl) throws SQLException {
    int i = 1;
    insertStatement.get().setInt(i++, queueUrl.getCrawlDepth());
    insertStatement.get().setString(i++, queueUrl.getUrl());
    insertStatement.get().setString(i++, queueUrl.getRootUrl());
    insertStatement.get().setInt(i++, queueUrl.getCrawlCount());
    insertStatement.get().setInt(i++, queueUrl.getRedirectCount());
    // The last call uses i without incrementing it, because escaped form is the sixth and final
    // column.
    insertStatement.get().setBoolean(i, queueUrl.getForceEscapedForm());
  }
}

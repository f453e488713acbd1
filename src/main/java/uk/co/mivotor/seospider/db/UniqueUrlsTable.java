/*
 * Maps each url to a stable integer id stored in unique_urls. A lookup checks an in-memory LRU
 * cache first, then the table, and caches whatever it finds. assignIds gathers every source and
 * destination url of a batch of links, reuses the ids already known and inserts the unknown urls
 * with new ids in one transaction. The id counter and the cache are static, so all instances share
 * them through synchronized static methods, and reset clears both for every instance.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.createIndex;
import static uk.co.mivotor.db.utils.DBHelpers.createTable;
import static uk.co.mivotor.db.utils.DBHelpers.handleSQLException;
import static uk.co.mivotor.db.utils.DBHelpers.rollback;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;
import static uk.co.mivotor.seospider.db.UniqueUrlsFields.encodedUrlField;
import static uk.co.mivotor.seospider.db.UniqueUrlsFields.getFields;
import static uk.co.mivotor.seospider.db.UniqueUrlsFields.idField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.utils.utils.LruCache;

public class UniqueUrlsTable implements CrawlDbTable {
  private static final Logger logger = LogManager.getLogger(UniqueUrlsTable.class);
  private static final String insertSql =
      "INSERT INTO unique_urls ("
          + idField.getFieldName() + ","
          + encodedUrlField.getFieldName() + ") VALUES (?,?)";

  private static final String selectIdSql = "SELECT "
      + idField.getFieldName() + " "
      + "FROM unique_urls WHERE " + encodedUrlField.getFieldName() + " = ?";

  /**
   * The last id handed out. nextIdValue increments before returning, so after a reset the first
   * new id is 1.
   */
  private static int nextId = 0;
  /**
   * Created with capacity 100,000 and shared by all instances.
   */
  private static LruCache<String, Integer> idCache = new LruCache<>(100_000);
  private LazyStatement insertStatement;
  private LazyStatement selectStatement;
  private Connection conn;

  public UniqueUrlsTable(Connection conn) {
    this.conn = conn;

    insertStatement = LazyStatement.createWithKeys(conn, insertSql, Statement.RETURN_GENERATED_KEYS);
    selectStatement = LazyStatement.create(conn, selectIdSql);
  }

  @Override
  public void createTables() {
    try {
      // An existing table keeps its rows, so continue generating ids after the highest stored id.
      if (tableExists(conn, "unique_urls")) {
        nextId = queryMaxId() + 1;
      } else {
        createTable(conn, "unique_urls", getFields());
        createIndex(conn, "unique_urls_index", "unique_urls",
            Arrays.asList(encodedUrlField));
      }
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }

  private int queryMaxId() throws SQLException {
    int maxId = 0;
    try (Statement stmt = conn.createStatement();
        ResultSet rs = stmt
        .executeQuery("SELECT MAX(" + idField.getFieldName() + ") FROM unique_urls")) {
      // MAX over an empty table returns SQL NULL, which getInt reads as 0.
      if (rs.next()) {
        maxId = rs.getInt(1);
      }
    }
    return maxId;
  }

  @Override
  public void reset() {
    // Clears the shared cache and id counter, which affects every instance, not only this one.
    clearCache();
  }

  public <T extends Link> Map<String, Integer> assignIds(List<T> links) {
    List<String> urlsToInsert = new ArrayList<>();
    Map<String, Integer> urlsWithIds = new HashMap<>();

    // Both ends of each link are collected. For example, links A→B and B→C, with A already known,
    // give A with its id, while B and C are queued once each for new ids.
    for (Link link : links) {
      collectUrl(link.getSourceUrl(), urlsWithIds, urlsToInsert);
      collectUrl(link.getDestinationUrl(), urlsWithIds, urlsToInsert);
    }

    insertUrls(urlsWithIds, urlsToInsert);

    return urlsWithIds;
  }

  /**
   * Returns null when the url is neither cached nor stored.
   */
  public Integer getId(String url) {
    Integer id = getCachedId(url);

    return id == null ? selectId(url) : id;
  }

  private static synchronized void clearCache() {
    idCache.clear();
    nextId = 0;
  }

  private static synchronized void cacheId(String url, Integer id) {
    idCache.put(url, id);
  }

  private static synchronized Integer getCachedId(String url) {
    return idCache.get(url);
  }

  private void collectUrl(String url, Map<String, Integer> urlsWithIds,
      List<String> urlsToInsert) {

    // Skips urls already queued in this call, so each new url gets only one id.
    if (!urlsToInsert.contains(url)) {
      Integer id = getId(url);

      if (id != null) {
        urlsWithIds.put(url, id);
      } else {
        urlsToInsert.add(url);
      }
    }
  }

  /**
   * The increment is synchronized, so concurrent callers never receive the same id.
   */
  private static synchronized int nextIdValue() {
    return ++nextId;
  }

  private void insertUrls(Map<String, Integer> urlsWithIds, List<String> urlsToInsert) {
    if (urlsToInsert.isEmpty()) {
      return;
    }

    try {
      // All inserts for the call form one transaction, committed after the loop.
      conn.setAutoCommit(false);
      int size = 0;

      for (String url : urlsToInsert) {
        int id = nextIdValue();
        insertStatement.get().setInt(1, id);
        insertStatement.get().setString(2, url);
        insertStatement.get().addBatch();
        size++;

        // Flushes every 200 rows. For example, 450 new urls flush at 200 and at 400, and the last
        // 50 are sent after the loop.
        if (size % 200 == 0) {
          insertStatement.get().executeBatch();
        }

        // The id is cached and added to the result straight away, before the batch holding it is
        // executed or committed.
        cacheId(url, id);
        urlsWithIds.put(url, id);
      }

      insertStatement.get().executeBatch();
      conn.commit();
      conn.setAutoCommit(true);
    } catch (SQLException ex) {
      logger.fatal(() -> "Unique Urls table operations failed to insert " + urlsToInsert);
      // Undoes this transaction's rows before the error is handled.
      rollback(conn);
      handleSQLException(Level.FATAL, ex);
    }
  }

  private Integer selectId(String url) {
    Integer id = null;

    try {
      Objects.requireNonNull(selectStatement);
      Objects.requireNonNull(selectStatement.get()).setString(1, url);

      try (ResultSet resultSet = selectStatement.get().executeQuery()) {
        if (resultSet.next()) {
          // A found id is cached, so later lookups of the same url skip the query.
          id = resultSet.getInt(idField.getFieldName());
          cacheId(url, id);

          // Checked only when assertions are enabled.
          assert !resultSet.next() : "Url " + url + " appears more than once in unique urls table";
        }
      }
    } catch (SQLException ex) {
      logger.fatal(() -> "Unique Url table operations failed to select " + url);
      handleSQLException(Level.FATAL, ex);
    }

    return id;
  }
}

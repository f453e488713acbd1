/*
 * Stores sitemap hreflang links in the sitemap_results table, one row per link, each tagged with
 * the sitemap url that produced it. Writes go through insertLinks, which batches the inserts
 * inside a single transaction. Reads rebuild HreflangSitemapLink objects by source url or by
 * sitemap url, and deleteLinksBySitemap reads the rows before deleting them so it can return what
 * it removed. writeData and readData move the whole table to and from an object stream by way of
 * MemorySitemapHreflangResultsMap. The four statements are created once in the constructor and are
 * rebound on every call.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
import static uk.co.mivotor.db.utils.DBHelpers.createIndex;
import static uk.co.mivotor.db.utils.DBHelpers.createTable;
import static uk.co.mivotor.db.utils.DBHelpers.handleSQLException;
import static uk.co.mivotor.db.utils.DBHelpers.rollback;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.dstField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.elementPathField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.elementPositionField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.getAllFields;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.hrefLangField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.pathTypeField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.sitemapUrlField;
import static uk.co.mivotor.seospider.db.SitemapResultsFields.srcField;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.storage.memory.MemorySitemapHreflangResultsMap;

public class SitemapResultsTable implements CrawlDbTable {
  private static final Logger logger = LogManager.getLogger(SitemapResultsTable.class);
  /**
   * Built once from getAllFields, so its placeholders follow that list's column order.
   */
  private static final String insertSql =
      buildInsertSQL("sitemap_results", getAllFields());
  /**
   * Selects only the link columns. The source url is the query parameter, and the caller's value
   * is reused when each link is built.
   */
  private static final String selectBySrcSql =
      "SELECT " + dstField.getFieldName() + ", " + hrefLangField.getFieldName() + ", "
          + pathTypeField.getFieldName() + ", " + elementPathField.getFieldName() + ", "
          + elementPositionField.getFieldName() + " " + "FROM sitemap_results "
          + "WHERE " + srcField.getFieldName() + " = ?";

  private static final String selectBySitemapSql =
      "SELECT " + srcField.getFieldName() + ", " + dstField.getFieldName() + ", "
          + hrefLangField.getFieldName() + ", " + pathTypeField.getFieldName() + ", "
          + elementPathField.getFieldName() + ", " + elementPositionField.getFieldName() + " "
          + "FROM sitemap_results WHERE " + sitemapUrlField.getFieldName() + " = ?";

  private static final String deleteSql = "DELETE FROM sitemap_results "
      + "WHERE " + sitemapUrlField.getFieldName() + " = ?";

  private final Connection conn;
  private LazyStatement insertStatement;
  private LazyStatement selectBySrcStatement;
  private LazyStatement selectBySitemapStatement;
  private LazyStatement deleteStatement;

  public SitemapResultsTable(Connection conn) {
    this.conn = conn;

    // Each statement is made once for this connection, then rebound and reused by every call
    // below.
    insertStatement = LazyStatement.create(conn, insertSql);
    selectBySrcStatement = LazyStatement.create(conn, selectBySrcSql);
    selectBySitemapStatement = LazyStatement.create(conn, selectBySitemapSql);
    deleteStatement = LazyStatement.create(conn, deleteSql);
  }

  @Override
  public void createTables() {
    // Returns early when the table already exists, so the indexes are created only together with a
    // fresh table.
    if (tableExists(conn, "sitemap_results")) {
      return;
    }

    try {
      createTable(conn, "sitemap_results", getAllFields());
      // The two indexes match the WHERE columns of the by-source select and of the by-sitemap
      // select and delete.
      createIndex(conn, "sitemap_results_src_index", "sitemap_results", Arrays.asList(srcField));
      createIndex(conn, "sitemap_results_sitemap_url_index", "sitemap_results",
          Arrays.asList(sitemapUrlField));
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }

  @Override
  public void reset() {
  }

  /**
   * Stores every link in the group with the group's name as the sitemap url.
   */
  public void save(LinkGroups linkGroups) {
    insertLinks(linkGroups.getName(), linkGroups.getAllLinks());
  }

  public List<HreflangSitemapLink> getLinksBySourceUrl(String src) {
    List<HreflangSitemapLink> results = new ArrayList<>();

    try {
      selectBySrcStatement.get().setString(1, src);

      // Columns are read by name, and each row becomes a link whose source is the queried src.
      try (ResultSet resultSet = selectBySrcStatement.get().executeQuery()) {
        while (resultSet.next()) {
          EncodedUrl hrefLang =
              new EncodedUrl(resultSet.getString(dstField.getFieldName()),
                  LinkPathType.values()[resultSet.getInt(pathTypeField.getFieldName())]
              );
          results.add(new HreflangSitemapLink(resultSet.getString(hrefLangField.getFieldName()), src,
              hrefLang, resultSet.getString(elementPathField.getFieldName()),
              resultSet.getString(elementPositionField.getFieldName())
          ));
        }
      }
    } catch (SQLException ex) {
      // On failure the error is logged and passed to handleSQLException, and any rows read before
      // the failure are still returned.
      logger.fatal("getAllLinksWithSourceUrl failed for " + src);
      handleSQLException(Level.FATAL, ex);
    }

    return results;
  }

  public List<HreflangSitemapLink> getLinksBySitemap(String sitemapUrl) {
    List<HreflangSitemapLink> results = new ArrayList<>();

    try {
      selectBySitemapStatement.get().setString(1, sitemapUrl);

      try (ResultSet resultSet = selectBySitemapStatement.get().executeQuery()) {
        while (resultSet.next()) {
          // Columns are read by position in the order of selectBySitemapSql: 1 src, 2 dst, 3
          // href_lang, 4 path_type, 5 element_path, 6 element_position.
          results.add(new HreflangSitemapLink(resultSet.getString(3),
              resultSet.getString(1),
              new EncodedUrl(resultSet.getString(2), LinkPathType.values()[resultSet.getInt(4)]),
              resultSet.getString(5), resultSet.getString(6)
          ));
        }
      }
    } catch (SQLException ex) {
      logger.fatal("getAllLinksBelongingToSitemap failed for " + sitemapUrl);
      handleSQLException(Level.FATAL, ex);
    }

    return results;
  }

  public List<HreflangSitemapLink> deleteLinksBySitemap(String sitemapUrl) {
    // The rows are fetched before deleting, so the caller gets back exactly the links removed. An
    // empty result skips the DELETE.
    List<HreflangSitemapLink> linksDeleted = getLinksBySitemap(sitemapUrl);

    if (!linksDeleted.isEmpty()) {
      try {
        deleteStatement.get().setString(1, sitemapUrl);
        deleteStatement.get().executeUpdate();
      } catch (SQLException ex) {
        handleSQLException(Level.FATAL, ex);
      }
    }

    return linksDeleted;
  }

  public void writeData(ObjectOutputStream oos) {
    // Pages through every row of the table and maps each one with mapRow.
    Iterator<SitemapResultRow> iterator = new PagedResultIterator<>(conn, "sitemap_results",
        getAllFields(), SitemapResultsTable::mapRow
    );

    Map<String, LinkGroups> map = new HashMap<>();
    while (iterator.hasNext()) {
      SitemapResultRow r = iterator.next();
      // Groups the rows by sitemap url with one LinkGroups per distinct url. For example, rows
      // from sitemaps A, A, B give two groups, holding two links and one link.
      map.computeIfAbsent(r.sitemapUrl, LinkGroups::new)
          .addLinks(r.sitemapUrl, Arrays.asList(r.link));
    }

    final MemorySitemapHreflangResultsMap smap = new MemorySitemapHreflangResultsMap();
    map.values().forEach(smap::addAll);
    smap.write(oos);
  }

  public void readData(ObjectInputStream ois) {
    MemorySitemapHreflangResultsMap smap = new MemorySitemapHreflangResultsMap();
    smap.load(ois);
    // Each loaded sitemap entry is inserted again through insertLinks, which gives one transaction
    // per sitemap.
    smap.getSitemapLocMap().entrySet().forEach(e -> insertLinks(e.getKey(), e.getValue()));
  }

  private void insertLinks(String sitemapUrl, List<HreflangSitemapLink> mLinks) {
    // An empty list returns before autocommit or the statement is touched.
    if (mLinks.isEmpty()) {
      return;
    }

    try {
      // With autocommit off, all batches for this list form one transaction, committed together
      // below.
      conn.setAutoCommit(false);
      int size = 0;

      for (HreflangSitemapLink link : mLinks) {
        bindLinkParams(sitemapUrl, link);

        insertStatement.get().addBatch();
        size++;
        // Flushes every 500 rows to keep each batch bounded. For example, 1,200 links flush at 500
        // and at 1,000, and the final executeBatch sends the last 200.
        if (size % 500 == 0) {
          insertStatement.get().executeBatch();
        }
      }

      // Sends the remaining rows. The commit makes all of them visible at once, and autocommit is
      // then restored for other users of the connection.
      insertStatement.get().executeBatch();
      conn.commit();
      conn.setAutoCommit(true);
    } catch (SQLException ex) {
      logger.fatal("SiteMapResultsTableOperations failed to insert " + mLinks);
      // Undoes the rows already sent in this transaction before the error is handled.
      rollback(conn);
      handleSQLException(Level.FATAL, ex);
    }
  }

  @SneakyThrows
  private static SitemapResultRow mapRow(ResultSet rs) {
    return new SitemapResultRow(rs.getString(sitemapUrlField.getFieldName()),
        rs.getString(hrefLangField.getFieldName()),
        rs.getString(srcField.getFieldName()),
        rs.getString(dstField.getFieldName()),
        rs.getInt(pathTypeField.getFieldName()),
        rs.getString(elementPathField.getFieldName()),
        rs.getString(elementPositionField.getFieldName())
    );
  }

  /**
   * Binds positions 1 to 7 in sequence. The insert SQL takes its columns from getAllFields, so
   * reordering that list changes which column each value is written to.
   */
  private void bindLinkParams(String sitemapUrl, HreflangSitemapLink link) {
    try {
      int fieldIndex = 1;
      insertStatement.get().setString(fieldIndex++, sitemapUrl);
      insertStatement.get().setString(fieldIndex++, link.getSourceUrl());
      insertStatement.get().setString(fieldIndex++, link.getDestinationUrl());
      insertStatement.get().setString(fieldIndex++, link.getAnchorText());
      insertStatement.get().setInt(fieldIndex++, link.getPathType().ordinal());
      insertStatement.get().setString(fieldIndex++, link.getUrl());
      insertStatement.get().setString(fieldIndex, link.getPath());
    } catch (SQLException ex) {
      handleSQLException(Level.FATAL, ex);
    }
  }
}

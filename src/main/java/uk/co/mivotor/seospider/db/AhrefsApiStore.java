/*
 * Persists Ahrefs metric records in the ahrefs_api table, one row per encoded URL, as the
 * table-specific half of the TableOperations base class. The columns are the encoded URL followed
 * by one column per AhrefsMetricsItem constant, and every method binds parameters in the order
 * AhrefsFields lays out. Inserts, point selects and deletes reuse prepared statements held in
 * LazyStatement wrappers. Updates build a fresh statement for each record, because the column set
 * depends on which metrics that record holds.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.AhrefsMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class AhrefsApiStore extends TableOperations {

  private static final Logger logger = LogManager.getLogger(AhrefsApiStore.class);

  private static final String insertSql = DBHelpers.buildInsertSQL("ahrefs_api", AhrefsFields
      .getMetricFields());

  private static final String selectByUrlSql =
      "SELECT * FROM ahrefs_api" + " WHERE " + AhrefsFields.encodedUrl.getFieldName() +
          " = ?";

  private static final String deleteByUrlSql =
      "DELETE FROM ahrefs_api" + " WHERE " + AhrefsFields.encodedUrl.getFieldName() +
          " = ?";

  private LazyStatement insertStatement;
  private LazyStatement selectStatement;
  private LazyStatement deleteStatement;

  public AhrefsApiStore(Connection connection, AtomicInteger size, StorageContext storage) {
    super(size, connection, () -> false, () -> false, storage);
    // These use this.connection, the inherited field the superclass sets from the constructor
    // argument, so they must come after the super call.
    insertStatement = LazyStatement.create(this.connection, insertSql);
    selectStatement = LazyStatement.create(this.connection, selectByUrlSql);
    deleteStatement = LazyStatement.create(this.connection, deleteByUrlSql);
  }

  @Override
  public void createTable() {
    try {
      DBHelpers.createTable(connection, "ahrefs_api", AhrefsFields.getAllFields());
      // The index on the encoded URL column backs the WHERE clause shared by the select and delete
      // statements.
      DBHelpers.createIndex(connection, "ahrefs_api_url_index", "ahrefs_api",
          Arrays.asList(AhrefsFields.encodedUrl));
    } catch (SQLException e) {
      // SQL errors are reported at FATAL level through DBHelpers rather than thrown to the caller.
      DBHelpers.handleSQLException(Level.FATAL, e);
    }
  }

  @Override
  @SneakyThrows
  boolean exists(String encodedUrl) {
    // This shares the prepared statement with selectImpl, so parameter 1 is rebound on every call
    // before the statement executes.
    selectStatement.get().setString(1, encodedUrl);
    return DBHelpers.exists(selectStatement.get());
  }

  @Override
  @SneakyThrows
  void updateImpl(String key, String encodedUrl, AhrefsMetricsRecord record) {
    logger.debug(() -> "updateImpl()");
    // The SQL is built per call, and only the metric columns present in the record appear in it,
    // so metrics the record lacks keep their stored values.
    String updateSql =
        DBHelpers
            .buildUpdateSQL("ahrefs_api", AhrefsFields.getFieldsFor(record),
                AhrefsFields.encodedUrl);
    logger.debug(() -> "updateSql: "  + updateSql);

    try (PreparedStatement pstmt = connection.prepareStatement(updateSql)) {
      // Parameters follow the getFieldsFor order and then the key. With three metrics present,
      // parameter 1 is the URL column, 2 to 4 are the metrics in enum order, and 5 is the URL in
      // the WHERE clause.
      pstmt.setString(1, encodedUrl);
      List<AhrefsMetricsItem> metrics = AhrefsFields.getMetricsFor(record);
      for ( int i = 0; i < metrics.size(); i++) {
        pstmt.setObject(i + 2, record.getValue(metrics.get(i).getApiName()));
      }
      pstmt.setString(metrics.size() + 2, encodedUrl);
      pstmt.executeUpdate();
    }
  }

  @Override
  int insertImpl(String key, String encodedUrl, AhrefsMetricsRecord value) throws SQLException {
    insertStatement.get().setString(1, encodedUrl);
    // Position i + 2 pairs each enum constant with its column in getMetricFields, which lists the
    // URL first and then every constant in declaration order.
    for (int i = 0; i < AhrefsMetricsItem.values().length; i++) {
      Object object = value.getValue(AhrefsMetricsItem.values()[i].getApiName());
      insertStatement.get().setObject(i + 2, object);
    }
    return insertStatement.get().executeUpdate();
  }

  @Override
  int deleteImpl(String encodedUrl) throws SQLException {
    deleteStatement.get().setString(1, encodedUrl);
    return deleteStatement.get().executeUpdate();
  }

  @Override
  AhrefsMetricsRecord selectImpl(String encodedUrl) throws SQLException {
    AhrefsMetricsRecord ahrefsMetricsRecord = null;
    selectStatement.get().setString(1, encodedUrl);
    try (ResultSet resultSet = selectStatement.get().executeQuery()) {
      // Only the first matching row is read; when nothing matches, the method returns null.
      if (resultSet.next()) {
        ahrefsMetricsRecord = fromResultSet(resultSet);
      }
    }
    return ahrefsMetricsRecord;
  }

  @Override
  AhrefsMetricsRecord fromResultSet(ResultSet resultSet) throws SQLException {
    AhrefsMetricsRecord record = new AhrefsMetricsRecord(storage);

    for (int i = 0; i < AhrefsMetricsItem.values().length; i++) {
      AhrefsMetricsItem metricItem = AhrefsMetricsItem.values()[i];
      Object object =
          resultSet.getObject(AhrefsFields.toColumnName(metricItem), metricItem.getColType());
      // Null columns are skipped, so the record holds only metrics that were stored, and this in
      // turn limits which columns a later updateImpl writes.
      if (object != null) {
        record.put(metricItem.getApiName(), object);
      }
    }

    return record;
  }

  @Override
  String tableName() {
    return "ahrefs_api";
  }

  @Override
  String keyColumnName() {
    return AhrefsFields.encodedUrl.getFieldName();
  }
}

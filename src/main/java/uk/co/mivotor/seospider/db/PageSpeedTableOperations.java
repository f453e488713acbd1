/*
 * Keeps one row per normalized URL in the page_speed_api table, holding a request status, an error
 * text and one column per PageSpeedMetricsItem, including a JSON response. The base class
 * normalizes keys and tracks the row count while calling the hooks here. A row is written only for
 * a new key, because updateImpl does nothing. Reads rebuild a PageSpeedStorage record from a row,
 * but the point lookup leaves out the JSON column, which getJsonResponse fetches separately.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.api.ApiRequestStatus;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedStorage;
import uk.co.mivotor.seospider.storage.StorageContext;

public class PageSpeedTableOperations extends TableOperations {

	private static final Logger logger = LogManager.getLogger(PageSpeedTableOperations.class);

	private static final String insertSql = DBHelpers.buildInsertSQL("page_speed_api", PageSpeedFields.getFields());
	/**
	 * Leaves out the JSON response column, so rows read by selectImpl and exists carry every other
	 * column.
	 */
	private static final String selectAllSql = "SELECT " +
			StringUtils.join(DBHelpers.fieldsNames(responseFields()), ", ") +
			" FROM page_speed_api WHERE " +
			PageSpeedFields.urlField.getFieldName() +
			" = ?";
	private static final String selectJsonSql = "SELECT " +
			PageSpeedMetricsItem.JSON_RESPONSE.getFieldName() +
			" FROM page_speed_api WHERE " +
			PageSpeedFields.urlField.getFieldName() +
			" = ?";
	private static final String deleteSql = "DELETE FROM page_speed_api WHERE " +
			PageSpeedFields.urlField.getFieldName() +
			" = ?";

	private final Supplier<PageSpeedTableOperations> instanceSupplier;
	private final LazyStatement insertStatement;
	private final LazyStatement selectStatement;
	private final LazyStatement selectJsonStatement;
	private final LazyStatement deleteStatement;

	public PageSpeedTableOperations(Connection connection,
									AtomicInteger rowCount,
									StorageContext storageContext,
									final Supplier<PageSpeedTableOperations> instanceSupplier)
	{
		// Both normalization flags are fixed to false, so normalized keys keep their case and
		// fragments.
		super(rowCount, connection, () -> false, () -> false, storageContext);
		this.instanceSupplier = instanceSupplier;
		insertStatement = LazyStatement.create(connection, insertSql);
		selectStatement = LazyStatement.create(connection, selectAllSql);
		selectJsonStatement = LazyStatement.create(connection, selectJsonSql);
		deleteStatement = LazyStatement.create(connection, deleteSql);
	}

	public ByteArray getJsonResponse(String urlKey)
	{
		ByteArray jsonBytes = null;

		try
		{
			// urlKey is bound as given, without the normalization that put and get apply, so
			// callers must pass the stored form.
			selectJsonStatement.get().setString(1, urlKey);

			try (ResultSet rs = selectJsonStatement.get().executeQuery())
			{
				if (rs.next())
				{
					jsonBytes = (ByteArray) ResultSetGetters.JSON_GETTER.get(rs, PageSpeedMetricsItem.JSON_RESPONSE.getFieldName());
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

		// Null when no row matches the key.
		return jsonBytes;
	}

	@Override
	void createTable()
	{
		try
		{
			DBHelpers.createTable(connection, "page_speed_api", PageSpeedFields.getFields());
			DBHelpers.createIndex(connection,
					"page_speed_api_url_index",
					"page_speed_api",
					Collections.singletonList(PageSpeedFields.urlField));
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	@Override
	boolean exists(String urlKey)
	{
		try
		{
			selectStatement.get().setString(1, urlKey);
			// Reuses the point-lookup query; only whether a row comes back matters.
			return DBHelpers.exists(selectStatement.get());
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	void updateImpl(String urlKey, String normalizedKey, AhrefsMetricsRecord record)
	{
		// existing rows are left unchanged
	}

	@Override
	int insertImpl(String urlKey, String normalizedKey, AhrefsMetricsRecord record)
	{
		try
		{
			logger.debug(() -> "PageSpeedTableOperations.insertImpl "
					+ urlKey
					+ ", "
					+ record);

			// Parameters 1 to 3 are the normalized key, the status as its enum ordinal and the
			// error text; metric items follow from parameter 4 in enum order, for example the
			// first item at 4 and the second at 5.
			insertStatement.get().setString(1, normalizedKey);
			insertStatement.get().setInt(2, record.getStatus().ordinal());
			insertStatement.get().setString(3, record.getError());

			for (int i = 0; i < PageSpeedMetricsItem.values().length; i++)
			{
				PageSpeedMetricsItem field = PageSpeedMetricsItem.values()[i];
				Object valueObj = record.getValue(field.getFieldName());

				// The setter comes from the table field that matches the item, so each value is
				// bound according to its column's declared type.
				DbInputOutputType type = PageSpeedFields.toTableField(field).getDbInputOutputType();
				type.getStatementSetter().set(insertStatement.get(), i + 4, valueObj);
			}

			return insertStatement.get().executeUpdate();
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	int deleteImpl(String urlKey) throws SQLException
	{
		deleteStatement.get().setString(1, urlKey);
		return deleteStatement.get().executeUpdate();
	}

	@Override
	AhrefsMetricsRecord selectImpl(String urlKey) throws SQLException
	{
		AhrefsMetricsRecord result = null;
		selectStatement.get().setString(1, urlKey);

		try (ResultSet rs = selectStatement.get().executeQuery())
		{
			if (rs.next())
			{
				// Records read here lack the JSON response because of the narrower select list.
				result = mapRow(rs, responseFields());
			}
		}
		return result;
	}

	@Override
	AhrefsMetricsRecord fromResultSet(ResultSet resultSet)
	{
		// Used by the base iterator over SELECT *, so all fields are mapped here, the JSON
		// response included.
		return mapRow(resultSet, PageSpeedFields.getFields());
	}

	@Override
	String tableName()
	{
		return "page_speed_api";
	}

	@Override
	String keyColumnName()
	{
		return PageSpeedFields.urlField.getFieldName();
	}

	private AhrefsMetricsRecord mapRow(ResultSet resultSet, List<TableField> fields)
	{
		try
		{
			// Each record is tied to the shared storage context and to the supplier of this
			// table's operations.
			final AhrefsMetricsRecord storage = new PageSpeedStorage(super.storage, instanceSupplier);

			// The status ordinal is read back from the column of crawlIdField, so reordering
			// ApiRequestStatus constants would misread rows already stored.
			storage.put("SF_REQUEST_STATUS_KEY",
					ApiRequestStatus.values()[resultSet.getInt(PageSpeedFields.crawlIdField.getFieldName())]);
			// The error text is read from the column of timestampField.
			storage.put(
					"SF_REQUEST_ERROR_KEY",
					resultSet.getString(PageSpeedFields.timestampField.getFieldName()));

			// Metric values are copied only for successful requests; failed ones carry just the
			// status and error.
			if (storage.isSuccessful())
			{
				final List<TableField> rfs = new ArrayList<>(fields);
				// Those two columns are already stored under their own keys above, so they are
				// dropped from the copy loop.
				rfs.remove(PageSpeedFields.crawlIdField);
				rfs.remove(PageSpeedFields.timestampField);

				for (TableField field : rfs)
				{
					DbInputOutputType type = field.getDbInputOutputType();
					Object valueObj = type.getResultSetGetter().get(resultSet, field.getFieldName());

					// NULL columns are skipped, which leaves those keys absent rather than mapped
					// to null.
					if (valueObj != null)
					{
						storage.put(field.getFieldName(), valueObj);
					}
				}
			}

			return storage;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	private static List<TableField> responseFields()
	{
		return PageSpeedFields.getFieldsExcept(PageSpeedMetricsItem.JSON_RESPONSE.getFieldName());
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

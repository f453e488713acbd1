/*
 * Maps each column kind to how its values are bound and read back. Each constant pairs a
 * java.sql.Types code, a binder and a getter from ResultSetGetters. The constructor wraps the
 * binder in bind, which turns a null value into setNull and sends an SQLException to
 * handleSQLException as FATAL. MAP picks a constant by the value's class name.
 */
package uk.co.mivotor.db.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;

/**
 * How the values of a column go into a prepared statement and come back out of a result set.
 * A null value is bound as SQL NULL of the column's type.
 */
public enum DbInputOutputType
{
	STRING(Types.VARCHAR, (s, i, v) -> s.setString(i, v.toString()), ResultSetGetters.STRING_GETTER),
	/**
	 * toNumber parses text as a double, so "3.9" binds as 3: intValue truncates.
	 */
	INT(Types.INTEGER, (s, i, v) -> s.setInt(i, toNumber(v).intValue()), ResultSetGetters.INT_GETTER),
	LONG(Types.BIGINT, (s, i, v) -> s.setLong(i, toNumber(v).longValue()), ResultSetGetters.LONG_GETTER),
	/**
	 * The value must be a Boolean; it is cast, not converted.
	 */
	BOOL(Types.BOOLEAN, (s, i, v) -> s.setBoolean(i, (Boolean) v), ResultSetGetters.BOOL_GETTER),
	DOUBLE(Types.DOUBLE, (s, i, v) -> s.setDouble(i, toNumber(v).doubleValue()), ResultSetGetters.DOUBLE_GETTER),
	FLOAT(Types.REAL, (s, i, v) -> s.setFloat(i, toNumber(v).floatValue()), ResultSetGetters.FLOAT_GETTER),
	CLOB(Types.CLOB, (s, i, v) -> s.setString(i, v.toString()), ResultSetGetters.CLOB_GETTER),
	BLOB(Types.BLOB, (s, i, v) -> s.setBytes(i, toBytes(v)), ResultSetGetters.BLOB_GETTER),
	/**
	 * Bound the same as BLOB, but read back wrapped in a ByteArray.
	 */
	JSON(Types.BLOB, (s, i, v) -> s.setBytes(i, toBytes(v)), ResultSetGetters.JSON_GETTER),
	CHAR_FOR_BIT_DATA(Types.BINARY, (s, i, v) -> s.setBytes(i, toBytes(v)), ResultSetGetters.BLOB_GETTER);

	/**
	 * The type to use for a value class, by the class's simple name (Integer, Long, Float,
	 * Double, Boolean, String).
	 */
	public static final Map<String, DbInputOutputType> MAP;

	static
	{
		Map<String, DbInputOutputType> map = new HashMap<>();
		map.put(Integer.class.getSimpleName(), INT);
		map.put(Long.class.getSimpleName(), LONG);
		map.put(Float.class.getSimpleName(), FLOAT);
		map.put(Double.class.getSimpleName(), DOUBLE);
		map.put(Boolean.class.getSimpleName(), BOOL);
		map.put(String.class.getSimpleName(), STRING);
		// ByteArray values use JSON, so they are read back as ByteArray rather than raw bytes.
		map.put(ByteArray.class.getSimpleName(), JSON);
		MAP = Collections.unmodifiableMap(map);
	}

	private final int mSqlType;
	private final ValueBinder mBinder;
	private final ResultSetGetter mResultSetGetter;
	private final StatementSetter mStatementSetter;

	DbInputOutputType(int sqlType, ValueBinder binder, ResultSetGetter resultSetGetter)
	{
		mSqlType = sqlType;
		mBinder = binder;
		mResultSetGetter = resultSetGetter;
		// Made once per constant, so getStatementSetter returns the same instance every time.
		mStatementSetter = this::bind;
	}

	public StatementSetter getStatementSetter()
	{
		return mStatementSetter;
	}

	public ResultSetGetter getResultSetGetter()
	{
		return mResultSetGetter;
	}

	/**
	 * @return the java.sql.Types constant bound for a null value.
	 */
	public int getSqlType()
	{
		return mSqlType;
	}

	private void bind(PreparedStatement statement, int index, Object value)
	{
		try
		{
			if (value == null)
			{
				statement.setNull(index, mSqlType);
			}
			else
			{
				mBinder.bind(statement, index, value);
			}
		}
		catch (SQLException e)
		{
			// FATAL rethrows as IllegalStateException, so a failed bind throws unchecked out of
			// StatementSetter.set.
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private static Number toNumber(Object value)
	{
		if (value instanceof Number)
		{
			return (Number) value;
		}
		// Text that is not a number throws NumberFormatException here.
		return Double.valueOf(value.toString());
	}

	private static byte[] toBytes(Object value)
	{
		if (value instanceof ByteArray)
		{
			return ((ByteArray) value).getBytes();
		}
		// Any value other than a ByteArray must be a byte[]; null never gets here because bind
		// handles it first.
		return (byte[]) value;
	}

	@FunctionalInterface
	private interface ValueBinder
	{
		void bind(PreparedStatement statement, int index, Object value) throws SQLException;
	}
}

package uk.co.mivotor.db.utils;

/**
 * The readers of each column type. Each gives null where the column holds SQL NULL.
 */
public final class ResultSetGetters
{
	public static final ResultSetGetter STRING_GETTER = (rs, column) -> rs.getString(column);

	public static final ResultSetGetter INT_GETTER = (rs, column) ->
	{
		int value = rs.getInt(column);
		return rs.wasNull() ? null : value;
	};

	public static final ResultSetGetter LONG_GETTER = (rs, column) ->
	{
		long value = rs.getLong(column);
		return rs.wasNull() ? null : value;
	};

	public static final ResultSetGetter BOOL_GETTER = (rs, column) ->
	{
		boolean value = rs.getBoolean(column);
		return rs.wasNull() ? null : value;
	};

	public static final ResultSetGetter DOUBLE_GETTER = (rs, column) ->
	{
		double value = rs.getDouble(column);
		return rs.wasNull() ? null : value;
	};

	public static final ResultSetGetter FLOAT_GETTER = (rs, column) ->
	{
		float value = rs.getFloat(column);
		return rs.wasNull() ? null : value;
	};

	/** A CLOB column read as a whole string. */
	public static final ResultSetGetter CLOB_GETTER = (rs, column) -> rs.getString(column);

	/** A BLOB or FOR BIT DATA column read as its bytes. */
	public static final ResultSetGetter BLOB_GETTER = (rs, column) -> rs.getBytes(column);

	/** A compressed JSON column read as a {@link ByteArray}. */
	public static final ResultSetGetter JSON_GETTER = (rs, column) ->
	{
		byte[] bytes = rs.getBytes(column);
		return bytes == null ? null : new ByteArray(bytes);
	};

	private ResultSetGetters()
	{
	}
}

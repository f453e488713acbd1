package uk.co.mivotor.db.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SQL column types (Derby) used by the table definitions.
 */
public final class TableFieldDataType
{
	/** Length of the text columns made for a String value class in {@link #MAP}. */
	public static final int DEFAULT_STRING_LENGTH = 4000;

	/**
	 * The column type to use for a value class, by the class's simple name (Integer, Long, Float,
	 * Double, Boolean, String).
	 */
	public static final Map<String, String> MAP;

	static
	{
		Map<String, String> map = new HashMap<>();
		map.put(Integer.class.getSimpleName(), "INT");
		map.put(Long.class.getSimpleName(), "BIGINT");
		map.put(Float.class.getSimpleName(), "REAL");
		map.put(Double.class.getSimpleName(), "DOUBLE PRECISION");
		map.put(Boolean.class.getSimpleName(), "BOOLEAN");
		map.put(String.class.getSimpleName(), customLengthString(DEFAULT_STRING_LENGTH));
		MAP = Collections.unmodifiableMap(map);
	}

	private TableFieldDataType()
	{
	}

	public static String customLengthString(int length)
	{
		return "VARCHAR(" + length + ")";
	}

	public static String customLengthStringDefaultEmpty(int length)
	{
		return customLengthString(length) + " DEFAULT ''";
	}

	/**
	 * Compressed JSON is kept as binary data of at most the given number of bytes.
	 */
	public static String customLengthJson(int length)
	{
		return "BLOB(" + length + ")";
	}
}

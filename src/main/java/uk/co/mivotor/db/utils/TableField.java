package uk.co.mivotor.db.utils;

import java.util.Objects;

/**
 * A column of a database table: its name, its SQL type (as written in CREATE TABLE) and the
 * way values go in and out of JDBC.
 */
public class TableField
{
	private final String mFieldName;
	private final String mFieldType;
	private final DbInputOutputType mDbInputOutputType;

	public TableField(String fieldName, String fieldType, DbInputOutputType dbInputOutputType)
	{
		mFieldName = fieldName;
		mFieldType = fieldType;
		mDbInputOutputType = dbInputOutputType;
	}

	public String getFieldName()
	{
		return mFieldName;
	}

	public String getFieldType()
	{
		return mFieldType;
	}

	public DbInputOutputType getDbInputOutputType()
	{
		return mDbInputOutputType;
	}

	public StatementSetter getStatementSetter()
	{
		return mDbInputOutputType.getStatementSetter();
	}

	public ResultSetGetter getResultSetGetter()
	{
		return mDbInputOutputType.getResultSetGetter();
	}

	/**
	 * @return the column definition as it stands in a CREATE TABLE statement.
	 */
	public String toColumnDefinition()
	{
		return mFieldName + " " + mFieldType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TableField))
		{
			return false;
		}
		TableField other = (TableField) o;
		return Objects.equals(mFieldName, other.mFieldName)
				&& Objects.equals(mFieldType, other.mFieldType)
				&& mDbInputOutputType == other.mDbInputOutputType;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(mFieldName, mFieldType, mDbInputOutputType);
	}

	@Override
	public String toString()
	{
		return "TableField[" + mFieldName + " " + mFieldType + " " + mDbInputOutputType + "]";
	}
}

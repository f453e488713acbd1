package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 * Columns of the duplicate tables: a duplicate key (the text or hash compared), the encoded url
 * that has it, and whether the key stands more than once on that url's own page.
 */
public final class DbSettings
{
	public static final TableField keyField =
			new TableField("duplicate_key", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

	public static final TableField urlField = RequestTableFields.encodedUrlField;

	public static final TableField duplicateOnPageField =
			new TableField("duplicate_on_page", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);

	private DbSettings()
	{
	}

	/**
	 * @return the columns a single insert sets: key, then url.
	 */
	public static List<TableField> getInsertFields()
	{
		return Arrays.asList(keyField, urlField);
	}

	/**
	 * @return every column of the table, in order.
	 */
	public static List<TableField> getFields()
	{
		return Arrays.asList(keyField, urlField, duplicateOnPageField);
	}

	/**
	 * @return the columns of a bulk import row: key, url, duplicate on page.
	 */
	public static List<TableField> getSettings()
	{
		return getFields();
	}
}

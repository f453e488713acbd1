/*
 * Maps a page's meta tags to flat page-table columns: a count, then 20 name columns, then 20
 * content columns, as assembled into fields. bind fills them in that order and returns the next
 * parameter index. read uses the same layout to rebuild the tags.
 */
package uk.co.mivotor.seospider.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.UrlTableStore;

public class MetaTagTable
{
	public static final TableField countField = new TableField("num_meta", "INT NOT NULL", DbInputOutputType.INT);
	private static final TableField nameField = new TableField("meta_name", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	private static final TableField contentField = new TableField("meta_content", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	public static final List<TableField> nameFields = Collections.unmodifiableList(PageTableFields.numberedFields(20, nameField));
	public static final List<TableField> contentFields = Collections.unmodifiableList(PageTableFields.numberedFields(20, contentField));
	public static final List<TableField> fields = Collections.unmodifiableList(buildFields());

	/**
	 * Binds 41 parameters: the count, then the names of the first 20 tags, then their contents,
	 * with empty strings in unused slots. For example, 3 tags leave name and content slots 4
	 * through 20 empty.
	 */
	public static int bind(int index, final PreparedStatement ps, final MemorySpiderUrl spiderUrl) throws SQLException
	{
		ps.setInt(index++, spiderUrl.getMeta().size()); // at most 20 meta tags are written to the db

		for (int i = 0; i < 20; i++)
		{
			String value = "";
			if (i < spiderUrl.getMeta().size())
			{
				value = spiderUrl.getMeta().get(i).getName();
			}
			ps.setString(index++, value);
		}
		for (int i = 0; i < 20; i++)
		{
			String value = "";
			if (i < spiderUrl.getMeta().size())
			{
				value = spiderUrl.getMeta().get(i).getContent();
			}
			ps.setString(index++, value);
		}
		return index;
	}

	/**
	 * Tag i's name is at fields index 1 + i and its content 20 columns further on, at 21 + i; for
	 * example, tag 0 reads fields 1 and 21.
	 */
	public static List<MetaTag> read(final ResultSet rs)
	{
		final int numberOfElements = UrlTableStore.readColumn(rs, ResultSetGetters.INT_GETTER, countField);
		final List<MetaTag> elements = new ArrayList<>(numberOfElements);
		int columnIndex = 1; // skips the count field at the start of the list

		for (int i = 0; i < numberOfElements; i++)
		{
			final TableField nameField = fields.get(columnIndex + i);
			final TableField contentField = fields.get(columnIndex + i + 20);
			final String name = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, nameField);
			final String content = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, contentField);
			elements.add(new MetaTag(name, content));
		}
		return elements;
	}

	/**
	 * Relies on nameFields and contentFields being set already; static initialisers run in textual
	 * order, and both are declared above fields.
	 */
	private static List<TableField> buildFields()
	{
		final List<TableField> fields = new ArrayList<>();
		fields.add(countField);
		fields.addAll(nameFields);
		fields.addAll(contentFields);
		return Collections.unmodifiableList(fields);
	}
}

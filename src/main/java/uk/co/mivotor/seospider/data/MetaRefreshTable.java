/*
 * Maps the meta refresh tags of a page to flat page-table columns. The layout is a count column,
 * then the numbered columns built with a count of 2 for content, full URL, path type, element path
 * and element position, grouped by attribute rather than by tag. bind writes values in exactly
 * that column order and returns the next free parameter index. read indexes into the same fields
 * list to rebuild the tags, so fields, bind and read must change together.
 */
package uk.co.mivotor.seospider.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.UrlTableStore;

public final class MetaRefreshTable
{
	private static final TableField countField = new TableField("num_metarefresh", "INT NOT NULL", DbInputOutputType.INT);
	private static final TableField contentField = new TableField("metarefresh_content", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	private static final TableField fullUrlField = new TableField("meta_full_url", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	/**
	 * Holds the LinkPathType ordinal, so reordering that enum changes the meaning of stored rows.
	 */
	public static final TableField pathTypeField = new TableField("metarefresh_path_type", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);
	public static final TableField elementPathField = new TableField("metarefresh_element_path", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	public static final TableField elementPositionField = new TableField("metarefresh_element_position", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
	public static final List<TableField> fields = Collections.unmodifiableList(buildFields());

	private static List<TableField> buildFields()
	{
		final List<TableField> fields = new ArrayList<>();
		fields.add(countField);
		fields.addAll(PageTableFields.numberedFields(2, contentField));
		fields.addAll(PageTableFields.numberedFields(2, fullUrlField));
		fields.addAll(PageTableFields.numberedFields(2, pathTypeField));
		fields.addAll(PageTableFields.numberedFields(2, elementPathField));
		fields.addAll(PageTableFields.numberedFields(2, elementPositionField));
		return fields;
	}

	/**
	 * Binds 11 parameters from index: the tag-list size, then two slots per attribute. Each slot
	 * holds the value from the first or second tag, or an empty string (UNDEF's ordinal for path
	 * type) when that tag is absent. For example, a single tag fills slot 1 of each group and
	 * leaves slot 2 empty. Returns index plus 11.
	 */
	public static int bind(int index, final PreparedStatement ps, final MemorySpiderUrl spiderUrl) throws SQLException
	{
		ps.setInt(index++, spiderUrl.getMetaRefreshTags().size());

		for (int i = 0; i < 2; i++)
		{
			String value = "";
			if (i < spiderUrl.getMetaRefreshTags().size())
			{
				value = spiderUrl.getMetaRefreshTags().get(i).getContent();
			}
			ps.setString(index++, value);
		}
		for (int i = 0; i < 2; i++)
		{
			String value = "";
			if (i < spiderUrl.getMetaRefreshTags().size())
			{
				value = spiderUrl.getMetaRefreshTags().get(i).getFullUrl();
			}
			ps.setString(index++, value);
		}
		for (int i = 0; i < 2; i++)
		{
			LinkPathType value = LinkPathType.UNDEF;
			if (i < spiderUrl.getMetaRefreshTags().size())
			{
				value = spiderUrl.getMetaRefreshTags().get(i).getPathType();
			}
			ps.setInt(index++, value.ordinal());
		}
		for (int i = 0; i < 2; i++)
		{
			String value = "";
			if (i < spiderUrl.getMetaRefreshTags().size())
			{
				value = spiderUrl.getMetaRefreshTags().get(i).getElementPath();
			}
			ps.setString(index++, value);
		}
		for (int i = 0; i < 2; i++)
		{
			String value = "";
			if (i < spiderUrl.getMetaRefreshTags().size())
			{
				value = spiderUrl.getMetaRefreshTags().get(i).getElementPosition();
			}
			ps.setString(index++, value);
		}
		return index;
	}

	/**
	 * Rebuilds one tag for each stored count. The column for tag i and attribute group k sits at
	 * fields index 1 + i + 2k, past the count at index 0. For example, tag 1's full URL is at 1 +
	 * 1 + 2 = 4, the second full URL column.
	 */
	public static List<MetaRefresh> read(final ResultSet rs)
	{
		final int numberOfElements = UrlTableStore.readColumn(rs, ResultSetGetters.INT_GETTER, countField);
		final List<MetaRefresh> elements = new ArrayList<>(numberOfElements);
		int columnIndex = 1; // skips the count field at the start of the list

		for (int i = 0; i < numberOfElements; i++)
		{
			final TableField contentField = fields.get(columnIndex + i);
			// step counts attribute groups, and each post-increment moves the next lookup two
			// columns further on.
			int step = 1;
			final TableField fullUrlField = fields.get(columnIndex + i + (2 * step++));
			final TableField pathTypeField = fields.get(columnIndex + i + (2 * step++));
			final TableField elementPathField = fields.get(columnIndex + i + (2 * step++));
			final TableField elementPositionField = fields.get(columnIndex + i + (2 * step));

			final String content = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, contentField);
			final String fullUrl = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, fullUrlField);
			final int pathType = UrlTableStore.readColumn(rs, ResultSetGetters.INT_GETTER, pathTypeField);
			final String elementPath = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, elementPathField);
			final String elementPosition = UrlTableStore.readColumn(rs, ResultSetGetters.STRING_GETTER, elementPositionField);
			// The stored int indexes LinkPathType.values(), so an out-of-range ordinal throws
			// ArrayIndexOutOfBoundsException. Null element path and position become empty strings.
			elements.add(new MetaRefresh(content, new EncodedUrl(fullUrl, LinkPathType.values()[pathType]), Objects.requireNonNullElse(elementPath, ""), Objects.requireNonNullElse(elementPosition, "")));
		}
		return elements;
	}
}

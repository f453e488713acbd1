/*
 * Declares the columns of the per-filter-key-type URL tables: a URL key column plus binary
 * enum-map columns, one general and seven diff variants, each made by createEnumMapField as
 * fixed-length CHAR(254) FOR BIT DATA. allFields gives the URL column followed by whatever
 * CrawlDiffType.tableFields returns, and FilterKeyMapOperations uses that list for its create and
 * insert statements.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class EnumMapFields
{
	public static final TableField urlField = RequestTableFields.encodedUrlKeyField;

	public static final TableField enumMapField = createEnumMapField("enum_map");
	public static final TableField diffCurrentEnumMapField
			= createEnumMapField("diff_current_enum_map");
	public static final TableField diffPreviousEnumMapField
			= createEnumMapField("diff_previous_enum_map");
	public static final TableField diffChangedEnumMapField
			= createEnumMapField("diff_changed_enum_map");
	public static final TableField diffAddedEnumMapField
			= createEnumMapField("diff_added_enum_map");
	public static final TableField diffNewEnumMapField
			= createEnumMapField("diff_new_enum_map");
	public static final TableField diffRemovedEnumMapField
			= createEnumMapField("diff_removed_enum_map");
	public static final TableField diffMissingEnumMapField
			= createEnumMapField("diff_missing_enum_map");

	public static List<TableField> allFields()
	{
		final List<TableField> fields = new ArrayList<>();

		fields.add(urlField);
		fields.addAll(CrawlDiffType.tableFields());

		return fields;
	}

	public static List<TableField> enumMapFields()
	{
		// Two-column layout: the URL key and the single general enum map, without any diff
		// columns.
		return Arrays.asList(urlField, enumMapField);
	}

	public static String tableNameFor(FilterKeyType filterKeyType)
	{
		// The name is the fixed prefix followed by the enum constant's name, so renaming a
		// constant points at a different table.
		return "url_filter_keymap_" + filterKeyType.name();
	}

	private static TableField createEnumMapField(String name)
	{
		return new TableField(name,
				"CHAR(254) FOR BIT DATA",
				DbInputOutputType.CHAR_FOR_BIT_DATA);
	}
}

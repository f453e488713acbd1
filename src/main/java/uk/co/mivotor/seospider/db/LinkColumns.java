/*
 * Defines the columns of the links table: enum-coded integers, source and destination ids, several
 * 4000-character string columns, and boolean flags for link rel and target attributes. columns()
 * gathers them in one fixed order for callers that build tables or statements.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.data.FatLink;

/***
 * Column definitions of the links table.
 ***/
public final class LinkColumns {

    /**
     * Link type and scope are NOT NULL with no default, so every insert must supply them.
     */
    public static final TableField linkTypeColumn =
            new TableField("link_type", "INT NOT NULL", DbInputOutputType.INT);

    public static final TableField scopeColumn =
            new TableField("scope", "INT NOT NULL", DbInputOutputType.INT);

    /**
     * Unlike type and scope, a row inserted without a path type gets 0.
     */
    public static final TableField pathTypeColumn =
            new TableField("path_type", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);

    /**
     * All string columns here share the 4000-character custom length.
     */
    public static final TableField elementPathColumn =
            new TableField("element_path", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    /**
     * Endpoints are stored as integer ids, both required.
     */
    public static final TableField srcIdColumn =
            new TableField("src_id", "INT NOT NULL", DbInputOutputType.INT);

    public static final TableField dstIdColumn =
            new TableField("dst_id", "INT NOT NULL", DbInputOutputType.INT);

    public static final TableField elementPositionColumn =
            new TableField("element_position", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    public static final TableField altTextColumn =
            new TableField("alt_text", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    public static final TableField linkTextColumn =
            new TableField("link_text", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    public static final TableField hrefLangColumn =
            new TableField("href_lang", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    /**
     * Rel-flag column names come from FatLink.RelAttribute attribute names, so renaming an
     * attribute renames its column; each flag defaults to FALSE.
     */
    public static final TableField nofollowColumn =
            new TableField(FatLink.RelAttribute.NOFOLLOW.getAttributeName(), "BOOLEAN DEFAULT FALSE",
                    DbInputOutputType.BOOL);

    public static final TableField ugcColumn =
            new TableField(FatLink.RelAttribute.UGC.getAttributeName(), "BOOLEAN DEFAULT FALSE",
                    DbInputOutputType.BOOL);

    public static final TableField sponsoredColumn =
            new TableField(FatLink.RelAttribute.SPONSORED.getAttributeName(), "BOOLEAN DEFAULT FALSE",
                    DbInputOutputType.BOOL);

    public static final TableField targetColumn =
            new TableField("target", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    public static final TableField noopenerColumn =
            new TableField(FatLink.RelAttribute.NOOPENER.getAttributeName(), "BOOLEAN DEFAULT FALSE",
                    DbInputOutputType.BOOL);

    public static final TableField noreferrerColumn =
            new TableField(FatLink.RelAttribute.NOREFERRER.getAttributeName(), "BOOLEAN DEFAULT FALSE",
                    DbInputOutputType.BOOL);

    /**
     * Any positional binding built from this list follows this order, so new columns belong where
     * callers expect them.
     */
    public static List<TableField> columns() {
        return Arrays.asList(
                linkTypeColumn, scopeColumn, pathTypeColumn, elementPathColumn, srcIdColumn, dstIdColumn,
                elementPositionColumn, altTextColumn, linkTextColumn, hrefLangColumn,
                nofollowColumn, ugcColumn, sponsoredColumn, targetColumn, noopenerColumn, noreferrerColumn);
    }
}

package uk.co.mivotor.seospider.db;

import uk.co.mivotor.db.utils.TableField;

/**
 * The encoded url column of the tables that hold rows per url without it being their primary key.
 */
public final class EncodedUrlColumns
{
	public static final TableField encodedUrlField = RequestTableFields.encodedUrlField;

	private EncodedUrlColumns()
	{
	}
}

/*
 * Duplicate store bound to the META_KEYWORD processor type on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class MetaKeywordDuplicates extends DuplicatesStore {

	public MetaKeywordDuplicates(Connection connection) {
	    super(connection, DuplicateProcessorType.META_KEYWORD);
	}
}

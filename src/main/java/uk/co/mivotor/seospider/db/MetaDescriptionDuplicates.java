/*
 * Duplicate store bound to the META_DESCRIPTION processor type on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class MetaDescriptionDuplicates extends DuplicatesStore {

	public MetaDescriptionDuplicates(Connection connection) {
	    super(connection, DuplicateProcessorType.META_DESCRIPTION);

	}
}

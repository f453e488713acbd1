/*
 * Adds the bookmarkValid column to the urls table of projects from version 14 builds with a minor
 * version below 2. The change is wrapped in the upgrade marker, so a marker left on disk shows the
 * fix did not finish. needsUpgrade returns false, and performUpgrade checks the version itself.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;

class Version142DbUpgrade extends ProjectUpgrader
{
	private static final Logger LOGGER = LogManager.getLogger(Version142DbUpgrade.class);

	Version142DbUpgrade(SoftwareVersion version, SpiderConfig config, File file, Consumer<Progress> progressConsumer)
	{
		super(version, config, file, progressConsumer);
	}

	@Override
	void performUpgrade()
	{
		UpgradeMarker.createMarker(file);
		// For example, 14.0 and 14.1 run the fix, while 14.2 skips it but still creates and
		// deletes the marker.
		if (version.getMinorVersion() < 2)
		{
			LOGGER.info("Performing v14.2 DB fix ups");
			readConfig();
		}

		// Nothing else after this, delete the marker
		UpgradeMarker.deleteMarker(file);
	}

	@Override
	boolean needsUpgrade()
	{
		return false;
	}

	private void readConfig()
	{
		String dbPath = DbSchemaUpgrader.databasePath(file);
		try (Connection connection = ConnectionPool.getInstance().createConnection(dbPath, "v14.2_db_fixups", c -> {}))
		{
			try (Statement statement = connection.createStatement())
			{
				// Version13DbUpgrade adds this same bookmarkValid column to urls as well.
				statement.execute(DbSchemaUpgrader.buildAddColumnSql(version, "urls", PageTableFields.bookmarkValidField, progressConsumer));
			}
		}
		catch (SQLException e)
		{
			// A SQL failure is reported at FATAL level through handleSQLException and is not
			// rethrown here.
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}
}

/*
 * Manages an empty marker file named sf_project_upgrading inside a project database directory. The
 * upgraders create it before changing the schema and delete it afterwards, so a marker left on
 * disk means deleteMarker was not reached. Both create and delete check for an existing marker
 * first, so calling either one twice does nothing more.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;

import uk.co.mivotor.utils.io.SFFileUtils;

public class UpgradeMarker
{
	@lombok.SneakyThrows
	static void createMarker(File dbDir)
	{
		if (!markerExists(dbDir))
		{
			SFFileUtils.createNewFile(getMarkerFile(dbDir));
		}
	}

	static void deleteMarker(File dbDir)
	{
		if (markerExists(dbDir))
		{
			SFFileUtils.delete(getMarkerFile(dbDir));
		}
	}

	public static boolean markerExists(File dbDir)
	{
		return SFFileUtils.fileExists(getMarkerFile(dbDir).getAbsolutePath());
	}

	public static File getMarkerFile(File dbDir)
	{
		return new File(SFFileUtils.concatPath(dbDir.getAbsolutePath(), new String[]{"sf_project_upgrading"}));
	}
}

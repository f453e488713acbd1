package uk.co.mivotor.db.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Checks on the folders the database files are kept in.
 */
public final class DbFileUtils
{
	private DbFileUtils()
	{
	}

	/**
	 * A folder can hold databases when it is named, is an absolute path, exists as a folder (or
	 * can be made) and lets a file be written in it.
	 *
	 * @return true, or false with the reason.
	 */
	public static BooleanWithReason isDirValidForDb(String dir)
	{
		if (dir == null || dir.trim().isEmpty())
		{
			return BooleanWithReason.createFalse("No database folder is set");
		}
		Path path;
		try
		{
			path = Paths.get(dir.trim());
		}
		catch (InvalidPathException e)
		{
			return BooleanWithReason.createFalse("Invalid folder name: " + dir);
		}
		if (!path.isAbsolute())
		{
			return BooleanWithReason.createFalse("The database folder must be an absolute path: " + dir);
		}
		if (Files.exists(path) && !Files.isDirectory(path))
		{
			return BooleanWithReason.createFalse("Not a folder: " + dir);
		}
		try
		{
			Files.createDirectories(path);
		}
		catch (IOException | SecurityException e)
		{
			return BooleanWithReason.createFalse("Unable to create folder " + dir + ": " + e.getMessage());
		}
		try
		{
			Path probe = Files.createTempFile(path, "db_check", ".tmp");
			Files.delete(probe);
		}
		catch (IOException | SecurityException e)
		{
			return BooleanWithReason.createFalse("Unable to write to folder " + dir + ": " + e.getMessage());
		}
		return BooleanWithReason.createTrue();
	}
}

package uk.co.mivotor.db.utils;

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
	 * A folder can hold databases when it is named, is an absolute path, and is a folder that lets
	 * a file be written in it, or can be made in the nearest folder that exists. Nothing is created.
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
		// The folder is made when a database is created in it: the nearest folder that exists must take it
		Path existing = path;
		while (existing != null && !Files.exists(existing))
		{
			existing = existing.getParent();
		}
		if (existing == null || !Files.isDirectory(existing) || !Files.isWritable(existing))
		{
			return BooleanWithReason.createFalse("Unable to write to folder " + dir);
		}
		return BooleanWithReason.createTrue();
	}
}

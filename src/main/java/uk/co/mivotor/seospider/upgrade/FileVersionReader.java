/*
 * Reads the version number stored at the start of a saved crawl stream and rejects files written
 * by a newer build. readVersion reports progress, reads one double from the stream, wraps it as a
 * SoftwareVersion and compares it with the running build's version. It throws
 * LoadingFromNewerVersionException when the file is newer, and otherwise returns the file version.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.LoadingFromNewerVersionException;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;

public class FileVersionReader
{
	private static final Logger LOGGER = LogManager.getLogger(FileVersionReader.class);

	private FileVersionReader()
	{
	}

	@SneakyThrows
	static SoftwareVersion readVersion(ObjectInputStream objectInputStream, CrawlLoadListener listener)
	{
		listener.onProgress(new Progress("Reading File Version"));
		// The version is stored as a double, so a stored 10.0 becomes the text "10.0". This read
		// consumes the first value, and later readers continue from the next one.
		SoftwareVersion fileVersion = new SoftwareVersion(Double.toString(objectInputStream.readDouble()));
		LOGGER.info("Reading file stored by version " + fileVersion);
		SoftwareVersion softwareVersion = new SoftwareVersion(BuildInfo.getVersion());
		if (softwareVersion.isOlderThan(fileVersion))
		{
			throw new LoadingFromNewerVersionException(fileVersion, softwareVersion);
		}
		return fileVersion;
	}

}

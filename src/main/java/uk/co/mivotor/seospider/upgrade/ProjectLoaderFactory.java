/*
 * Opens a saved crawl stream and chooses the reader class matching the major version stored in its
 * header. openProject wraps the raw stream in a buffered ObjectInputStream and reads the version,
 * which already rejects files from newer builds. It then hands that same stream to createLoader,
 * so the chosen reader continues right after the version value. Major versions 1 to 14 each map to
 * a reader, and any other major version throws UnsupportedProjectVersionException.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import lombok.SneakyThrows;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.UnsupportedProjectVersionException;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

class ProjectLoaderFactory
{

	static CrawlReader openProject(CrawlLoadListener loadListener, ResultsManager resultsManager, InputStream stream) throws IOException
	{
		ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(stream));
		// The version must be read before a loader exists, because it selects the loader and moves
		// the stream to where that loader expects to start.
		return createLoader(loadListener, resultsManager, objectInputStream, FileVersionReader.readVersion(objectInputStream, loadListener));
	}

	@SneakyThrows
	private static CrawlReader createLoader(CrawlLoadListener loadListener, ResultsManager resultsManager, ObjectInputStream objectInputStream, SoftwareVersion version)
	{
		CrawlFileReader loader;
		SpiderConfig config = resultsManager.getConfig();
		switch (version.getMajorVersion())
		{
			case 1:
			case 2:
			case 3:
				// Versions 1 to 3 split at 2.15. A 1.x or 2.1 file uses QueueRestoreV1, while 2.2
				// or 3.0 uses QueueRestoreV2.
				if (version.getAsDouble() < 2.15)
				{
					loader = new QueueRestoreV1(loadListener, objectInputStream, config, resultsManager);
				}
				else
				{
					loader = new QueueRestoreV2(loadListener, objectInputStream, config, resultsManager);
				}
				break;
			case 4:
				loader = new QueueRestoreV3(loadListener, objectInputStream, config, resultsManager);
				break;
			case 5:
				loader = new QueueRestoreV4(loadListener, objectInputStream, config, resultsManager);
				break;
			case 6:
				loader = new QueueRestoreV5(loadListener, objectInputStream, config, resultsManager);
				break;
			case 7:
				loader = new QueueRestoreV6(loadListener, objectInputStream, config, resultsManager);
				break;
			case 8:
				loader = new ApiRestore(loadListener, objectInputStream, config, resultsManager);
				break;
			case 9:
				// This is the only reader that is also given the file version.
				loader = new MinorVersionRestore(loadListener, objectInputStream, config, resultsManager, version);
				break;
			case 10:
				loader = new LegacyLoaderV10(loadListener, objectInputStream, config, resultsManager);
				break;
			case 11:
				loader = new LegacyLoaderV11(loadListener, objectInputStream, config, resultsManager);
				break;
			case 12:
				loader = new CrawlRestoreV1(loadListener, objectInputStream, config, resultsManager);
				break;
			case 13:
				loader = new CrawlRestoreV2(loadListener, objectInputStream, config, resultsManager);
				break;
			case 14:
				loader = new CrawlRestoreV3(loadListener, objectInputStream, config, resultsManager);
				break;
			default:
				// This is reached for major version 0 or for unmatched majors that readVersion did
				// not already reject as newer than the running build.
				throw new UnsupportedProjectVersionException("Unknown file version: " + version);
		}
		return loader;
	}

}

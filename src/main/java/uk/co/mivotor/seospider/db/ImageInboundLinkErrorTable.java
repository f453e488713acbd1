package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;

/**
 * The urls that have one kind of image inbound link error (missing alt text...), one table per
 * kind, each url at most once.
 */
public class ImageInboundLinkErrorTable extends StringSetTable
{
	public ImageInboundLinkErrorTable(Connection connection, ImageInboundLinkErrorTrackerType trackerType)
	{
		super(connection, "image_inbound_link_error_" + trackerType.getTrackerName());
	}

	public void add(String url)
	{
		if (!exists(url))
		{
			insert(url);
		}
	}

	public void remove(String url)
	{
		delete(url);
	}

	public boolean contains(String url)
	{
		return exists(url);
	}
}

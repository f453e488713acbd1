/*
 * Reads the leading format version from the stream and returns the reader for versions 1 to 7,
 * passing the version on to it.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

final class ResultReaderFactory
{
	static PageLoader create(final ObjectInputStream in, final SpiderConfig spiderConfig, final ResultsContext resultsContext)
		throws IOException
	{
		// Consumes the version long that LoadResultSerialiser.serialise writes first, so the
		// stream must sit at the start of a record, and the reader sees only the fields after it.
		final long version = in.readLong();
		PageLoader records = null;

		if (version == 1)
		{
			records = new RecordReaderV1(in, spiderConfig, resultsContext, version);
		}
		else if (version == 2)
		{
			records = new RecordReaderV2(in, spiderConfig, resultsContext, version);
		}
		else if (version == 3)
		{
			records = new RecordReaderV3(in, spiderConfig, resultsContext, version);
		}
		else if (version == 4)
		{
			records = new RecordReaderV4(in, spiderConfig, resultsContext, version);
		}
		else if (version == 5)
		{
			records = new RecordReaderV5(in, spiderConfig, resultsContext, version);
		}
		else if (version == 6)
		{
			records = new RecordReaderV6(in, spiderConfig, resultsContext, version);
		}
		else if (version == 7)
		{
			records = new RecordReaderV7(in, spiderConfig, resultsContext, version);
		}
		// For any version outside 1 to 7, no branch matches and null is returned.
		return records;
	}
}

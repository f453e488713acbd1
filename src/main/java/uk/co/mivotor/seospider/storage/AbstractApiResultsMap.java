package uk.co.mivotor.seospider.storage;

import java.io.ObjectOutputStream;
import java.util.Collection;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Base of the database backed API results maps: the {@link MetricsStore} operations go to the
 * map's own.
 */
public abstract class AbstractApiResultsMap extends AbstractEntryStorage implements ApiResultsMap
{
	protected AbstractApiResultsMap(StorageContext storage)
	{
		super(storage);
	}

	@Override
	public void loadHeaders(Collection<UrlMetrics> headers)
	{
		putAll(headers);
	}

	@Override
	public void putEntry(String encodedUrl, AhrefsMetricsRecord entry)
	{
		put(encodedUrl, entry);
	}

	@Override
	public void removeEntry(String encodedUrl)
	{
		remove(encodedUrl);
	}

	@Override
	public AhrefsMetricsRecord getEntry(String encodedUrl)
	{
		return get(encodedUrl);
	}

	@Override
	public CloseableIterator getEntries()
	{
		return entries();
	}

	@Override
	public void writeEntries(ObjectOutputStream out, WasCancelledChecker checker)
	{
		writeTo(out, checker);
	}
}

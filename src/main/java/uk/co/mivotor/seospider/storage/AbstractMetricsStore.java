package uk.co.mivotor.seospider.storage;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Base of the in-memory metrics stores: the {@link MetricsStore} operations go to the store's own.
 */
public abstract class AbstractMetricsStore extends AbstractEntryStorage
{
	/** Normalises the keys and values the store keeps. */
	protected final StorageContext storage;

	protected AbstractMetricsStore(StorageContext storage)
	{
		super(storage);
		this.storage = storage;
	}

	public abstract void addAll(Collection<UrlMetrics> metrics);

	public abstract void put(String key, AhrefsMetricsRecord metricsRecord);

	public abstract void remove(String key);

	public abstract AhrefsMetricsRecord get(String key);

	public abstract void writeTo(ObjectOutputStream out, WasCancelledChecker cancelled) throws IOException;

	public abstract CloseableIterator openIterator();

	@Override
	public void loadHeaders(Collection<UrlMetrics> headers)
	{
		addAll(headers);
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
		return openIterator();
	}

	@Override
	public void writeEntries(ObjectOutputStream out, WasCancelledChecker checker) throws IOException
	{
		writeTo(out, checker);
	}
}

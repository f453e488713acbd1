package uk.co.mivotor.seospider.db;

import java.util.NoSuchElementException;

/**
 * An iterator with no rows and nothing to close.
 */
public class EmptyCloseableIterator<T> implements CloseableIterator<T>
{
	@Override
	public boolean hasNext()
	{
		return false;
	}

	@Override
	public T next()
	{
		throw new NoSuchElementException();
	}

	@Override
	public void close()
	{
	}
}

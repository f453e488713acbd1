package uk.co.mivotor.seospider.db;

import java.util.Iterator;

/**
 * An iterator over rows that holds database resources (a statement, a result set) until it is
 * closed.
 */
public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable
{
	@Override
	void close();
}

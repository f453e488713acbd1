package uk.co.mivotor.seospider.storage;

/**
 * Counts, per link key, how many times it stands.
 */
public interface LinkCounter
{
	void increment(String linkKey);

	void decrement(String linkKey);

	boolean contains(String linkKey);
}

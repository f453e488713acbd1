/*
 * Keeps one bit per Data kind to mark whether that kind's callback has already run, so runOnce
 * runs each kind's callback at most once until reset. A new instance marks every kind as done.
 * reset clears all bits, so the next runOnce for each kind runs its callback again.
 */
package uk.co.mivotor.seospider.data;

import java.util.BitSet;
import java.util.Objects;

import uk.co.mivotor.utils.functional.Callback;

class LoadStatus
{
	private final BitSet statuses = new BitSet(Data.values().length);

	LoadStatus()
	{
		statuses.set(0, Data.values().length, true);
	}

	void reset()
	{
		this.statuses.clear();
	}

	/**
	 * The bit is set only after the callback returns, so a callback that throws leaves its kind
	 * unmarked, and the next call runs it again.
	 */
	void runOnce(Data data, Callback callback)
	{
		if (!statuses.get(data.ordinal()))
		{
			callback.call();
			statuses.set(data.ordinal());
		}
	}

	@Override
	public int hashCode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object other)
	{
		boolean eq = false;
		if (this == other)
		{
			eq = true;
		}
		else if (other instanceof LoadStatus)
		{
			LoadStatus otherLoadStatus = (LoadStatus)other;
			eq = Objects.equals(statuses, otherLoadStatus.statuses);
		}
		return eq;
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("LoadStatus [");
		boolean first = true;
		for (final Data data : Data.values())
		{
			if (!first)
			{
				builder.append(", ");
			}
			first = false;
			builder.append(data);
			builder.append("=");
			builder.append(statuses.get(data.ordinal()));
		}
		builder.append("]");
		return builder.toString();
	}

	enum Data
	{
		OUTLINKS, CUSTOM_EXTRACTION, CUSTOM_SEARCH_MATCHES, LOADED_RESOURCES, AMP_VALIDATION_DATA, HTML,
		HTML_FORM_COLLECTION, HTTP_REQUEST_HEADER, HTTP_RESPONSE_HEADER, COOKIE
	}
}

package uk.co.mivotor.ui.crawloverview;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntUnaryOperator;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.NonIndexableReason;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Keeps track of indexability statistics as urls from the results are added and removed.
 */
public class IndexabilityStats {
	private Map<NonIndexableReason, Integer> nonIndexableStats;
	private int indexableCount = 0;
	private int nonIndexableCount = 0;

	/**
	 * Creates empty statistics.
	 */
	public IndexabilityStats() {
		this.nonIndexableStats = new EnumMap<>(NonIndexableReason.class);
	}

	/**
	 * Updates stored indexability statistics with the specified urlRecord.
	 * 
	 * @param urlRecord
	 *            the urlRecord to update the statistics with
	 */
	public void add(final UrlRecord urlRecord) {
		update(urlRecord, i -> i + 1);

		if (IndexabilityChecks.isIndexable(urlRecord)) {
			indexableCount++;
		} else {
			nonIndexableCount++;
		}
	}

	/**
	 * Updates stored indexability statistics with the specified urlRecord.
	 * 
	 * @param urlRecord
	 *            the urlRecord to remove from the statistics
	 */
	public void remove(final UrlRecord urlRecord) {
		update(urlRecord, i -> i - 1);

		if (IndexabilityChecks.isIndexable(urlRecord)) {
			indexableCount--;
		} else {
			nonIndexableCount--;
		}
	}

	/**
	 * @return the number of indexable urls
	 */
	public int getIndexableCount() {
		return indexableCount;
	}

	/**
	 * @return the number of non indexable urls
	 */
	public int getNonIndexableCount() {
		return nonIndexableCount;
	}

	/**
	 * @param reason
	 *            the reason
	 * @return the count associated with the specified reason
	 */
	public int getReasonCount(final NonIndexableReason reason) {
		return nonIndexableStats.getOrDefault(reason, 0);
	}

	@Override
	public boolean equals(final Object o) {
		boolean equal = false;

		if (this == o) {
			equal = true;
		} else if (o instanceof IndexabilityStats) {
			final IndexabilityStats other = (IndexabilityStats) o;
			equal = indexableCount == other.indexableCount && nonIndexableCount == other.nonIndexableCount
					&& Objects.equals(nonIndexableStats, other.nonIndexableStats);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(101, 383).append(indexableCount).append(nonIndexableCount)
				.append(nonIndexableStats).build();
	}

	@Override
	public String toString() {
		return new StringBuilder().append("IndexabilityStats [").append("mNonIndexableStats=").append(nonIndexableStats)
				.append(", mIndexable=").append(indexableCount).append(", mNonIndexable=").append(nonIndexableCount)
				.append("]").toString();
	}

	/**
	 * Update the stats.
	 * 
	 * @param urlRecord
	 *            the UrlRecord to apply to indexability rules on
	 * @param operator
	 *            the operation to be performed against the matching rules that the urlRecord is nonIndexable for
	 */
	private void update(final UrlRecord urlRecord, final IntUnaryOperator operator) {
		for (final NonIndexableReason reason : NonIndexableReason.values()) {
			if (reason.isNonIndexable(urlRecord)) {
				// Update entry.
				final int intValue = nonIndexableStats.getOrDefault(reason, 0);
				nonIndexableStats.put(reason, Integer.valueOf(operator.applyAsInt(intValue)));

				// Stop at first matching exclusive reason.
				if (reason.isExclusive()) {
					break;
				}
			}
		}
	}
}

/*
 * Holds the result of one partition: whether any found link matched, plus the links whose
 * destination page was not found.
 */
package seo.spider.seoelements;

import java.util.List;

import uk.co.mivotor.seospider.data.Link;

class PartitionResult
{
	private final boolean matched;
	private final List<Link> unmatched;

	public PartitionResult(final boolean matchingPair, final List<Link> unmatchedPairs)
	{
		matched = matchingPair;
		unmatched = unmatchedPairs;
	}

	public List<Link> getItems()
	{
		return unmatched;
	}

	public boolean isMatched()
	{
		return matched;
	}
}

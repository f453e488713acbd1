/*
 * Raw Comparator that casts both arguments to StartUrl, so any other type throws
 * ClassCastException.
 */
package seo.spider.spider;

import java.util.Comparator;

// Orders start urls by their key, the url
final class KeyComparator implements Comparator
{
	public int compareKeys(final StartUrl url1, final StartUrl url2)
	{
		int cmp = 0;
		// The same instance compares as equal without touching key.
		if (url1 != url2)
			cmp = url1.key.compareTo(url2.key);
		return cmp;
	}

	@Override
	public int compare(final Object pUrl1, final Object pUrl2)
	{
		return compareKeys((StartUrl) pUrl1, (StartUrl) pUrl2);
	}
}

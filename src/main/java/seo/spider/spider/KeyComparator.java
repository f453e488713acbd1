package seo.spider.spider;

import java.util.Comparator;

// Orders columns by their key
final class KeyComparator implements Comparator
{
	public int compareKeys(final CustomExtractionColumn col1, final CustomExtractionColumn col2)
	{
		int cmp = 0;
		if (col1 != col2)
			cmp = col1.key.compareTo(col2.key);
		return cmp;
	}

	@Override
	public int compare(final Object pCol1, final Object pCol2)
	{
		return compareKeys((CustomExtractionColumn) pCol1, (CustomExtractionColumn) pCol2);
	}
}

package seo.spider.reports;

/**
 * The totals of one PageSpeed opportunity over the crawled URLs it affects; the averages are per
 * affected URL, and 0 when none is affected.
 */
class PageSpeedOpportunitySummary
{
	private final String name;
	private final int urlCount;
	private final int totalSize;
	private final int totalSavingsMs;
	private final int totalSavingsBytes;

	PageSpeedOpportunitySummary(String name, int urlCount, int totalSize, int totalSavingsMs, int totalSavingsBytes)
	{
		this.name = name;
		this.urlCount = urlCount;
		this.totalSize = totalSize;
		this.totalSavingsMs = totalSavingsMs;
		this.totalSavingsBytes = totalSavingsBytes;
	}

	String getName()
	{
		return name;
	}

	int getUrlCount()
	{
		return urlCount;
	}

	int getTotalSize()
	{
		return totalSize;
	}

	int getTotalSavingsMs()
	{
		return totalSavingsMs;
	}

	int getTotalSavingsBytes()
	{
		return totalSavingsBytes;
	}

	double getAverageSavingsMs()
	{
		return urlCount == 0 ? 0 : (double) totalSavingsMs / urlCount;
	}

	double getAverageSavingsBytes()
	{
		return urlCount == 0 ? 0 : (double) totalSavingsBytes / urlCount;
	}
}

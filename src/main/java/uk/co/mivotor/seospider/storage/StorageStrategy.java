package uk.co.mivotor.seospider.storage;

import seo.spider.config.CrawlerStorageMode;

/**
 * Where a crawl's results are kept: in memory, or in an embedded database in the crawl's folder.
 * Holds what both storage modes offer alike.
 */
public interface StorageStrategy
{
	/**
	 * @return how the stores of this crawl normalise the strings they keep.
	 */
	StorageContext getStorageContext();

	CrawlerStorageMode getStorageMode();

	/**
	 * @return whether the results outlive the program (kept on disk).
	 */
	boolean isPersistent();
}

package uk.co.mivotor.seospider.storage;

import seo.spider.results.ProcessMode;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Processes each crawled url for one kind of element (such as duplicates), and undoes it when the url is removed.
 */
public interface ElementProcessor
{
	void processElement(UrlRecord element, ProcessMode mode);

	void removeElement(UrlRecord element);

	void clearAll();
}

/*
 * Sitemap hreflang links go in as LinkGroups and come back as lists through two string-keyed
 * lookups. The whole store is written to and read from Java object streams.
 */
package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;

/**
 * Stored hreflang links found in XML sitemaps.
 */
public interface HreflangSitemapStorage
{
	void addObject(LinkGroups object);

	List<HreflangSitemapLink> getObjects(String key);

	List<HreflangSitemapLink> getObjectsByKey(String key);

	void noOpStore(StorageContext context);

	void writeObjects(ObjectOutputStream stream);

	void readObjects(ObjectInputStream stream);
}

package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;

/**
 * Hreflang links found in XML sitemaps, by url and by sitemap location.
 */
public interface SitemapHreflangStorage
{
	void addAll(LinkGroups linkGroups);

	List<HreflangSitemapLink> getLinks(String lower);

	List<HreflangSitemapLink> removeSitemapLocLinks(String locUrl);

	void attach(StorageContext storage);

	void write(ObjectOutputStream out);

	void load(ObjectInputStream in);
}

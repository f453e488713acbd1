/*
 * Maps each resource key a record lists as loaded to the crawled record under that key, keeping
 * list order and dropping keys the map lacks.
 */
package uk.co.mivotor.seospider.data;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class LinkResolver
{
	public static List<UrlRecord> resolveLinks(UrlRecord fromUrlRecord, Map<String, UrlRecord> crawledUrls)
	{
		return fromUrlRecord.getLoadedResources()
							.stream()
							.map(crawledUrls::get)
							.filter(Objects::nonNull)
							.collect(Collectors.toList());
	}
}

/*
 * Remembers level-specific canonical keys rather than raw URLs, so two pages with the same
 * getDomain result share a DOMAIN key and the second is skipped.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.HashSet;
import java.util.Set;

public class AhrefsSeenUrls
{
	private final Set<String> urls = new HashSet<>();

	public boolean wasRequested(final String pUrl, final AhrefsRequestLevel pLevel)
	{
		return urls.contains(pLevel.getCanonicalUrl(pUrl));
	}

	public void markRequested(final String pUrl, final AhrefsRequestLevel pLevel)
	{
		urls.add(pLevel.getCanonicalUrl(pUrl));
	}

	public void clear()
	{
		urls.clear();
	}

	@Override
	public String toString()
	{
		return "AhrefsSeenUrls [mUrls=" + urls + "]";
	}

}

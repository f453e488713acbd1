/*
 * Holds the unsized image items, starting as an immutable empty list, so the default list cannot
 * be added to.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnsizedImages$Details
{
	private List<UnsizedImages$Details$Item>items = Collections.emptyList();
	
	public List<UnsizedImages$Details$Item>getItems()
	{
		return this.items;
	}
}

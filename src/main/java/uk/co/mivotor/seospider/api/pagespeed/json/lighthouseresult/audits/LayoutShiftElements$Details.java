/*
 * Holds the layout shift items, starting as an immutable empty list, so the default list cannot be
 * added to.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LayoutShiftElements$Details
{
	private List<LayoutShiftElements$Details$Item> items = Collections.emptyList();
	
	public List<LayoutShiftElements$Details$Item> getItems()
	{
		return this.items;
	}
}

/*
 * Holds the unsized images audit and turns its item count into a localised message.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.List;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnsizedImages
{
	private UnsizedImages$Details details = new UnsizedImages$Details();
	
	/**
	 * Returns null when there are no items, the single-item message for one, and otherwise the
	 * multiple message with the count; for example, three items pass 3 to
	 * pagespeed.number_found.multiple.
	 */
	public String getNumberOfUnsizedImages()
	{
		String r = null;
		
		UnsizedImages$Details det = getDetails();
		List<UnsizedImages$Details$Item> items = det.getItems();
		
		if (items.isEmpty())
		{
			// Nothing = not reported.
		}
		else if (items.size() == 1)
		{
			r = Localisation.getString("pagespeed.number_found.one");
		}
		else
		{
			r = Localisation.getString("pagespeed.number_found.multiple", items.size());
		}
		
		return r;
	}

	public UnsizedImages$Details getDetails()
	{
		return this.details;
	}
}

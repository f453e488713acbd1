/*
 * Holds the next-gen image formats audit, exposing only its details object, which starts empty
 * rather than null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class NextGenImageFormats
{
	private NextGenImageFormats$Details details = new NextGenImageFormats$Details();
	
	public NextGenImageFormats$Details getDetails()
	{
		return this.details;
	}
}

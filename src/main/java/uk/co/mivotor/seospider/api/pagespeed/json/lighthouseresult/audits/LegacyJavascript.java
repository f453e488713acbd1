/*
 * Holds the legacy JavaScript audit's details and display text, both starting with empty defaults
 * rather than null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LegacyJavascript
{
	private LegacyJavascript$Details details = new LegacyJavascript$Details();
	private String displayValue = "";
	
	public LegacyJavascript$Details getDetails()
	{
		return this.details;
	}
	
	public String getDisplayValue()
	{
		return this.displayValue;
	}
}

/*
 * Holds a layout shift elements audit's details and display text, both starting with empty
 * defaults rather than null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LayoutShiftElements
{
	private LayoutShiftElements$Details details = new LayoutShiftElements$Details();
	private String displayValue = "";
	
	public LayoutShiftElements$Details getDetails()
	{
		return this.details;
	}
	
	public String getDisplayValue()
	{
		return this.displayValue;
	}
}

/*
 * Holds per-item byte savings plus overall savings in milliseconds and bytes; the overall values
 * are stored as Double and returned as Integer through JsonNumbers.toInteger, while items starts
 * as an immutable empty list.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.pagespeed.json.JsonValues;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LegacyJavascript$Details
{
	private List<SavingsBytes> items = Collections.emptyList();
	private Double overallSavingsMs; // 	"overallSavingsMs": 50 e.g.
	private Double overallSavingsBytes;

	public Integer getSavingsMs()
	{
		return JsonValues.toIntegerFromDouble((Object) overallSavingsMs);
	}

	public Integer getSavingsBytes()
	{
		return JsonValues.toIntegerFromDouble((Object) overallSavingsBytes);
	}
	
	public List<SavingsBytes> getItems()
	{
		return this.items;
	}
}

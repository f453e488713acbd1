/*
 * Pairs an image URL with its node; they default to an empty string and an empty Node rather than
 * null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnsizedImages$Details$Item
{
	private String url = "";
	private UnsizedImages$Details$Item$Node node = new UnsizedImages$Details$Item$Node();
	
	public String getUrl()
	{
		return this.url;
	}
	
	public UnsizedImages$Details$Item$Node getNode()
	{
		return this.node;
	}
}

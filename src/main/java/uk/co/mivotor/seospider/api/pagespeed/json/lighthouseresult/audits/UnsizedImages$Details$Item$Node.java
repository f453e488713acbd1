/*
 * Holds a node's label and snippet strings; neither has a default, so either getter may return
 * null.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class UnsizedImages$Details$Item$Node
{
	String nodeLabel;
	String snippet;

	public String getNodeLabel()
	{
		return this.nodeLabel;
	}

	public String getSnippet()
	{
		return this.snippet;
	}
}

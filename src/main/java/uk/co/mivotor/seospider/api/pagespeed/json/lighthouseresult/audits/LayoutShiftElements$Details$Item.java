/*
 * Pairs a node with its score; the node defaults to an empty Node, while the boxed score stays
 * null when unset.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LayoutShiftElements$Details$Item
{
	private LayoutShiftElements$Details$Item$Node node = new LayoutShiftElements$Details$Item$Node();
	private Double score;
	
	public LayoutShiftElements$Details$Item$Node getNode()
	{
		return this.node;
	}
	
	public Double getScore()
	{
		return this.score;
	}
}

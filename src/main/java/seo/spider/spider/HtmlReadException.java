/*
 * Checked signal that a page's HTML could not be parsed.
 */
package seo.spider.spider;

class HtmlReadException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HtmlReadException()
	{
		super("Html read exception");
	}
}

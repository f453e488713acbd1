package seo.spider.reports;

import seo.spider.util.TextSanitizer;

/**
 * Holds message text after passing it through the sanitizer.
 */
public class SafeText
{
	private final String text;

	public SafeText(String text)
	{
		this.text = TextSanitizer.sanitize(text);
	}

	public String getText()
	{
		return text;
	}
}

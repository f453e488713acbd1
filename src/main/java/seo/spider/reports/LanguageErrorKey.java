/*
 * Pairs a language error with the page it belongs to, since an error's sort key is read per page.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;

class LanguageErrorKey
{
	final LanguageError error;
	final UrlRecord page;

	LanguageErrorKey(final LanguageError error, final UrlRecord page)
	{
		this.error = error;
		this.page = page;
	}
}

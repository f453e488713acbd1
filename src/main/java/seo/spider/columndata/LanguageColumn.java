/*
 * Column showing the language held in the language info that the language error store loads for a
 * URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;

public class LanguageColumn extends DisplayColumn
{
    public LanguageColumn()
    {
        super("Language", "Language", 100, true);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        return LanguageErrorStore.loadLanguageInfo(urlRecord).getLanguage();
    }
}

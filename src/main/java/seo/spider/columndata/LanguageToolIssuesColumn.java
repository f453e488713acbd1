/*
 * Column showing a URL's total language error count while at least one language check is enabled,
 * and null otherwise. Its title comes from the UI strings.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.messages.UiStrings;

public class LanguageToolIssuesColumn extends DisplayColumn
{
    /**
     * Public, so other code can use the same title. It is resolved once, when the class loads.
     */
    public static final String label = UiStrings.getTableColumnTotalLanguageErrors();
    private final ResultsAccessor results;

    public LanguageToolIssuesColumn(ResultsAccessor results)
    {
        super(label, 90);
        this.results = results;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        Integer value = null;
        // Null rather than 0 when every check is off, so a blank cell stays distinct from a page
        // with no errors.
        if (results.getConfigState().getLanguageToolConfig().isAnyCheckEnabled())
        {
            LanguageInfo languageInfo = LanguageErrorStore.loadLanguageInfo(urlRecord);
            value = languageInfo.getTotalErrors();
        }

        return value;
    }
}

/*
 * Column whose value is taken from a URL's language info by a supplied extractor, but only while a
 * supplied condition holds. Otherwise the cell is null.
 */
package seo.spider.columndata;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;

public class LanguageToolColumn extends DisplayColumn
{
    private final Function<LanguageInfo, Object> valueExtractor;
    /**
     * Checked on every value request, so a config change takes effect without rebuilding the
     * column.
     */
    private final BooleanSupplier condition;

    LanguageToolColumn(String columnName, Function<LanguageInfo, Object> valueExtractor, BooleanSupplier condition)
    {
        super(columnName, 92);
        this.valueExtractor = valueExtractor;
        this.condition = condition;
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord)
    {
        Object value = null;
        // Language info is loaded only when the condition passes, so a disabled check causes no
        // store lookup.
        if (condition.getAsBoolean())
        {
            LanguageInfo languageInfo = LanguageErrorStore.loadLanguageInfo(urlRecord);
            value = valueExtractor.apply(languageInfo);
        }

        return value;
    }
}

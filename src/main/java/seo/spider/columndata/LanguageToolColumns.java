/*
 * Builds the spelling and grammar error count columns. Each is gated by the matching language tool
 * check in the config.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.LanguageInfo;
import seo.spider.results.ResultsAccessor;

public class LanguageToolColumns
{
    public static LanguageToolColumn createSpellingErrorsColumn(final ResultsAccessor resultsAccessor)
    {
        // The lambda keeps the accessor and reads the config each time a value is computed, not
        // once at creation.
        return new LanguageToolColumn("Spelling Errors", LanguageInfo::getSpellingErrorCount,
                () -> resultsAccessor.getConfigState().getLanguageToolConfig().isSpellCheckEnabled());
    }

    public static LanguageToolColumn createGrammarErrorsColumn(final ResultsAccessor resultsAccessor)
    {
        return new LanguageToolColumn("Grammar Errors", LanguageInfo::getGrammarErrorCount,
                () -> resultsAccessor.getConfigState().getLanguageToolConfig().isGrammarCheckEnabled());
    }
}

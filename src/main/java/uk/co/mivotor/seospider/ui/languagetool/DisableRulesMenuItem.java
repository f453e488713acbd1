/*
 * Builds the context-menu entry that disables the grammar rule behind each given language-error
 * row, under that row's language code.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.Collections;
import java.util.List;

import seo.spider.config.LanguageToolConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class DisableRulesMenuItem<T extends LanguageErrorRowData> extends ContextMenuItem {

    public DisableRulesMenuItem(LanguageToolConfig config, List<T> languageErrorRowDatas) {
        super(
                UiStrings.getSpellingAndGrammarContextMenuIgnoreGrammarRule(),
                e -> disableRules(config, languageErrorRowDatas)
        );
    }

    /**
     * Calls the config once per row with a one-element list. Unlike the add-words item, rows that
     * share a rule and a language are not merged, so the same rule id can be passed more than
     * once. An empty list makes no calls.
     */
    private static <T extends LanguageErrorRowData> void disableRules(LanguageToolConfig config, List<T> languageErrorRowDatas) {
        for (LanguageErrorRowData languageErrorRowData : languageErrorRowDatas) {
            config.addDisabledGrammarRules(
                    languageErrorRowData.getLanguageCode(),
                    Collections.singletonList(languageErrorRowData.getRuleId())
            );
        }
    }
}

/*
 * Builds a context-menu entry that, when chosen, logs the click and adds the text of every given
 * language-error row to an ignore-words configuration. Rows are grouped by language code first, so
 * each language gets a single addWords call with its own set of words.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.IgnoreWordsConfig;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class AddWordsMenuItem<T extends LanguageErrorRowData> extends ContextMenuItem {

    public AddWordsMenuItem(String addWordsMessage, FontAwesome.Glyph glyphName, IgnoreWordsConfig ignoreWordsConfig,
                            List<T> languageErrorTableRows) {
        super(
                addWordsMessage,
                e -> addWords(addWordsMessage, ignoreWordsConfig, languageErrorTableRows),
                null,
                glyphName
        );
    }

    /**
     * Logs the action with the row texts joined by commas, then groups the texts by language code
     * into sets, so repeated words collapse. Example: rows (en-GB, "colour"), (en-GB, "colour"),
     * (fr-FR, "bonjour") give two calls: en-GB with {colour} and fr-FR with {bonjour}. An empty
     * row list still logs but adds nothing.
     */
    private static <T extends LanguageErrorRowData> void addWords(String loggingMessage,
                                                                  IgnoreWordsConfig ignoreWordsConfig,
                                                                  List<T> languageErrorTableRows) {
        UserEventLogger.logUserClick(loggingMessage + ": " + languageErrorTableRows.stream()
                .map(languageErrorTableRow -> languageErrorTableRow.getText())
                .collect(Collectors.joining(","))
        );

        final Map<String, Set<String>> languagesToWords = new HashMap<>();
        for (LanguageErrorRowData languageErrorTableRow : languageErrorTableRows) {
            // computeIfAbsent creates the set the first time a language code is seen, and later
            // rows with that code reuse it.
            languagesToWords.computeIfAbsent(languageErrorTableRow.getLanguageCode(), language -> new HashSet<>())
                    .add(languageErrorTableRow.getText());
        }

        languagesToWords.entrySet()
                .forEach(e -> ignoreWordsConfig.addWords(e.getKey(), e.getValue()));

    }

}

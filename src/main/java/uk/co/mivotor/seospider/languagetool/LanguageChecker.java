package uk.co.mivotor.seospider.languagetool;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.languagetool.JLanguageTool;
import org.languagetool.Language;
import org.languagetool.Languages;
import org.languagetool.rules.Rule;
import org.languagetool.rules.RuleMatch;
import org.languagetool.rules.spelling.SpellingCheckRule;

import seo.spider.config.LanguageToolConfig;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.ui.languagetool.PageSection;

/**
 * Helper class to call LanguageTool for spell and grammar check.
 */
public class LanguageChecker {

    private static final Logger logger = LogManager.getLogger(LanguageChecker.class);

    private LanguageChecker() {
    }

    /**
     * Gets the language errors found in the given text, or null if they could not be built.
     */
    public static LanguageErrors getLanguageErrors(String tag, PageSection pageSection,
        String sourceText, SpiderConfig config) {
        LanguageErrors languageErrors = null;

        try {
            List<RuleMatch> ruleMatches = runLanguageTool(sourceText, tag, config);
            languageErrors = LanguageErrors.fromRuleMatches(ruleMatches, pageSection);
        } catch (IOException ioe) {
            logger.error(() -> "LanguageChecker.getLanguageErrors failed: " + ioe, ioe);
        }

        return languageErrors;
    }

    private static List<RuleMatch> runLanguageTool(String sourceText, String tag, SpiderConfig config) {

        final LanguageToolConfig languageToolConfig = config.getLanguageToolConfig();

        Language language = getLanguage(tag);

        List<RuleMatch> ruleMatches = Collections.emptyList();
        try {
            JLanguageTool languageTool = new JLanguageTool(language);
            List<Rule> rules = languageTool.getAllActiveRules();

            for (Rule r : rules) {
                if (r instanceof SpellingCheckRule) {
                    if (languageToolConfig.isSpellCheckEnabled()) {
                        addSpellingExceptions(r, tag, config);
                    } else {
                        // if we have flagged to ignore spelling -
                        // remove the rule from languagetool
                        languageTool.disableRule(r.getId());
                    }
                } else {
                    if (!languageToolConfig.isGrammarCheckEnabled()) {
                        // if we have flagged to ignore all grammar rules -
                        // remove the rule from languagetool
                        languageTool.disableRule(r.getId());
                    } else if (isRuleIgnored(r, tag, config)) {
                        // otherwise, disable any rules we want to exclude from the user config and our own
                        languageTool.disableRule(r.getId());
                    }
                }
            }
            ruleMatches = languageTool.check(sourceText);
        } catch (Exception e) {
            logger.error(() -> "LanguageTool failed, languageCode " + tag + ", text:" + sourceText, e);
        }
        return ruleMatches;
    }

    private static void addSpellingExceptions(Rule r, String tag, SpiderConfig config) {
        // entries containing a space are accepted as phrases, the rest as single ignored tokens
        final Map<Boolean, List<String>> partition =
            config.getMergedWordSet(tag).stream().collect(Collectors.partitioningBy(ignoreToken -> ignoreToken.contains(" ")));
        final SpellingCheckRule spellingRule = (SpellingCheckRule) r;
        spellingRule.acceptPhrases(partition.get(true));
        spellingRule.addIgnoreTokens(partition.get(false));
    }

    private static boolean isRuleIgnored(Rule rule, String tag, SpiderConfig config) {
        return config.getLanguageToolConfig().isGrammarRuleDisabled(tag, rule.getId())
            || LanguageToolRules.ignoredRuleIds.contains(rule.getId());
    }

    private static Language getLanguage(String tag) {
        Locale locale = LanguageTags.toLocale(tag);
        return Languages.getLanguageForLocale(locale);
    }
}

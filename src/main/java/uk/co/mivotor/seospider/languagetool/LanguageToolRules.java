/*
 * Holds LanguageTool rule ids and their descriptions for each language tag, read by load from a
 * serialized HashMap on the classpath. Also holds a fixed set of rule ids that LanguageChecker
 * excludes from grammar checking.
 */
package uk.co.mivotor.seospider.languagetool;

import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LanguageToolRules {

    private static final Logger logger = LogManager.getLogger(LanguageToolRules.class);

    // rules that are always disabled, in addition to those disabled in the config
    static final Set<String> ignoredRuleIds = Set.of("WHITESPACE_RULE", "PUNCTUATION_PARAGRAPH_END");

    /**
     * Empty until load succeeds; a failed load logs the error and keeps the previous map.
     */
    private HashMap<String, List<RuleData>> rules = new HashMap<>();

    public List<String> getRuleIds(final String languageTag) {
        // The tag must be a key of the loaded map.
        return rules.get(languageTag).stream().map(RuleData::getRuleId)
            .collect(Collectors.toList());
    }

    public String getRuleName(final String languageTag, final String ruleId) {
        // Returns the description of the first entry with that id, or throws AssertionError if
        // there is none.
        return rules.get(languageTag).stream()
            .filter(ruleData -> ruleData.getRuleId().equals(ruleId)).findFirst()
            .map(RuleData::getDescription)
            .orElseThrow(() -> new AssertionError("Can't find ruleId " + ruleId));
    }

    public void load() {
        try (ObjectInputStream hashMapInputStream = new ObjectInputStream(
            new BufferedInputStream(LanguageToolRules.class.getResourceAsStream("/languagetool/languagetool_rules")))) {
            rules = (HashMap<String, List<RuleData>>) hashMapInputStream.readObject();
        } catch (Exception e) {
            logger.error("LanguageToolRulesMap.load failed ", e);
        }
    }

}

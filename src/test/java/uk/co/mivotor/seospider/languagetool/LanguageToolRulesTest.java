package uk.co.mivotor.seospider.languagetool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.languagetool.Languages;

import uk.co.mivotor.seospider.ui.languagetool.LanguageOption;

/**
 * The grammar rules list the Spelling & Grammar window's Rules tab is filled from: every language
 * the window offers and the checker can check has its rules, each with a name.
 */
class LanguageToolRulesTest {

	@Test
	void everyCheckableLanguageOfferedHasNamedRules() {
		LanguageToolRules rules = new LanguageToolRules();
		rules.load();
		int checked = 0;
		for (LanguageOption option : LanguageCapability.getLanguageCountryPairs()) {
			String tag = option.getLanguageTag();
			if (Languages.isLanguageSupported(tag)) {
				List<String> ids = rules.getRuleIds(tag);
				assertFalse(ids.isEmpty(), tag);
				assertFalse(rules.getRuleName(tag, ids.get(0)).isBlank(), tag);
				checked++;
			}
		}
		assertTrue(checked > 0, "no language of the drop-down can be checked");
	}
}

/*
 * Runs the checker twice on one text with grammar checking off: first with spelling on, then with
 * spelling off. One SpiderConfig is changed between the calls, so the second call must pick up the
 * changed settings. The preferences are stored in a temporary folder made by JUnit.
 */
package uk.co.mivotor.seospider.languagetool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.ui.languagetool.PageSection;

/**
 * The spelling and grammar check of a page's text counts the errors of the kinds the config turns
 * on.
 */
class LanguageCheckerTest {

	@TempDir
	Path dir;

	@Test
	void countsSpellingErrorsOnlyWhenSpellingIsChecked() {
		SpiderConfig config = new SpiderConfig(new PreferenceStore(dir.toString()), true);
		config.getLanguageToolConfig().setGrammarCheckEnabled(false);
		// The text has two misspelt words, "speling" and "anothr", which gives the expected count
		// of 2.
		String text = "This page has a speling mistake and anothr one.";

		config.getLanguageToolConfig().setSpellCheckEnabled(true);
		LanguageErrors checked = LanguageChecker.getLanguageErrors("en-GB", PageSection.CONTENT, text, config);
		// The errors are passed as the message, so a failure shows which words were flagged.
		assertEquals(2, checked.getNumSpellingErrors(), checked.toString());
		assertEquals(0, checked.getNumGrammarErrors());

		config.getLanguageToolConfig().setSpellCheckEnabled(false);
		LanguageErrors unchecked = LanguageChecker.getLanguageErrors("en-GB", PageSection.CONTENT, text, config);
		// With both kinds of check off, no errors are reported at all, not just zero spelling
		// errors.
		assertTrue(unchecked.getErrors().isEmpty(), unchecked.toString());
	}
}

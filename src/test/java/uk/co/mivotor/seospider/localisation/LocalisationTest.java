/*
 * Looks up Localisation keys. A known key gives text that is neither empty nor the key itself, and
 * a keyed message with an argument has its placeholder filled with 42. The get and getString
 * lookups return the same text for the same arguments.
 */
package uk.co.mivotor.seospider.localisation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The window's strings come from the SeoSpider translation bundle.
 */
class LocalisationTest {

    @Test
    void looksUpKeysAndFillsInArguments() {
        String export = Localisation.get("button.export");
        assertFalse(export.isEmpty());
        assertFalse(export.equals("button.export"));

        String progress = Localisation.get("spelling_and_grammar.running_progress", 42);
        assertFalse(progress.contains("{0}"));
        assertEquals(true, progress.contains("42"));
        assertEquals(progress, Localisation.getString("spelling_and_grammar.running_progress", 42));
    }

    @Test
    void missingKeyShowsTheKey() {
        // An unknown key does not fail: the key string itself comes back.
        assertEquals("no.such.key", Localisation.get("no.such.key"));
    }
}

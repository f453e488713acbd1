/*
 * Checks that Translator gives back the key itself, for plain and compound lookups, when its
 * bundle cannot be found and when a key is missing from a bundle that does exist.
 */
package uk.co.mivotor.utils.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TranslatorTest {

    @Test
    void missingBundlesAndKeysGiveTheKey() {
        Translator missingBundle = new Translator("translations.NoSuchBundle");
        assertEquals("menu.file.title", missingBundle.getString("menu.file.title"));
        assertEquals("tab.custom.filter", missingBundle.getCompoundString("tab.custom.filter", new Object[] {3}));

        Translator utils = new Translator("translations.Utils");
        assertEquals("Add", utils.getString("button.add"));
        assertEquals("no.such.key", utils.getString("no.such.key"));
    }
}

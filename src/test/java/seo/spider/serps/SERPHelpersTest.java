/*
 * Checks that trimSeparators removes a trailing separator and its spaces, even when only one
 * character remains before it.
 */
package seo.spider.serps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SERPHelpersTest {

    @Test
    void separatorsAfterAOneCharacterTitleAreTrimmed() {
        assertEquals("A", SERPHelpers.trimSeparators("A |"));
        assertEquals("Home", SERPHelpers.trimSeparators("Home - "));
    }
}

package uk.co.mivotor.seospider.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The spelling and grammar result of a page, as the content tab and the errors report show it.
 */
class LanguageInfoTest {

    @Test
    void totalsAndSummaryCountBothKindsOfError() {
        LanguageInfo info = new LanguageInfo("en-GB", 2, 1);
        assertEquals(3, info.getTotalErrors());
        assertEquals("2 spelling errors, 1 grammar error", info.getSummary());
        assertEquals("en-GB", info.getLanguage());
    }

    @Test
    void anUncheckedPageHasNoLanguageAndNoErrors() {
        assertEquals("", LanguageInfo.NONE.getLanguage());
        assertEquals(0, LanguageInfo.NONE.getTotalErrors());
        assertEquals("0 spelling errors, 0 grammar errors", LanguageInfo.NONE.getSummary());
    }

    @Test
    void aNullLanguageCodeReadsAsUnchecked() {
        assertEquals("", new LanguageInfo(null, 0, 0).getLanguageTag());
    }
}

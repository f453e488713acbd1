package seo.spider.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Error text shown to the user after an export or report fails.
 */
class SafeTextTest {

    @Test
    void controlCharactersAreDroppedButLineBreaksKept() {
        assertEquals("Failed to export\nfile a.csv\tnow",
                new SafeText("Failed\u0007 to export\nfile a.csv\tnow\u001b").getText());
    }

    @Test
    void missingTextBecomesEmpty() {
        assertEquals("", new SafeText(null).getText());
    }
}

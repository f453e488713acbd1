/*
 * Checks how a cookie lifetime in seconds is put into words: the largest unit that fits whole,
 * rounded down, plus set wording for session cookies (-1) and cookies that expire at once (0).
 */
package uk.co.mivotor.seospider.cookies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.messages.UiStrings;

class CookieParserTest {

    @Test
    void expiryIsShownInTheLargestWholeUnit() {
        assertEquals("59 " + UiStrings.getTimeUnitPluralSeconds(), CookieParser.formatDuration(59));
        // 119 s is 1 minute 59 s, so the seconds are dropped rather than rounded up to 2 minutes.
        assertEquals("1 " + UiStrings.getTimeUnitSingularMinute(), CookieParser.formatDuration(119));
        // 2 × 3600 + 59 × 60 = 10740 s, which is 2 h 59 min, so the result is "2 hours".
        assertEquals("2 " + UiStrings.getTimeUnitPluralHours(), CookieParser.formatDuration(2 * 3600 + 59 * 60));
        assertEquals("400 " + UiStrings.getTimeUnitPluralDays(), CookieParser.formatDuration(400L * 86400));
    }

    @Test
    void sessionAndImmediateExpiryHaveTheirOwnWording() {
        assertEquals(UiStrings.getCookiesExpirationSession(), CookieParser.formatDuration(-1));
        assertEquals(UiStrings.getCookiesExpirationImmediate(), CookieParser.formatDuration(0));
    }
}

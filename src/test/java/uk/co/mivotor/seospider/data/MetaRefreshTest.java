/*
 * Checks that MetaRefresh.extractUrl takes the target out of a refresh content value, with or
 * without quotes and in any case of "url". When no target is given it returns an empty string.
 */
package uk.co.mivotor.seospider.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MetaRefreshTest {

    @Test
    void theTargetOfAMetaRefreshIsReadFromItsContent() {
        assertEquals("/new-page.html", new MetaRefresh("0; url=/new-page.html").extractUrl());
        assertEquals("https://example.com/", new MetaRefresh("5;URL='https://example.com/'").extractUrl());
        assertEquals("", new MetaRefresh("30").extractUrl());
        assertEquals("", new MetaRefresh("0; url=").extractUrl());
    }
}

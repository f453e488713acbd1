/*
 * Checks that HeaderUtils.setHeader edits the list in place: the first header with the name keeps
 * its position and takes the new value, and later headers with that name are dropped.
 */
package uk.co.mivotor.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.teamdev.jxbrowser.net.HttpHeader;

class HeaderUtilsTest {

    @Test
    void setHeaderReplacesTheHeaderOfThatNameInItsPlace() {
        List<HttpHeader> headers = new ArrayList<>(List.of(HttpHeader.of("Accept", "a"), HttpHeader.of("X-Test", "1"),
                HttpHeader.of("Host", "h"), HttpHeader.of("X-Test", "2")));
        // X-Test appears twice; afterwards only the first position is left, with value 2, and Host
        // moves up into the freed place.
        HeaderUtils.setHeader(headers, "X-Test", "2");
        assertEquals(List.of(HttpHeader.of("Accept", "a"), HttpHeader.of("X-Test", "2"), HttpHeader.of("Host", "h")), headers);
        HeaderUtils.setHeader(headers, "X-Test", "3");
        assertEquals(List.of(HttpHeader.of("Accept", "a"), HttpHeader.of("X-Test", "3"), HttpHeader.of("Host", "h")), headers);
    }
}

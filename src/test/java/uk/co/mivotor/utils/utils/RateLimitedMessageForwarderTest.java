/*
 * Checks that RateLimitedMessageForwarder sends the first message at once, keeps only the newest
 * of the later ones, and delivers it exactly once on flush. A second test pins the output of
 * NumberFormat.DEV and DigitalStorageConversions.
 */
package uk.co.mivotor.utils.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RateLimitedMessageForwarderTest {

    @Test
    void passesTheFirstHoldsTheLatestAndFlushesIt() {
        List<String> received = new ArrayList<>();
        // The 60,000 interval is long enough that the next two calls fall inside it, so they are
        // held.
        RateLimitedMessageForwarder<String> forwarder = new RateLimitedMessageForwarder<>(received::add, 60_000L);
        forwarder.forward(() -> "first");
        forwarder.forward(() -> "second");
        forwarder.forward(() -> "third");
        assertEquals(List.of("first"), received);
        forwarder.flush();
        assertEquals(List.of("first", "third"), received);
        // With nothing held, flush adds nothing.
        forwarder.flush();
        assertEquals(List.of("first", "third"), received);
    }

    @Test
    void numberAndSizeFormats() {
        assertEquals("1,234,567", NumberFormat.DEV.format(1234567));
        assertEquals("", NumberFormat.DEV.format((Object) null));
        assertEquals("512 bytes", DigitalStorageConversions.getDisplaySize(512));
        // 1536 is 1.5 × 1024, and 33 expects 32 × 1024 = 32768, so each unit is 1024 of the one
        // below.
        assertEquals("1.5 KB", DigitalStorageConversions.getDisplaySize(1536));
        assertEquals(32768.0, DigitalStorageConversions.convert(32.0, DigitalStorageConversions.Unit.KB, DigitalStorageConversions.Unit.BYTES));
    }
}

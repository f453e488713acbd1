/*
 * Writes four outlink counts to an object stream with write, reads them back with the static read,
 * and checks that each getter returns its own number. Because the four values differ, writing and
 * reading the fields in different orders would fail the test.
 */
package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The outlink counts of a page survive saving and loading a crawl, each count in its own place.
 */
class OutboundLinkCountsTest {

    @Test
    void savedCountsReadBackInTheSameOrder() throws IOException {
        // Distinct values 7, 3, 5 and 2 make any swap of two fields show up.
        OutboundLinkCounts counts = new OutboundLinkCounts(7, 3, 5, 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The stream is closed before reading so its buffered bytes reach the byte array.
            counts.write(out);
        }
        OutboundLinkCounts read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = OutboundLinkCounts.read(in);
        }
        assertEquals(7, read.getInternalOutlinks());
        assertEquals(3, read.getExternalOutlinks());
        assertEquals(5, read.getUniqueInternalOutlinks());
        assertEquals(2, read.getUniqueExternalOutlinks());
    }
}

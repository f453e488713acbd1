/*
 * Builds a SpiderURL as an old crawl file held it and round-trips it through Java serialisation.
 * It then checks that SpiderUrlConverter.toPageData carries the url, status code, title and crawl
 * depth into a MemorySpiderUrl. The status, title and depth are written into the private fields by
 * reflection through set, using their declared names, before the object is serialised.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

import seo.spider.data.SpiderURL;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

class SpiderUrlConverterTest {

    private static final String URL = "https://example.com/page.html";

    /** A SpiderURL as an older version wrote it into a crawl file, read back from the Java-serialised form. */
    private static SpiderURL readOldFormat(final int statusCode, final String title, final int crawlDepth) throws Exception {
        // Only the url goes through the constructor; status, title and depth are filled in
        // afterwards by reflection.
        final SpiderURL written = new SpiderURL(URL);
        set(written, "mStatusCode", statusCode);
        set(written, "mTitle", title);
        set(written, "mCrawlDepth", crawlDepth);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(written);
        }
        // Reading the bytes back runs the class's deserialisation, not just its constructor, so
        // the converter gets an object as it comes out of a stream.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (SpiderURL) in.readObject();
        }
    }

    private static void set(final SpiderURL url, final String field, final Object value) throws Exception {
        // getDeclaredField finds a field of any access declared on SpiderURL itself but not an
        // inherited one. If a field is renamed, this throws NoSuchFieldException and the test
        // fails.
        final Field f = SpiderURL.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(url, value);
    }

    @Test
    void oldSpiderUrlBecomesMemorySpiderUrlKeepingUrlStatusTitleAndDepth() throws Exception {
        final SpiderURL old = readOldFormat(404, "Not found here", 3);

        final MemorySpiderUrl page = SpiderUrlConverter.toPageData(old, Map.of(URL, "https://example.com/"), null);

        assertEquals(URL, page.getEncodedUrl());
        assertEquals(404, page.getStatusCode());
        assertEquals("Not found here", page.getTitle());
        // the crawl depth lands in the depth, not over the status code
        assertEquals(3, page.getDepth());
    }
}

/*
 * Checks that links written with writeTo come back through AbstractLink.readLink as the same
 * subtype with equal fields. It also checks that the rel tokens of an anchor are split into
 * FatLink.RelAttribute flags, and that hreflang values are tested against ISO language and region
 * codes. Each link is built from a source page, an EncodedUrl holding the target with its path
 * type, a path string and further text.
 */
package uk.co.mivotor.seospider.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class LinkStreamTest {

    private static final String PAGE = "https://example.com/";

    @Test
    void linksOfEveryKindReadBackAsWritten() throws IOException {
        // Covers an anchor with a rel, a target and a non-default scope, so each of these must
        // survive the round trip.
        AhrefLink anchor = new AhrefLink(PAGE, new EncodedUrl("https://example.com/a", LinkPathType.ROOT_RELATIVE), "/html/body/a", "Content")
                .withRel("nofollow").withTarget("_blank");
        anchor.setScope(LinkScope.EXTERNAL);
        ImageLink image = new ImageLink(PAGE, new EncodedUrl("https://example.com/i.png", LinkPathType.PATH_RELATIVE), "/html/body/img", "", null);
        HreflangSitemapLink hreflang = new HreflangSitemapLink("en-gb", PAGE, new EncodedUrl("https://example.com/uk/", LinkPathType.ABSOLUTE), "", "");
        List<Link> written = List.of(anchor, image, hreflang);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The writes happen inside try-with-resources so the stream is closed and flushed
            // before toByteArray reads the bytes; reading earlier could miss buffered data.
            written.forEach(link -> link.writeTo(out));
        }
        List<Link> read = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // readLink is called exactly once per link written, because the stream carries no
            // count or end marker of its own.
            for (int i = 0; i < written.size(); i++) {
                read.add(AbstractLink.readLink(in));
            }
        }

        // List equality needs each subtype's equals to compare the restored fields, so a field
        // dropped on write fails here.
        assertEquals(written, read);
        AhrefLink readAnchor = (AhrefLink) read.get(0);
        assertFalse(readAnchor.isFollow());
        assertEquals("_blank", readAnchor.getTarget());
        assertEquals(LinkPathType.ROOT_RELATIVE, readAnchor.getPathType());
        assertEquals(Optional.empty(), ((ImageLink) read.get(1)).getCanonicalUrl(), "a missing alt attribute stays missing");
        assertEquals("en-gb", ((HreflangSitemapLink) read.get(2)).getHreflangLanguage());
    }

    @Test
    void relTokensAreFoundWholeAndInAnyCase() {
        // "UGC" is upper case, so tokens must match whatever their case, and "noopener" must be
        // found as a separate whole token.
        AhrefLink link = new AhrefLink(PAGE, new EncodedUrl("https://example.com/b", LinkPathType.ABSOLUTE), "", "").withRel("UGC noopener");
        FatLink fat = FatLink.from(link);

        assertTrue(FatLink.RelAttribute.UGC.appliesTo(fat));
        assertTrue(FatLink.RelAttribute.NOOPENER.appliesTo(fat));
        assertFalse(FatLink.RelAttribute.NOREFERRER.appliesTo(fat));
        assertFalse(FatLink.RelAttribute.NOFOLLOW.appliesTo(fat));
        assertEquals("https://example.com/b", fat.getTargetUrl());
        assertEquals(PAGE, fat.getSourceUrl());
    }

    @Test
    void hreflangValuesAreCheckedAgainstIsoCodes() {
        // isNoFollow is expected true for well-formed values, including "x-default" and a tag with
        // a script part such as "zh-Hant-TW".
        assertTrue(hreflang("en-GB").isNoFollow());
        assertTrue(hreflang("x-default").isNoFollow());
        assertTrue(hreflang("zh-Hant-TW").isNoFollow());
        assertFalse(hreflang("english").isNoFollow());
        // "en" is a valid language, but "XX" is not a valid region, so the whole value fails.
        assertFalse(hreflang("en-XX").isNoFollow());
    }

    private static HreflangSitemapLink hreflang(String value) {
        return new HreflangSitemapLink(value, PAGE, new EncodedUrl("https://example.com/x", LinkPathType.ABSOLUTE), "", "");
    }
}

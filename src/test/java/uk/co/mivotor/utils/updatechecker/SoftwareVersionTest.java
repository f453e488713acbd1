/*
 * Checks how SoftwareVersion parses and orders version strings, and how UpdateChecker.isNewer
 * compares two of them.
 */
package uk.co.mivotor.utils.updatechecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoftwareVersionTest {

    @Test
    void ordersNumbersThenPreReleases() {
        // Parts compare as whole numbers, so minor version 1 is older than 10, although 10.1 and
        // 10.10 are equal as doubles.
        assertTrue(new SoftwareVersion("10.1").isOlderThan(new SoftwareVersion("10.10")));
        assertTrue(new SoftwareVersion("12.0 Beta 8").isOlderThan(new SoftwareVersion("12.0 Beta 12")));
        // A beta is older than the release with the same number, and 12.0 and 12 count as equal,
        // so neither is older.
        assertTrue(new SoftwareVersion("12.0 Beta 12").isOlderThan(new SoftwareVersion("12.0")));
        assertFalse(new SoftwareVersion("12.0").isOlderThan(new SoftwareVersion("12")));
        assertTrue(new SoftwareVersion("12.0 Beta 8").isOlderBeta(new SoftwareVersion("12.0 Beta 12")));
        // isOlderBeta is false when this version is not a beta.
        assertFalse(new SoftwareVersion("11.3").isOlderBeta(new SoftwareVersion("12.0 Beta 12")));
        assertTrue(UpdateChecker.isNewer("20.1", "20.0"));
        // An empty version string never counts as newer.
        assertFalse(UpdateChecker.isNewer("", "20.0"));
    }

    @Test
    void partsOfTheVersion() {
        SoftwareVersion version = new SoftwareVersion("2.15");
        assertEquals(2, version.getMajorVersion());
        assertEquals(15, version.getMinorVersion());
        assertEquals(2.15, version.getAsDouble(), 1e-9);
        assertTrue(new SoftwareVersion("13.0 Beta 1").isPreReleaseBuild());
        // Spaces around the text are trimmed from the display version.
        assertEquals("12.0 Beta 8", new SoftwareVersion(" 12.0 Beta 8 ").getDisplayVersion());
    }
}

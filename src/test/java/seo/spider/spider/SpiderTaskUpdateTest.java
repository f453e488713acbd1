/*
 * Checks how a task update turns a done count and a total into a progress fraction: one of four
 * gives 0.25 and four of four gives 1.0. It also checks that an update with only a text, or with a
 * zero total, reports the INDETERMINATE value.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The progress an export or report shows while it writes its rows.
 */
class SpiderTaskUpdateTest {

    @Test
    void progressIsTheShareOfRowsDone() {
        assertEquals(0.25F, new SpiderTaskUpdate("Exporting", 1, 4).getProgress());
        assertEquals(1.0F, new SpiderTaskUpdate("Exporting", 4, 4).getProgress());
        assertEquals("Exporting", new SpiderTaskUpdate("Exporting", 1, 4).getText());
    }

    @Test
    void unknownTotalGivesIndeterminateProgressAndOvershootIsCapped() {
        assertEquals(SpiderTaskUpdate.INDETERMINATE, new SpiderTaskUpdate("Flushing output").getProgress());
        assertEquals(SpiderTaskUpdate.INDETERMINATE, new SpiderTaskUpdate("Exporting", 3, 0).getProgress());
        // Five of four rows would be 1.25, so the expected 1.0 shows that progress is capped at
        // full.
        assertEquals(1.0F, new SpiderTaskUpdate("Exporting", 5, 4).getProgress());
    }
}

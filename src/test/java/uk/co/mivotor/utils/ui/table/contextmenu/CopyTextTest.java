/*
 * Checks CopyText, which gathers table cells by row and column and builds tab-separated text, one
 * line per row. Rows and columns come out sorted whatever the put order, gaps become empty cells,
 * and line breaks or tabs inside a cell become spaces.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CopyTextTest {

    @Test
    void selectedCellsCopyAsRowsOfTabSeparatedText() {
        CopyText text = new CopyText();
        // selected out of order, as a table reports them
        text.put(4, 2, "200");
        text.put(3, 1, "https://example.com/");
        text.put(3, 2, "301");
        text.put(4, 1, "https://example.com/a");
        assertEquals("https://example.com/\t301\nhttps://example.com/a\t200\n", text.build());
    }

    @Test
    void gapsKeepTheirColumnAndCellBreaksBecomeSpaces() {
        CopyText text = new CopyText();
        text.put(0, 0, "a");
        text.put(0, 2, "line1\nline2\tx");
        text.put(1, 1, null);
        // Row 1 holds only a null, yet it still gives a line padded to three empty cells.
        assertEquals("a\t\tline1 line2 x\n\t\t\n", text.build());
    }
}

/*
 * Checks withExtension. It adds the selected filter's first extension unless the name already ends
 * in one of that filter's extensions.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javafx.stage.FileChooser;

import org.junit.jupiter.api.Test;

class CheckedFileChooserTest {

    @Test
    void savedFileGetsTheSelectedTypesExtension() {
        FileChooser.ExtensionFilter excel = new FileChooser.ExtensionFilter("Excel", "*.xlsx", "*.xls");
        assertEquals(new File("/tmp/report.xlsx"), CheckedFileChooser.withExtension(new File("/tmp/report"), excel));
        // The extension match ignores case, so .XLS is kept as it is.
        assertEquals(new File("/tmp/report.XLS"), CheckedFileChooser.withExtension(new File("/tmp/report.XLS"), excel));
        // An extension from another filter counts as part of the name, so xlsx, the filter's first
        // extension, is appended after it.
        assertEquals(new File("/tmp/report.csv.xlsx"), CheckedFileChooser.withExtension(new File("/tmp/report.csv"), excel));
    }

    @Test
    void anyFileFilterAndNoFilterLeaveTheName() {
        FileChooser.ExtensionFilter all = new FileChooser.ExtensionFilter("All", "*.*");
        // A wildcard filter and a null filter both leave the name unchanged.
        assertEquals(new File("/tmp/report"), CheckedFileChooser.withExtension(new File("/tmp/report"), all));
        assertEquals(new File("/tmp/report"), CheckedFileChooser.withExtension(new File("/tmp/report"), null));
    }
}

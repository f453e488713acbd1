/*
 * Checks the Validators rule builders and the file and folder rules. validate returns a result
 * that has isTrue and getReason. combineAnd passes only when every rule passes and reports the
 * failing rule's reason. combineOr passes when any one rule passes.
 */
package uk.co.mivotor.utils.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorsTest {

    @Test
    void taskNameRulesCombine() {
        // the scheduler's task name rule: required, no forbidden characters, not taken
        Validators.Validator name = Validators.combineAnd(Validators.required(),
                Validators.stringNotContain(List.of('/', '\\')),
                Validators.stringNotIn(List.of("Daily")));
        assertTrue(name.validate("Weekly").isTrue());
        // Whitespace only counts as empty for required(); "  " breaks no other rule, so this is
        // the reason reported.
        assertEquals("A value is required", name.validate("  ").getReason());
        // The reason names the forbidden character that was found.
        assertEquals("Value must not contain '/'", name.validate("a/b").getReason());
        assertFalse(name.validate("Daily").isTrue());
    }

    @Test
    void editingKeepsOwnNameValid() {
        // editing a task: its own name is allowed although it is in the taken list
        Validators.Validator unique = Validators.combineOr(Validators.stringEquals("Daily"),
                Validators.stringNotIn(List.of("Daily", "Weekly")));
        assertTrue(unique.validate("Daily").isTrue());
        assertFalse(unique.validate("Weekly").isTrue());
        assertTrue(unique.validate("Monthly").isTrue());
    }

    @Test
    void fileAndFolderRules(@TempDir Path dir) throws IOException {
        File file = Files.createFile(dir.resolve("config.seospiderconfig")).toFile();
        assertTrue(Validators.fileExists().validate(file.getPath()).isTrue());
        assertFalse(Validators.fileExists().validate(dir.toString()).isTrue());
        // An empty path counts as valid for fileExists, while a folder path fails because it is
        // not a file.
        assertTrue(Validators.fileExists().validate("").isTrue());
        assertTrue(Validators.directoryExistsAndIsWritable().validate(dir.toString()).isTrue());
        // A regular file's path fails the folder rule with the missing-folder message.
        assertEquals("Folder does not exist",
                Validators.directoryExistsAndIsWritable().validate(file.getPath()).getReason());
    }
}

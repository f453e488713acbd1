package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.runDriver;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.tail;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.value;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The window's storage settings, driven in a program of its own
 * (see MainWindowStartTest.runDriver). Needs a display; skipped without one.
 */
class FileAndStorageWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void typingTheDatabaseFolderCreatesNothing() throws Exception {
		String output = runDriver(StorageDialogDriver.class);
		assertEquals("", value(output, "created"), tail(output));
		assertTrue(value(output, "stored").endsWith("/storage/typed/abc"), tail(output));
	}
}

/*
 * Package-private helper behind the debug dialog and DialogSupport. describe turns the SystemInfo
 * pairs and optional details into text. configuredLogFiles asks the current Log4j configuration
 * for the paths of its file appenders. write gathers the folder's files together with those paths,
 * then writes the description as system_info.txt followed by each log under logs/.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.util.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Packs the log files (those of a log folder, or the files the logging writes to) with a system
 * information summary into a zip file the user can pass on.
 */
final class LogArchive {

    private LogArchive() {
    }

    /** The files the logging configuration writes to. */
    static List<File> configuredLogFiles() {
        List<File> files = new ArrayList<>();
        // getContext(false) does not create a context. When the context is not Log4j core's
        // LoggerContext, the list is empty.
        if (LogManager.getContext(false) instanceof LoggerContext context) {
            for (Appender appender : context.getConfiguration().getAppenders().values()) {
                String name = null;
                // Only plain file appenders and rolling file appenders give paths; console and
                // other appenders are skipped.
                if (appender instanceof FileAppender fileAppender) {
                    name = fileAppender.getFileName();
                } else if (appender instanceof RollingFileAppender rolling) {
                    name = rolling.getFileName();
                }
                if (name != null) {
                    files.add(new File(name));
                }
            }
        }
        return files;
    }

    static String describe(SystemInfo systemInfo, String details) {
        StringBuilder text = new StringBuilder();
        // A null SystemInfo gives no information lines.
        if (systemInfo != null) {
            for (Pair<String, String> entry : systemInfo.getInfo()) {
                // Each pair becomes one line; for example, the pair (Name, App) gives "Name: App".
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        // Details follow after a blank line; with null or empty details the text is only the
        // information lines.
        if (details != null && !details.isEmpty()) {
            text.append('\n').append(details).append('\n');
        }
        return text.toString();
    }

    /** Writes the zip: system_info.txt, then every readable file of the folder and the log files. */
    static void write(File zip, File logFolder, String description) throws IOException {
        // The insertion order puts the folder's files before the appender files, and the same File
        // listed by both sources is kept once.
        Set<File> files = new LinkedHashSet<>();
        if (logFolder != null && logFolder.isDirectory()) {
            // Only regular files directly in the folder are listed, and listFiles returns null
            // when the folder cannot be read.
            File[] inFolder = logFolder.listFiles(File::isFile);
            if (inFolder != null) {
                files.addAll(List.of(inFolder));
            }
        }
        files.addAll(configuredLogFiles());
        // Files.newOutputStream with no options creates the zip, or truncates it when it already
        // exists.
        try (OutputStream out = Files.newOutputStream(zip.toPath()); ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.putNextEntry(new ZipEntry("system_info.txt"));
            // The description is always the first entry, encoded as UTF-8.
            zipOut.write(description.getBytes(StandardCharsets.UTF_8));
            zipOut.closeEntry();
            Set<String> names = new LinkedHashSet<>();
            for (File file : files) {
                // Missing or unreadable files are skipped. A second file whose name is already
                // used is also dropped, because ZipOutputStream rejects duplicate entry names. For
                // example, if both folder/app.log and another/app.log are present, only the first
                // one added is kept.
                if (!file.isFile() || !file.canRead() || !names.add(file.getName())) {
                    continue;
                }
                zipOut.putNextEntry(new ZipEntry("logs/" + file.getName()));
                Files.copy(file.toPath(), zipOut);
                zipOut.closeEntry();
            }
        }
    }
}
